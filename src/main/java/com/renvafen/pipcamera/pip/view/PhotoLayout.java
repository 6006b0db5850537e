package com.renvafen.pipcamera.pip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvafen.pipcamera.common.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame on screen: the background view, one FrameImageView per photo slot and the frame's
 * template (foreground) on top. frameWidth x frameHeight is the template's size, viewWidth x
 * viewHeight the layout's, and outputScale the factor to the saved image.
 */
public class PhotoLayout extends RelativeLayout implements FrameImageView.OnImageClickListener {
    public List<PhotoItem> photoItems;
    public Bitmap templateImage, backgroundImage;
    public int frameWidth, frameHeight, viewWidth, viewHeight;
    public float outputScale = 1;
    /** One entry per photo item, null where the item has no mask. */
    public ArrayList<FrameImageView> itemImageViews = new ArrayList<>();
    public ProgressBar progressBar;
    public BackgroundImageView backgroundImageView;
    public View.OnDragListener dragListener;
    public OnQuickActionClickListener quickActionClickListener;

    public PhotoLayout(Context context, List<PhotoItem> photoItems, Bitmap templateImage) {
        super(context);
        this.photoItems = photoItems;
        this.templateImage = templateImage;
        frameWidth = templateImage.getWidth();
        frameHeight = templateImage.getHeight();
    }

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Bitmap backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /** Recycles the masks and the template; the photos and the background too when recycleAll. */
    public void recycleImages(boolean recycleAll) {
        for (FrameImageView view : itemImageViews) {
            if (view != null) {
                recycle(view.maskImage);
                if (recycleAll) {
                    recycle(view.image);
                }
            }
        }
        recycle(templateImage);
        if (recycleAll) {
            recycle(backgroundImage);
        }
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void setQuickActionClickListener(OnQuickActionClickListener listener) {
        quickActionClickListener = listener;
    }

    /** The first photo view, or null. */
    public FrameImageView getItemImageView() {
        for (FrameImageView view : itemImageViews) {
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Rebuilds the background from the image at path, blurred with radius. */
    public void updateBackground(String path, int radius) {
        new CreateBackgroundTask(this, path, radius).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onImageClick(FrameImageView view) {
        if (quickActionClickListener != null) {
            quickActionClickListener.onPhotoClick(view);
        }
    }

    public interface OnQuickActionClickListener {
        void onPhotoClick(FrameImageView view);

        void onBackgroundClick(BackgroundImageView view);
    }
}
