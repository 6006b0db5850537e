/*
 * Shows a horizontal list of filter names. Tapping one reads the session's "selectedImageBitmap",
 * runs it through the matching colour matrix and passes the new bitmap to the static listener.
 * NAMES and MATRICES are parallel arrays indexed by adapter position, so name i always uses matrix
 * i. applyFilter copies the pixels into an int array and writes them to a fresh ARGB_8888 bitmap,
 * leaving the source unchanged.
 */
package com.renvafen.pipcamera.common.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvafen.pipcamera.R;
import com.renvafen.pipcamera.common.util.SessionData;

/**
 * Row of named colour filters. A tap filters the cached "selectedImageBitmap" and hands the result
 * to the listener, so filters never stack.
 */
public class FilterFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment and outlives each of them; while
     * it is null, taps do nothing.
     */
    public static OnFilterListener listener;

    /**
     * Must keep the same length and order as MATRICES, because getItemCount uses this length and a
     * tap indexes MATRICES by the same position.
     */
    private static final String[] NAMES = {"Original", "Gray", "Sepia", "Invert", "Warm", "Cool", "Bright"};
    // 4x5 colour matrices, rows R, G, B, A: out = m0*R + m1*G + m2*B + m3*A + m4.
    private static final float[][] MATRICES = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0},
            {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            {1.1f, 0, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, .9f, 0, -10, 0, 0, 0, 1, 0},
            {.9f, 0, 0, 0, -10, 0, 1, 0, 0, 0, 0, 0, 1.1f, 0, 10, 0, 0, 0, 1, 0},
            {1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is the fragment's whole view and is built in code, so nothing is
        // inflated from the inflater or container.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // 12 dp converted to pixels; at density 2.0 this gives 24 px of padding on each
                // side.
                int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
                TextView textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(parent.getResources().getColor(R.color.white));
                textView.setPadding(pad, pad, pad, pad);
                // Declared as an anonymous subclass because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView).setText(NAMES[position]);
                // The click listener is set again at each bind, so a recycled view always filters
                // with the position it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looked up at tap time, so a bitmap stored later in the session is picked
                        // up; with no bitmap or no listener the tap is ignored.
                        Bitmap source = SessionData.getInstance().bitmaps.get("selectedImageBitmap");
                        if (source != null && listener != null) {
                            // The filter runs on the main thread, pixel by pixel, before the
                            // listener is called.
                            listener.onFilterApplied(applyFilter(source, MATRICES[position]));
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return NAMES.length;
            }
        });
        return recyclerView;
    }

    /**
     * Returns a new bitmap with the colour matrix applied to every pixel, each channel rounded and
     * clamped to 0..255. Done in Java, pixel by pixel.
     */
    public static Bitmap applyFilter(Bitmap src, float[] colorMatrix) {
        int width = src.getWidth(), height = src.getHeight();
        // Holds width*height ints; a 4000x3000 image needs 12,000,000 entries (48 MB) here on top
        // of the new bitmap.
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] m = colorMatrix;
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Alpha uses an unsigned shift so an opaque pixel gives 255 rather than -1; the other
            // channels are masked to 0..255. For 0xFF102030: a=255, r=16, g=32, b=48.
            float a = color >>> 24, r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
            // Row 4 (m15..m19) gives alpha for the top byte, and rows 1 to 3 give R, G and B. With
            // Invert, r=16 becomes -16+255=239.
            pixels[i] = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
                    | clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
                    | clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
                    | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
        }
        // The result is always ARGB_8888, whatever the source config is.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(float value) {
        // Clamps before rounding: 300.4 gives 255, -12 gives 0 and 127.6 gives 128.
        return Math.round(Math.max(0, Math.min(255, value)));
    }

    public interface OnFilterListener {
        void onFilterApplied(Bitmap bitmap);
    }
}
