/*
 * Lists the files of an asset folder, sorted by name, as a horizontal row of thumbnails. Each file
 * becomes a BackgroundItem whose id is its position in the sorted list. selectedItem and the
 * items' selected flags are kept in step, so exactly one item is marked whenever the folder is not
 * empty. A tap moves the mark, redraws the row and hands the file's path to the static listener,
 * which every instance of the fragment shares.
 */
package com.renvafen.pipcamera.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvafen.pipcamera.R;
import com.renvafen.pipcamera.common.model.BackgroundItem;
import com.renvafen.pipcamera.common.util.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Row of backgrounds from assets/<"assetsFolder" argument>; bg0.png (the original photo) comes
 * first and starts selected. A tap selects one and passes its path to the listener.
 */
public class BackgroundFragment extends Fragment {
    /**
     * Static, so whichever screen set it last receives the taps of any instance.
     */
    public static OnBackgroundListener listener;
    public BackgroundItem selectedItem;
    public BackgroundAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // "pipbg" is used both when there are no arguments and when the key is missing.
        String folder = getArguments() != null ? getArguments().getString("assetsFolder", "pipbg") : "pipbg";
        ArrayList<BackgroundItem> items = new ArrayList<>();
        try {
            String[] names = getActivity().getAssets().list(folder);
            // Sorting puts bg0.png first among names like bg1.png. Ids follow this order, not the
            // order the asset listing returned.
            Arrays.sort(names);
            for (String name : names) {
                BackgroundItem item = new BackgroundItem();
                item.id = items.size();
                item.fileName = name;
                item.folderPath = "assets://" + folder + "/";
                item.assetsFolder = folder;
                items.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!items.isEmpty()) {
            selectedItem = items.get(0);
            selectedItem.selected = true;
        }
        adapter = new BackgroundAdapter(items);
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<BackgroundItem> items;

        public BackgroundAdapter(ArrayList<BackgroundItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The padding leaves a band around the image where the selection colour shows.
            imageView.setPadding(size / 16, size / 16, size / 16, size / 16);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BackgroundItem item = items.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setImageBitmap(ImageUtils.decode(imageView.getContext(), item.folderPath + item.fileName));
            imageView.setBackgroundColor(item.selected
                    ? imageView.getResources().getColor(R.color.frame_selected) : 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedItem != null) {
                        // The previous mark is cleared before the new one is set, keeping a single
                        // selected item.
                        selectedItem.selected = false;
                    }
                    selectedItem = item;
                    item.selected = true;
                    // Every row is rebound, so the old cell loses its highlight and the new one
                    // gains it.
                    mObservable.notifyChanged();
                    if (listener != null) {
                        // Tapping the item that is already selected still calls the listener
                        // again.
                        listener.applyImagePath(item.folderPath + item.fileName);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public interface OnBackgroundListener {
        void applyImagePath(String path);
    }
}
