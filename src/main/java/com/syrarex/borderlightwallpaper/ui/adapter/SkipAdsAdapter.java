/*
 * Lists promoted apps from SliderAds entries, each row showing a scrolling name, a logo loaded
 * with Glide and an install button. A tap on the button, not on the rest of the row, passes that
 * entry to the caller's ItemClicked listener. The list is kept by reference, so the caller must
 * notify the adapter after changing it.
 */
package com.syrarex.borderlightwallpaper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.model.SliderAds;

import java.util.List;

public class SkipAdsAdapter extends RecyclerView.Adapter<SkipAdsAdapter.AdsHolder> {

    private List<SliderAds> mData;
    /**
     * Called from the install button of every row; it is passed into bindView rather than read by
     * the holder.
     */
    private ItemClicked mListener;

    public SkipAdsAdapter(List<SliderAds> data, ItemClicked listener) {
        this.mData = data;
        this.mListener = listener;
    }

    public interface ItemClicked  {
        void onClicked(SliderAds sliderAds);
    }

    public class AdsHolder extends RecyclerView.ViewHolder {

        private TextView mTitleText;
        private ImageView mLogoImage;
        private Button mInstallText;

        public AdsHolder(@NonNull View itemView) {
            super(itemView);

            mTitleText = itemView.findViewById(R.id.viewTitleText);
            mLogoImage = itemView.findViewById(R.id.viewLogoImage);
            mInstallText = itemView.findViewById(R.id.viewInstallText);
        }

        void bindView(SliderAds sliderAds, ItemClicked listener) {
            mTitleText.setText(sliderAds.getName());
            // Selecting the TextView lets a marquee set in the row layout scroll long names, since
            // a TextView's marquee only runs while it is selected.
            mTitleText.setSelected(true);
            // Loads through the row's own context; RESOURCE caches only the decoded and
            // transformed logo on disk, not the original download.
            Glide.with(itemView.getContext())
                    .asBitmap()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(sliderAds.getImageUrl())
                    .into(mLogoImage);

            // Only the install button gets a listener, so taps elsewhere on the row do nothing.
            mInstallText.setOnClickListener(view -> listener.onClicked(sliderAds));
        }
    }

    @NonNull
    @Override
    public AdsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.layout_skip_ads_itemview, parent, false);
        return new AdsHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull AdsHolder holder, int position) {
        // Passes the listener stored in the adapter to each holder, so every row reports to the
        // same callback.
        holder.bindView(mData.get(position), mListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
