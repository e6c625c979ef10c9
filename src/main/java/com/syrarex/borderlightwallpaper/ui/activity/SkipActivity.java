/*
 * Shows a three-column grid of promoted apps fetched from the skip-ads endpoint, and lets the user
 * leave for HomeActivity. onCreate wires the skip button and the grid. When online it then calls
 * loadAds straight away; when offline it shows a non-cancelable dialog that repeats the
 * connectivity check each time it is dismissed. loadAds fills mData from the JSON reply, shuffles
 * it and refreshes the adapter, and onClicked opens a tapped entry's URL.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
 * Implements SkipAdsAdapter.ItemClicked so that the adapter can report taps back through
 * onClicked.
 */
@SuppressWarnings("deprecation")
public class SkipActivity extends AppCompatActivity implements SkipAdsAdapter.ItemClicked {

    private SkipAdsAdapter mAdapter;
    private Activity activity;
    /**
     * Created once and given to the adapter in onCreate. loadAds clears and refills this same list
     * instead of replacing it, then calls notifyDataSetChanged.
     */
    private List<SliderAds> mData = new ArrayList<>();
    private RecyclerView mSkipAdsListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_skip);

        // The move to HomeActivity happens only inside the callback given to showInterstitial.
        findViewById(R.id.viewSkipText).setOnClickListener(view -> InterstitialUtilities.create().showInterstitial(activity, () -> {
            Intent intent = new Intent(activity, HomeActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the current task before HomeActivity
            // starts, so pressing back from home does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }));

        mAdapter = new SkipAdsAdapter(mData, this);
        mSkipAdsListView = findViewById(R.id.viewSkipAdsListView);
        mSkipAdsListView.setLayoutManager(new GridLayoutManager(activity, 3));
        mSkipAdsListView.setHasFixedSize(true);
        mSkipAdsListView.setAdapter(mAdapter);

        if (NetworkUtilities.isConnectedToNetwork(activity)) {
            loadAds();
        } else {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            // The Re-Try handler is empty, but an AlertDialog button still dismisses the dialog,
            // and that fires the dismiss listener below. setCancelable(false) leaves that button
            // as the only way to close it.
            alertDialog.setCancelable(false)
                    .setTitle("Alert!!")
                    .setView(R.layout.layout_no_internet)
                    .setPositiveButton("Re-Try", (dialog, which) -> {
                    });
            final Dialog dialog = alertDialog.create();
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));
            // Keep re-showing the dialog until a connection is available
            dialog.setOnDismissListener(dialog1 -> {
                if (NetworkUtilities.isConnectedToNetwork(activity)) {
                    loadAds();
                } else {
                    dialog.show();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClicked(SliderAds slider) {
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        // Whatever string the server sent as path is parsed as the URI. If no installed app
        // handles ACTION_VIEW for it, the exception is caught and a toast is shown.
        launchIntent.setData(Uri.parse(slider.getAppUrl()));
        try {
            startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    void loadAds() {
        // A new loading dialog is made for each call. Every branch of both callbacks dismisses it
        // if it is still showing.
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        ApiClient.getSkipAdsClient().create(ApiRest.class).getSkipAds().enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    String body = response.body();
                    // Unsuccessful responses, and replies of ten characters or fewer, leave mData
                    // and the grid unchanged.
                    if (body != null && body.length() > 10) {
                        try {
                            mData.clear();
                            JSONObject jsonObject = new JSONObject(body);
                            // Expects an object holding an api array whose elements have name,
                            // image and path. A missing key throws JSONException, which stops the
                            // loop at that element.
                            JSONArray api = jsonObject.getJSONArray("api");
                            for (int i = 0; i < api.length(); i++) {
                                JSONObject object = api.getJSONObject(i);
                                SliderAds model = new SliderAds(
                                        object.getString("name"),
                                        object.getString("image"),
                                        object.getString("path")
                                );
                                mData.add(model);
                            }
                            // Gives a new order on each load. The adapter is notified only after
                            // the shuffle.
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

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
