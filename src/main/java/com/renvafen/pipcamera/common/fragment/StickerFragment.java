/*
 * Lists the files of the sticker assets folder in a four-column grid of square image cells. Each
 * bind decodes one file through ImageUtils.decode, and a tap passes its asset path to the static
 * listener. The names are read once when the view is created and stay fixed for the life of that
 * view.
 */
package com.renvafen.pipcamera.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvafen.pipcamera.common.util.ImageUtils;

import java.io.IOException;

/**
 * Grid of the stickers in assets/sticker. A tap hands "assets://sticker/<name>" to the listener.
 */
public class StickerFragment extends Fragment {
    public static OnStickerListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts as an empty array, so a failed asset listing gives an empty grid instead of a
        // null array.
        String[] list = new String[0];
        try {
            list = getActivity().getAssets().list("sticker");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous adapter can capture it.
        final String[] names = list;
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // A 64 dp cell with one-eighth padding; at density 3.0 the cell is 192 px and the
                // padding 24 px.
                int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final String path = "assets://sticker/" + names[position];
                ImageView imageView = (ImageView) holder.itemView;
                // Decoded on the main thread at every bind with no cache; a failed decode gives
                // null and an empty cell.
                imageView.setImageBitmap(ImageUtils.decode(imageView.getContext(), path));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.addStickerFromPath(path);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return names.length;
            }
        });
        return recyclerView;
    }

    public interface OnStickerListener {
        void addStickerFromPath(String path);
    }
}
