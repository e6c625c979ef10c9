/*
 * Displays the static rate-us layout and nothing else; this class sets up no listeners and keeps
 * no state.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syrarex.borderlightwallpaper.R;

public class RateAppActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);
    }
}
