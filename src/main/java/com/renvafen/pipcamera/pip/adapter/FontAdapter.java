/*
 * Shows one sample row per font file: each row is a TextView built in code that shows "Abc", and
 * each bind loads that row's Typeface from the fonts folder of the activity's assets. A tap
 * applies the same Typeface object to the activity's textPreview. The adapter writes to that
 * activity field directly, so the preview must exist before any row is tapped.
 */
package com.renvafen.pipcamera.pip.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvafen.pipcamera.pip.StickerTextAct.PIPClassy_Text_Sticker;

/** Font list of the text screen: "Abc" in each font of assets/fonts; a tap sets it on the preview. */
public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final PIPClassy_Text_Sticker activity;
    /**
     * File names relative to assets/fonts/; a null array is allowed and gives an empty list.
     */
    private final String[] fontNames;

    public FontAdapter(PIPClassy_Text_Sticker activity, String[] fontNames) {
        this.activity = activity;
        this.fontNames = fontNames;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setText("Abc");
        textView.setTextSize(20);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(8, 8, 8, 8);
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For example, the name "a.ttf" loads "fonts/a.ttf". The Typeface is created on every
        // bind, and the final local is captured by the listener, so a tap applies the font shown
        // in this row.
        final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontNames[position]);
        TextView textView = (TextView) holder.itemView;
        textView.setTypeface(typeface);
        // The listener is replaced on every bind, so a recycled row never keeps an earlier row's
        // font.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.textPreview.setTypeface(typeface);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontNames == null ? 0 : fontNames.length;
    }
}
