/*
 * Maps animation time t to 1 - e^(-t/amplitude) * cos(frequency * t). The value starts at 0 when t
 * is 0, swings around 1 and settles toward it.
 */
package com.brisator.traffyreport.Util;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    /**
     * The field defaults of 1 and 10 are always replaced, since this is the only constructor.
     */
    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    /**
     * Example with amplitude 0.2 and frequency 20 at t = 1: e^-5 is about 0.0067 and cos(20) is
     * about 0.408, so the result is about 0.997.
     */
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
