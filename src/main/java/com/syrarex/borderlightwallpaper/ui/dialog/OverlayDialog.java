/*
 * Shows the same prompt layout as the auto-start dialog, with its description replaced by a
 * request for the display-over-other-apps permission. The permission step itself is left to the
 * caller: the positive button closes the dialog and then calls OverlayPermissionListener, and the
 * negative button only closes it.
 */
package com.syrarex.borderlightwallpaper.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrarex.borderlightwallpaper.R;

public class OverlayDialog extends AlertDialog {

    private Context mContext;
    private OverlayPermissionListener listener;

    private String mManufacture = Build.MANUFACTURER;
    public OverlayDialog(Context context, OverlayPermissionListener listener) {
        super(context);

        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This reuses the auto-start layout, so that layout must keep the viewDescriptionText,
        // viewNegativeText and viewPositiveText ids used below.
        setContentView(R.layout.layout_auto_start_dialog);
        setCancelable(false);

        TextView descriptionText = findViewById(R.id.viewDescriptionText);
        descriptionText.setText("This Application require additional \"display over other apps\" permission to work properly.");

        findViewById(R.id.viewNegativeText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.viewPositiveText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so whatever the caller opens appears
                // with the prompt already gone.
                dismiss();
                listener.onListener();
            }
        });
    }

    /**
     * The caller implements this; onListener is called only from the positive button, never on
     * dismissal.
     */
    public interface OverlayPermissionListener {
        void onListener();
    }
}
