/*
 * Stores the frame colour and the selected frame page as integers in the application's default
 * shared preferences, committing each save synchronously. Loading returns -1 for the colour and 0
 * for the page when nothing is stored. Mirror loads both in onCreate and saves both in onPause.
 */
package com.cynotra.mirror;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {

    private static final String PREFS_CURRENT_COLOR = "current_color";
    /**
     * The key is current_frame, although the value it holds is a page index.
     */
    private static final String PREFS_CURRENT_PAGE = "current_frame"; 

    public static void saveCurrentColor(Context c, int color) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(c).edit();
        prefs.putInt(PREFS_CURRENT_COLOR, color);
        prefs.commit();
    }

    public static int loadCurrentColor(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c).getInt(PREFS_CURRENT_COLOR, -1);
    }
    
    public static void saveCurrentPage(Context c, int currentPage) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(c).edit();
        prefs.putInt(PREFS_CURRENT_PAGE, currentPage);
        prefs.commit();
    }

    public static int loadCurrentPage(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c).getInt(PREFS_CURRENT_PAGE, 0);    
    }

}
