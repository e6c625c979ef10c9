/*
 * Shows a prompt that the user cannot cancel. Confirming closes it and asks the autostarter
 * library to open the device's auto-start permission settings; the negative button only closes it.
 */
package com.syrarex.borderlightwallpaper.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import com.judemanutd.autostarter.AutoStartPermissionHelper;
import com.syrarex.borderlightwallpaper.R;

public class AutoStartDialog extends AlertDialog {

    private Context mContext;

    private String mManufacture = Build.MANUFACTURER;


    public AutoStartDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background means only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_auto_start_dialog);
        // Back presses and outside touches do nothing, so the dialog closes only through one of
        // its two buttons.
        setCancelable(false);

        findViewById(R.id.viewNegativeText).setOnClickListener(v -> dismiss());

        findViewById(R.id.viewPositiveText).setOnClickListener(v -> {
            // The dialog is dismissed before the settings screen is requested, so it is not left
            // over that screen.
            dismiss();
            AutoStartPermissionHelper.getInstance().getAutoStartPermission(mContext);
        });
    }
}
