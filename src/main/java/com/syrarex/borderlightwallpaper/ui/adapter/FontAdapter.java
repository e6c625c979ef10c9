/*
 * Lists font names as rows, drawing each row's text in the typeface that name resolves to, and
 * reports the tapped row's index rather than the name. The caller therefore maps the index back
 * into its own copy of the font list. Typeface lookup goes through StringUtilities with the stored
 * context.
 */
package com.syrarex.borderlightwallpaper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    private final List<String> mFont;
    private final Context mContext;
    private final FontSelectListener mListener;

    public FontAdapter(Context context, List<String> fonts, FontSelectListener listener){
        this.mFont = fonts;
        this.mContext = context;
        this.mListener = listener;
    }

    public interface FontSelectListener{
        void onFontSelected(int position);
    }

    public class FontHolder extends RecyclerView.ViewHolder{

        private TextView mFontTextView;
        FontHolder(View view){
            super(view);
            this.mFontTextView = view.findViewById(R.id.viewFontText);
        }

        void initView(String item){
            // Only the typeface changes per row; the sample text itself comes from the row layout,
            // so every row shows the same text in a different font.
            mFontTextView.setTypeface(StringUtilities.getTypeFace(mContext, item));
        }
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.layout_font_itemview, parent, false);
        return new FontHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        holder.initView(mFont.get(position));
        // A new listener is made on every bind and captures that bind's position, which is the
        // only thing passed back to the caller.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onFontSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFont.size();
    }
}
