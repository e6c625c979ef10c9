/*
 * Loads a list of promoted entries as a raw JSON string from a separate client, parses its "api"
 * array into SliderAds and shows them shuffled in a three-column grid. The back key is swallowed,
 * so the screen can only be left through its two buttons. No returns to HomeActivity in a fresh
 * task after showInterstitial, which is used here rather than the interval variant. Yes finishes
 * this activity. Tapping a grid entry opens its app URL with a view intent.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.model.SliderAds;
import com.syrarex.borderlightwallpaper.network.ApiClient;
import com.syrarex.borderlightwallpaper.network.ApiRest;
import com.syrarex.borderlightwallpaper.ui.adapter.SkipAdsAdapter;
import com.syrarex.borderlightwallpaper.ui.dialog.LoadingDialog;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.NetworkUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the user to confirm quitting the application and shows a grid of promoted apps.
 */

public class ExitActivity extends AppCompatActivity implements SkipAdsAdapter.ItemClicked {

    private Activity activity;
    private SkipAdsAdapter mAdapter;
    private RecyclerView mSkipAdsListView;
    /**
     * Entries backing mAdapter. They are cleared and refilled on each parse of a long enough
     * response body.
     */
    private List<SliderAds> mData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_exit);

        findViewById(R.id.viewNoText).setOnClickListener(view ->
                InterstitialUtilities.create().showInterstitial(activity, () -> {
                    // NEW_TASK with CLEAR_TASK starts HomeActivity on an emptied task, so this
                    // screen and anything under it leave the back stack.
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }));

        // finish closes only this activity.
        findViewById(R.id.viewYesText).setOnClickListener(view -> finish());

        mAdapter = new SkipAdsAdapter(mData, this);
        mSkipAdsListView = findViewById(R.id.viewSkipAdsListView);
        mSkipAdsListView.setLayoutManager(new GridLayoutManager(activity, 3));
        mSkipAdsListView.setHasFixedSize(true);
        mSkipAdsListView.setAdapter(mAdapter);

        if (NetworkUtilities.isConnectedToNetwork(activity)) {
            loadAds();
        } else {
            // Non-cancelable dialog whose Re-Try button only dismisses it. The dismiss listener
            // then loads the list if online, or shows the same dialog again if not.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false).setTitle("Alert!!")
                    .setView(R.layout.layout_no_internet)
                    .setPositiveButton("Re-Try", (dialog, which) -> {
                    });
            Dialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.ic_section_background));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    if (NetworkUtilities.isConnectedToNetwork(activity)) {
                        loadAds();
                    } else {
                        dialog.show();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClicked(SliderAds sliderAds) {
        // The URL goes to whatever app handles ACTION_VIEW for it. When none does,
        // ActivityNotFoundException is caught and a toast is shown.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(sliderAds.getAppUrl()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left empty without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    void loadAds() {
        // Each call creates a new LoadingDialog, and both callbacks dismiss it.
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        ApiClient.getSkipAdsClient().create(ApiRest.class).getSkipAds()
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call,
                                           @NonNull Response<String> response) {
                        if (response.isSuccessful()) {
                            String body = response.body();
                            // Bodies of 10 characters or fewer are not parsed, and the grid keeps
                            // its current entries.
                            if (body != null && body.length() > 10) {
                                try {
                                    mData.clear();

                                    JSONObject object = new JSONObject(body);
                                    // getJSONArray and getString throw JSONException when a key is
                                    // missing or has the wrong type, which ends the loop at that
                                    // entry.
                                    JSONArray array = object.getJSONArray("api");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject ads = array.getJSONObject(i);
                                        SliderAds sliderAds = new SliderAds(ads.getString("name"),
                                                ads.getString("image"), ads.getString("path")
                                        );
                                        mData.add(sliderAds);
                                    }
                                    // Shuffling gives a different order on each load.
                                    Collections.shuffle(mData);

                                    mAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The grid shows the entries that parsed before the bad one.
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    // On failure only the dialog is dismissed. No message is shown, and the grid
                    // keeps whatever it held.
                    @Override
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
