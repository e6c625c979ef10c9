/*
 * Stand-in for the nabinbhandari Android permissions library (not served here): a real check; when
 * something is missing, PermissionsActivity asks for it and the grant or denial is reported.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public abstract class PermissionHandler {
    public abstract void onGranted();

    /** By default tells the user that the permission was denied. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permission Denied.", Toast.LENGTH_SHORT).show();
    }
}
