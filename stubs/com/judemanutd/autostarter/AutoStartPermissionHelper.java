/*
 * Stand-in for the judemanutd AutoStarter library (not served here): where the library knows a
 * maker's own auto-start screen, this opens the app's page in the system settings instead.
 */
package com.judemanutd.autostarter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AutoStartPermissionHelper {
    private static AutoStartPermissionHelper instance;

    public static AutoStartPermissionHelper getInstance() {
        if (instance == null) instance = new AutoStartPermissionHelper();
        return instance;
    }

    public boolean getAutoStartPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
