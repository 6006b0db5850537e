/*
 * Lists pattern tiles from drawable resource ids as small square images. A tap decodes the same
 * resource into a bitmap and installs it as a repeating BitmapShader on the paint of the
 * activity's textPreview, so the glyphs are filled with the tiled image. The new shader replaces
 * any shader the paint had before.
 */
package com.renvafen.pipcamera.pip.adapter;

import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvafen.pipcamera.pip.StickerTextAct.PIPClassy_Text_Sticker;

/** Pattern list of the text screen: a tap fills the preview text with that tile, repeated. */
public class PatternAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final PIPClassy_Text_Sticker activity;
    private final int[] patternIds;

    public PatternAdapter(PIPClassy_Text_Sticker activity, int[] patternIds) {
        this.activity = activity;
        this.patternIds = patternIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is a 40 dp square, e.g. 120 px at density 3, while the padding is a raw 4 px.
        int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding(4, 4, 4, 4);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so that the click listener captures this row's id.
        final int id = patternIds[position];
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageResource(id);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource is decoded again on every tap. REPEAT on both axes tiles the bitmap
                // across the whole text, however large it is.
                activity.textPreview.getPaint().setShader(new BitmapShader(
                        BitmapFactory.decodeResource(activity.getResources(), id),
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                // Setting a shader on the paint does not redraw the view by itself; invalidate
                // makes the change show.
                activity.textPreview.invalidate();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the font list, a null array is not handled here.
        return patternIds.length;
    }
}
