/*
 * Keeps one process-wide brightness level, as a percentage in static state, applies it to an
 * activity window's screen brightness, and stores it in the default shared preferences. Callers
 * load the saved level when a screen resumes, adjust it in steps through changeBrightness, and
 * save it before pausing. Only changeBrightness notifies the single static listener, passing it
 * the new level after the window has been updated.
 */
package com.cynotra.mirror;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

public final class BrightnessController {

    private static final String PREFS_CURRENT_BRIGHTNESS = "current_brightness";

    /**
     * Held between 10 and 100 once changeBrightness has clamped it. It starts at 0 until loaded,
     * and a loaded or maximum value is applied without clamping.
     */
    private static int mCurrentBrightness = 0;
    private static OnBrightenessChangedListener mListener = null;

    /** 
     * Interface that can listen on changes of the brightness 
     */
    public interface OnBrightenessChangedListener {
        void onBrightnessChange(int currentBrightness);
    }

    public static OnBrightenessChangedListener getOnBrightenessChangedListener() {
        return mListener;
    }

    public static void setOnBrightenessChangedListener(OnBrightenessChangedListener listener) {
        mListener = listener;
    }

    public static int getCurrentBrightness() {
        return mCurrentBrightness;
    }

    /**
     * Adds delta and then clamps to 10..100, so from 95 a delta of +10 gives 100, and from 15 a
     * delta of -20 gives 10.
     */
    public static void changeBrightness(Context c, int delta) {
        mCurrentBrightness += delta;
        
        if (mCurrentBrightness < 10) {
            mCurrentBrightness = 10;
        } else if (mCurrentBrightness > 100) {
            mCurrentBrightness = 100;
        }

        setBrightness(c);

        if (mListener != null) {
            mListener.onBrightnessChange(mCurrentBrightness);
        }
    }

    /**
     * Casts the context to Activity, so callers must pass an Activity. A level of 50 becomes a
     * window brightness of 0.5.
     */
    private static void setBrightness(Context c) {
        WindowManager.LayoutParams lp = ((Activity) c).getWindow().getAttributes();
        lp.screenBrightness = mCurrentBrightness / 100.0f;
        ((Activity) c).getWindow().setAttributes(lp);
    }

    public static void loadCurrentBrightness(Context c) {
        // Falls back to 50 when no level has been saved yet.
        mCurrentBrightness =
            PreferenceManager.getDefaultSharedPreferences(c).getInt(PREFS_CURRENT_BRIGHTNESS, 50);

        setBrightness(c);
    }

    public static void saveCurrentBrightness(Context c) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(c).edit();
        prefs.putInt(PREFS_CURRENT_BRIGHTNESS, mCurrentBrightness);
        prefs.commit();
    }

    public static void setMaxBrightness(Context c) {
        mCurrentBrightness = 100;
        setBrightness(c);
    }

}
