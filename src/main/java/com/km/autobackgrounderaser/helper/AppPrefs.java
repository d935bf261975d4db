/*
 * Stores a few app settings in a private SharedPreferences file named after the app_name string
 * resource: a first-launch flag, a launch counter, a free-form "settier" string and a drawing
 * color. Every getter and setter reopens that same file by name, so any Context in the app reads
 * and writes the same values. Setters call commit(), which writes to disk synchronously before
 * returning. Getters fall back to a fixed default when a key was never written.
 */
package com.km.autobackgrounderaser.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.km.autobackgrounderaser.R;

public class AppPrefs {



    public static void setFirstTimeLaunch(Context context, boolean isFirstTime) {
        SharedPreferences preferences=context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime).commit();
    }

    /**
     * Returns true on a fresh install and keeps doing so until setFirstTimeLaunch stores false.
     */
    public static boolean isFirstTimeLaunch(Context context) {
        SharedPreferences preferences=context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
        return preferences.getBoolean("IsFirstTimeLaunch", true);
    }


    /**
     * Key shared by setLaunchCount and getLaunchCount; the count reads as 0 until the first write.
     */
    private static String launchCountKey="number_of_time_app_launch";
    public static void setLaunchCount(Context context, int launchCount) {
        SharedPreferences preferences=context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putInt(launchCountKey,launchCount).commit();
    }

    public static int getLaunchCount(Context context) {
        SharedPreferences preferences=context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
        return preferences.getInt(launchCountKey,0);
    }

    public static void setSetTier(Context context,String value){
        SharedPreferences preferences=context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("settier",value).commit();
    }
    public static String getSetTier(Context context){
        SharedPreferences preferences=context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
       // Returns an empty string when the key was never written.
       return preferences.getString("settier","");
    }


    public static void setDrawColor(Context context, int color) {
        SharedPreferences preferences=context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
        preferences.edit().putInt("draw_color",color).commit();
    }

    public static int getDrawColor(Context context) {
        SharedPreferences preferences=context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
        // Defaults to Color.RED until setDrawColor stores a color.
        return preferences.getInt("draw_color", Color.RED);
    }

}
