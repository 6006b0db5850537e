/*
 * Shows frame thumbnails as fixed-size ImageViews built in code. Each bind decodes the thumbnail
 * from the item's folderPath plus name, and colours the background from the item's selected flag.
 * A tap passes the FrameItem to the OnFrameClickListener. The adapter only reads selected and
 * never sets it, so the highlight moves only after the listener changes the flags and the adapter
 * is notified.
 */
package com.renvafen.pipcamera.pip.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvafen.pipcamera.R;
import com.renvafen.pipcamera.common.model.FrameItem;
import com.renvafen.pipcamera.common.util.ImageUtils;

import java.util.ArrayList;

/**
 * Frame thumbnails; the selected frame is highlighted and a tap selects a frame.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and read at every bind and count, so it must not be null.
     */
    public ArrayList<FrameItem> items;
    private final OnFrameClickListener listener;

    public FrameAdapter(ArrayList<FrameItem> items, OnFrameClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        // Sizes are in dp and converted with density: at density 2, a 60 x 80 dp thumbnail becomes
        // 120 x 160 px with 8 px of padding.
        int pad = (int) (4 * density);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams((int) (60 * density), (int) (80 * density)));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FrameItem item = items.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageBitmap(ImageUtils.decode(imageView.getContext(), item.folderPath + item.name));
        imageView.setBackgroundColor(imageView.getResources().getColor(
                item.selected ? R.color.frame_selected : R.color.item_background));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing.
                if (listener != null) {
                    listener.selectFrame(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnFrameClickListener {
        void selectFrame(FrameItem frame);
    }
}
