package com.dordavex.app.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Overshoots the end value and settles on it in a few damped bounces.
 */
public class BetterBounceInterpolator implements Interpolator {
    private final int bounces;
    private final double energy;

    public BetterBounceInterpolator() {
        this(2, 6.0);
    }

    /**
     * @param bounces how many times the value swings past the end
     * @param energy  how fast the swings die out; larger settles sooner
     */
    public BetterBounceInterpolator(int bounces, double energy) {
        this.bounces = bounces;
        this.energy = energy;
    }

    @Override
    public float getInterpolation(float t) {
        if (t >= 1f) {
            return 1f;
        }
        return (float) (1 - Math.exp(-energy * t) * Math.cos((bounces + 0.5) * Math.PI * t));
    }

    /**
     * The entrance of a dialog card: it grows from 70% with a bounce and fades in.
     */
    public static void sweetDialogAnimation(Context context, View view) {
        long duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime) * 2L;
        view.setScaleX(0.7f);
        view.setScaleY(0.7f);
        view.setAlpha(0f);
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(new BetterBounceInterpolator()).setDuration(duration).start();
    }
}
