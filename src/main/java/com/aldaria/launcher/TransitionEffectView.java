/*
 * Abstract ViewGroup base holding state for transition-effect views: each instance gets its own
 * TransitionEffectHelper, a selected index starting at -999, enabled and interactive flags, and an
 * accelerating interpolator with factor 0.9. onLayout is empty, so children are positioned only by
 * subclass overrides.
 */
package com.aldaria.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

public abstract class TransitionEffectView extends ViewGroup
{
	public TransitionEffectView(Context context,
			AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		effectHelper = new TransitionEffectHelper();
	}
	  
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
    }

	protected int selectedIndex = -999;

    protected static float DEFAULT_SPEED = 6500;

    public boolean enabled = true;
    protected boolean interactive = true;

    protected AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(0.9f);
    protected TransitionEffectHelper effectHelper;
}
