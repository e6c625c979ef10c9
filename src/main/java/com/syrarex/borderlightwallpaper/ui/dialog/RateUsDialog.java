/*
 * Shows a five-star rating prompt that the user cannot cancel. Tapping a star fills that star and
 * every star before it, empties the ones after it, and records in isEnable whether the rating is
 * four stars or more. Submit opens this app's store listing, first through the market scheme and
 * then through the web page if no app handles it, and then closes the dialog. Cancel only closes
 * the dialog.
 */
package com.syrarex.borderlightwallpaper.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.syrarex.borderlightwallpaper.R;

public class RateUsDialog extends Dialog {

    /**
     * True only when the last star tapped was star 4 or 5. It starts false and is reset to false
     * by stars 1 to 3, so tapping 5 and then 2 leaves it false.
     */
    public boolean isEnable = false;
    private Context context;

    public RateUsDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content view must be set before the findViewById calls below, or they find no stars.
        setContentView(R.layout.activity_rate_us);

        ImageView rateStar1, rateStar2, rateStar3, rateStar4, rateStar5;
        rateStar1 = findViewById(R.id.viewStar_1);
        rateStar2 = findViewById(R.id.viewStar_2);
        rateStar3 = findViewById(R.id.viewStar_3);
        rateStar4 = findViewById(R.id.viewStar_4);
        rateStar5 = findViewById(R.id.viewStar_5);

        // Star 1 gives a one-star rating: only star 1 is filled and stars 2 to 5 are shown empty.
        rateStar1.setOnClickListener(v -> {
            isEnable = false;
            rateStar1.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar2.setImageResource(R.drawable.ic_baseline_star_rate);
            rateStar3.setImageResource(R.drawable.ic_baseline_star_rate);
            rateStar4.setImageResource(R.drawable.ic_baseline_star_rate);
            rateStar5.setImageResource(R.drawable.ic_baseline_star_rate);

        });

        rateStar2.setOnClickListener(v -> {
            isEnable = false;
            rateStar1.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar2.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar3.setImageResource(R.drawable.ic_baseline_star_rate);
            rateStar4.setImageResource(R.drawable.ic_baseline_star_rate);
            rateStar5.setImageResource(R.drawable.ic_baseline_star_rate);
        });

        rateStar3.setOnClickListener(v -> {
            isEnable = false;
            rateStar1.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar2.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar3.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar4.setImageResource(R.drawable.ic_baseline_star_rate);
            rateStar5.setImageResource(R.drawable.ic_baseline_star_rate);

        });

        // Star 4 is the lowest star that sets isEnable to true.
        rateStar4.setOnClickListener(v -> {
            isEnable = true;
            rateStar1.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar2.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar3.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar4.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar5.setImageResource(R.drawable.ic_baseline_star_rate);
        });

        // Star 5 fills all five stars.
        rateStar5.setOnClickListener(v -> {
            isEnable = true;
            rateStar1.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar2.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar3.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar4.setImageResource(R.drawable.ic_baseline_star_selected);
            rateStar5.setImageResource(R.drawable.ic_baseline_star_selected);
        });

        // The package name comes from the context, so the listing opened matches the installed
        // app.
        findViewById(R.id.viewSubmitText).setOnClickListener(v -> {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + context.getPackageName())));
            } catch (ActivityNotFoundException e) {
                // No store app installed, fall back to the web listing
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.
                        parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }

            dismiss();
        });

        // Cancel only closes the dialog and does not open any listing.
        findViewById(R.id.viewCancelView).setOnClickListener(v -> dismiss());
    }
}
