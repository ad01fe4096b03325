/*
 * When run, calls two static DeleteDropTarget helpers on its target: first to arm the deferred
 * delete, then to switch its icon with true.
 */
package com.aldaria.hololauncher;

/**
 * Runs when a drag has hovered over the delete target for a while: the target switches to
 * uninstall, and a drop then uninstalls the item's package.
 */
public class ArmDeleteTask implements Runnable {
	private final DeleteDropTarget target;

	ArmDeleteTask(DeleteDropTarget target) {
		this.target = target;
	}

	@Override
	public void run() {
		DeleteDropTarget.armDeferredDelete(target);
		DeleteDropTarget.applyDeleteIcon(target, true);
	}
}
