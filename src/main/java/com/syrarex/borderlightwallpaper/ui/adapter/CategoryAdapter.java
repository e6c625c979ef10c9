/*
 * Binds a list of categories into RecyclerView rows that show each title and a colour swatch, and
 * hands a tapped row's category to a caller-supplied listener. The adapter inflates the row
 * layout, the holder looks up its two views once, and each bind fills them from the list entry at
 * that position. The list is stored by reference, not copied, so the caller must notify the
 * adapter after changing it.
 */
package com.syrarex.borderlightwallpaper.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.model.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private List<Category> categoryList;
    private Context activity;
    private ItemSelectListener listener;

    public CategoryAdapter(Activity activity, List<Category> data, ItemSelectListener listener){
        this.categoryList = data;
        this.activity = activity;
        this.listener = listener;
    }

    public interface ItemSelectListener{
        void onItemSelected(Category item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout mCategoryColorTag;
        private TextView mWallpaperTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mCategoryColorTag = itemView.findViewById(R.id.viewColorLayout);
            this.mWallpaperTitle = itemView.findViewById(R.id.viewCategoryText);
        }

        public void setView(Category category){
            mWallpaperTitle.setText(category.getTitle());
            // getColor is passed straight to setBackgroundColor, so it must hold a packed ARGB
            // colour value, not a colour resource id.
            mCategoryColorTag.setBackgroundColor(category.getColor());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates through the Activity given to the constructor, so rows take that activity's
        // theme.
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.layout_category_itemview, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.setView(categoryList.get(position));
        // The lambda captures the position from bind time, so a tap reads categoryList at that
        // index, not at the row's current adapter position.
        holder.itemView.setOnClickListener(view -> listener.onItemSelected(categoryList.get(position)));
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }
}
