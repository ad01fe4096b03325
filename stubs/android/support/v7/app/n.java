package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's alert dialog builder, which this build does not ship. It
 * builds a plain AlertDialog.
 */
public class n {
	private final AlertDialog.Builder builder;

	public n(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	/** Title. */
	public n a(CharSequence title) {
		builder.setTitle(title);
		return this;
	}

	/** Message. */
	public n b(CharSequence message) {
		builder.setMessage(message);
		return this;
	}

	/** Whether back cancels the dialog. */
	public n a(boolean cancelable) {
		builder.setCancelable(cancelable);
		return this;
	}

	/** Positive button. */
	public n a(int text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
		return this;
	}

	/** Negative button. */
	public n b(int text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
		return this;
	}

	/** Builds and shows the dialog. */
	public AlertDialog c() {
		return builder.show();
	}
}
