/*
 * Stores the app's settings (border animation speed, home and lock border sizes, corner radii, six
 * colors, notch shape, overlay text and background options) in one private SharedPreferences file
 * named by the Name field. A caller gets the single shared instance with getInstance, then must
 * call initPreference with a Context before any other method. After that, every save and get goes
 * through the same mPreferences handle, and each one throws NullPointerException while that handle
 * is unset. Each typed getter pairs a key supplied by the caller, normally one of the TAG_
 * constants, with a fallback fixed in that method, returned while nothing is saved under the key.
 * Writes use apply, so the in-memory value changes at once and the disk write happens in the
 * background.
 */
package com.syrarex.borderlightwallpaper.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class PreferenceUtilities {

    /**
     * The key strings below are what is written to the preferences file. Renaming one leaves
     * values saved under the old string unreachable, so reads fall back to the method defaults.
     */
    public static final String TAG_BORDER_ANIMATION_SPEED = "Animation_Speed";

    public static final String TAG_BORDER_SIZE_HOME = "Border_Size_Home";
    public static final String TAG_BORDER_SIZE_LOCK = "Border_Size_Lock";

    public static final String TAG_BORDER_TOP_RADIUS = "Border_Top_Radius";
    public static final String TAG_BORDER_BOTTOM_RADIUS = "Border_Bottom_Radius";

    public static final String TAG_COLOR_1 = "Color_1";
    public static final String TAG_COLOR_2 = "Color_2";
    public static final String TAG_COLOR_3 = "Color_3";
    public static final String TAG_COLOR_4 = "Color_4";
    public static final String TAG_COLOR_5 = "Color_5";
    public static final String TAG_COLOR_6 = "Color_6";

    public static final String TAG_NOTCH_ENABLE = "Notch_Enable";
    public static final String TAG_NOTCH_WIDTH = "Notch_Width";
    public static final String TAG_NOTCH_HEIGHT = "Notch_Height";

    public static final String TAG_NOTCH_TOP_CORNER_RADIUS = "Notch_Top_Corner_Radius";
    public static final String TAG_NOTCH_BOTTOM_CORNER_RADIUS = "Notch_Bottom_Corner_Radius";
    public static final String TAG_NOTCH_BOTTOM_FULLNESS = "Notch_Bottom_Fullness";

    public static final String TAG_TEXT_ENABLE = "Text_Enable";
    public static final String TAG_TEXT_STRING = "Text_String";
    public static final String TAG_TEXT_SIZE = "Text_Size";
    public static final String TAG_TEXT_FONT = "Text_Font";

    public static final String TAG_BACKGROUND_NEW = "BackgroundNew";
    public static final String TAG_BACKGROUND_ENABLE = "BackgroundEnable";
    public static final String TAG_BACKGROUND_HOME_OPACITY = "BackgroundHomeOpacity";
    public static final String TAG_BACKGROUND_LOCK_OPACITY = "BackgroundLockOpacity";

    public static final String TAG_BACKGROUND_HOME_DESATURATION = "BackgroundHomeDesaturation";
    public static final String TAG_BACKGROUND_LOCK_DESATURATION = "BackgroundLockDesaturation";

    /**
     * Lazily created instance shared by every caller of getInstance. It holds the preferences
     * handle, so initializing it once through any path makes it ready for all later callers.
     */
    private static PreferenceUtilities mPreferenceUtilities;
    /**
     * Null until initPreference runs. Every accessor checks it and throws rather than returning a
     * default.
     */
    private SharedPreferences mPreferences;
    /**
     * File name passed to getSharedPreferences. Every key used through this class lives in that
     * one file.
     */
    private String Name = "BorderLight";

    /**
     * Package-private, so code outside this package must use getInstance. An object built here
     * directly gets its own unset preferences handle, separate from the shared instance.
     */
    PreferenceUtilities() { }

    /**
     * Creates the instance on the first call and returns the same object afterwards. No Context is
     * taken here, so the result is unusable until initPreference has been called.
     */
    public static PreferenceUtilities getInstance() {
        if (mPreferenceUtilities == null) {
            mPreferenceUtilities = new PreferenceUtilities();
        }
        return mPreferenceUtilities;
    }

    /**
     * Opens the preferences file only the first time; later calls keep the existing handle and
     * ignore the new context. It returns the static instance so calls can be chained, e.g.
     * getInstance().initPreference(ctx).getBorderHomeSize(TAG_BORDER_SIZE_HOME).
     */
    public PreferenceUtilities initPreference(Context context) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences(Name, Context.MODE_PRIVATE);
        }
        return mPreferenceUtilities;
    }

    /**
     * Like every save method here, this writes one value under the caller's key and throws if
     * initPreference was never called. apply queues the disk write and does not report whether it
     * succeeded.
     */
    public void saveBorderAnimationSpeed(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            // An explicit throw with a message, so a missing initPreference call shows up here
            // instead of as a silent default value.
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Returns 10 while nothing is stored under the key. The fallback belongs to the method, not
     * the key: reading the same key through getInt yields 0 instead.
     */
    public int getBorderAnimationSpeed(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 10);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBorderHomeSize(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Home and lock sizes both fall back to 20, so the two read the same until one of them is
     * saved.
     */
    public int getBorderHomeSize(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 20);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBorderLockSize(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int getBorderLockSize(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 20);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBorderTopRadius(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int getBorderTopRadius(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 96);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBorderBottomRadius(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Falls back to 76, unlike the top radius default of 96, so untouched settings give unequal
     * top and bottom radii.
     */
    public int getBorderBottomRadius(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 76);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * The six color slots hold packed ARGB ints of the kind android.graphics.Color uses. The save
     * methods store whatever int they receive without checking it.
     */
    public void saveBorderColor_1(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Color.parseColor turns six-digit hex into an opaque int, so #FF0000 becomes 0xFFFF0000.
     * Slots 1 to 3 default to red, green and blue, and slots 4 to 6 repeat that same sequence.
     */
    public int getBorderColor_1(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , Color.parseColor("#FF0000"));
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBorderColor_2(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int getBorderColor_2(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , Color.parseColor("#00FF00"));
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBorderColor_3(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int getBorderColor_3(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , Color.parseColor("#0000FF"));
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBorderColor_4(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int getBorderColor_4(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , Color.parseColor("#FF0000"));
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBorderColor_5(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int getBorderColor_5(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , Color.parseColor("#00FF00"));
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBorderColor_6(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int getBorderColor_6(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , Color.parseColor("#0000FF"));
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Stores a boolean. Reading this key later through an int getter would fail, since
     * SharedPreferences throws ClassCastException when the stored type differs from the one
     * requested.
     */
    public void  saveNotchEnable(String key , boolean value) {
        if (mPreferences != null) {
            mPreferences.edit().putBoolean(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Defaults to true, so an unset key reads as enabled, unlike the text and background flags,
     * which default to false.
     */
    public boolean  isNotchEnable(String key) {
        if (mPreferences != null) {
            return mPreferences.getBoolean(key , true);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void  saveNotchWidth(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Width falls back to 158 and height to 80. Each is read on its own, so saving only one leaves
     * the other at its default.
     */
    public int  getNotchWidth(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 158);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void  saveNotchHeight(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int  getNotchHeight(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 80);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void  saveNotchTopCornerRadius(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int  getNotchTopCornerRadius(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 28);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void  saveNotchBottomCornerRadius(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int  getNotchBottomCornerRadius(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 50);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void  saveNotchBottomFullness(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Falls back to 82. No range is enforced on save, so any int written comes back unchanged.
     */
    public int  getNotchBottomFullness(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 82);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveTextEnable(String key , boolean value) {
        if (mPreferences != null) {
            mPreferences.edit().putBoolean(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public boolean isTextEnable(String key) {
        if (mPreferences != null) {
            return mPreferences.getBoolean(key , false);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Passing null as the value removes the key in SharedPreferences, after which getTextString
     * returns its fallback again.
     */
    public void saveTextString(String key , String value) {
        if (mPreferences != null) {
            mPreferences.edit().putString(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Falls back to the app name while no text has been saved, so a fresh install gets a non-empty
     * string rather than null.
     */
    public String getTextString(String key) {
        if (mPreferences != null) {
            return mPreferences.getString(key , "BorderLight");
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveTextSize(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int  getTextSize(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 50);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveTextFont(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int  getTextFont(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 1);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }


    public void saveBackgroundNew(String key , boolean value) {
        if (mPreferences != null) {
            mPreferences.edit().putBoolean(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Both background flags fall back to false, so a fresh install reads as no new background and
     * background disabled.
     */
    public boolean isBackgroundNew(String key) {
        if (mPreferences != null) {
            return mPreferences.getBoolean(key , false);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBackgroundEnable(String key , boolean value) {
        if (mPreferences != null) {
            mPreferences.edit().putBoolean(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public boolean isBackgroundEnable(String key) {
        if (mPreferences != null) {
            return mPreferences.getBoolean(key , false);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBackgroundHomeOpacity(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Home opacity falls back to 100 while lock opacity falls back to 40, so the two screens
     * differ until the user changes either one.
     */
    public int  getBackgroundHomeOpacity(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 100);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBackgroundLockOpacity(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int  getBackgroundLockOpacity(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 40);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBackgroundHomeDesaturation(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Home desaturation falls back to 50 and lock desaturation to 0, another pair of
     * screen-specific defaults.
     */
    public int getBackgroundHomeDesaturation(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 50);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void saveBackgroundLockDesaturation(String key , int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int getBackgroundLockDesaturation(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 0);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    // common methods
    public void saveInt(String key , int value) {
        // The common methods accept any key and use neutral fallbacks of 0, false and the empty
        // string. They share storage with the typed methods, so getInt(TAG_BORDER_SIZE_HOME) and
        // getBorderHomeSize(TAG_BORDER_SIZE_HOME) agree once a value is saved, but return 0 and 20
        // before that.
        if (mPreferences != null) {
            mPreferences.edit().putInt(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public int  getInt(String key) {
        if (mPreferences != null) {
            return mPreferences.getInt(key , 0);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void  saveBoolean(String key , boolean value) {
        if (mPreferences != null) {
            mPreferences.edit().putBoolean(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public boolean  getBoolean(String key) {
        if (mPreferences != null) {
            return mPreferences.getBoolean(key , false);
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public void  saveString(String key , String value) {
        if (mPreferences != null) {
            mPreferences.edit().putString(key , value).apply();
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    public String  getString(String key) {
        if (mPreferences != null) {
            return mPreferences.getString(key , "");
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }

    /**
     * Exposes the underlying handle to callers that need more than these typed accessors, such as
     * registering a change listener. It throws the same NullPointerException before
     * initialization.
     */
    public SharedPreferences getSharePreferences() {
        if (mPreferences != null) {
            return mPreferences;
        } else {
            throw new NullPointerException("sharedPreferences null found.");
        }
    }
}
