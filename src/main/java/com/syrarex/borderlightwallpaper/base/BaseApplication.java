package com.syrarex.borderlightwallpaper.base;

import android.app.Application;

import com.syrarex.borderlightwallpaper.utilities.AppOpenManager;
import com.syrarex.borderlightwallpaper.utilities.DBHelper;

/**
 * Holds the process-wide favourites database and the ad settings that LauncherActivity reads from
 * remote config; they stay at their defaults until that has run.
 */
public class BaseApplication extends Application {

    private static BaseApplication mInstance;
    private static DBHelper dbHelper;

    public int interval;
    public String interstitialAd;
    public String nativeAd;
    public String bannerAd;
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        dbHelper = new DBHelper(this);
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public static DBHelper getDbHelper() {
        return dbHelper;
    }
}
