/*
 * Runs the picture-in-picture editor. A chosen frame template is laid over the user's photo, with
 * a backdrop that CreateBackgroundTask builds from that photo. The user can swap frames, filter or
 * flip the photo, change the backdrop and add image or text stickers. onCreate loads stored and
 * bundled frames, then waits for the first layout, because applyFrame sizes the PhotoLayout from
 * the container's measured size and the output scale. Picked photos pass through the crop screen
 * into setSourceImage, which sends them to the backdrop or the framed photo depending on which
 * view was tapped last. renderOutputBitmap flattens backdrop, masked photo, template and stickers
 * into one bitmap.
 */
package com.renvafen.pipcamera.pip.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvafen.pipcamera.R;
import com.renvafen.pipcamera.ads.AdsManager;
import com.renvafen.pipcamera.common.activity.AddTextItemActivity;
import com.renvafen.pipcamera.common.core.AppConfig;
import com.renvafen.pipcamera.common.core.TouchMatrixHandler;
import com.renvafen.pipcamera.common.database.DatabaseHelper;
import com.renvafen.pipcamera.common.fragment.BackgroundFragment;
import com.renvafen.pipcamera.common.fragment.FilterFragment;
import com.renvafen.pipcamera.common.fragment.StickerFragment;
import com.renvafen.pipcamera.common.model.BackgroundItem;
import com.renvafen.pipcamera.common.model.FrameItem;
import com.renvafen.pipcamera.common.model.PhotoItem;
import com.renvafen.pipcamera.common.sticker.entity.ImageEntity;
import com.renvafen.pipcamera.common.sticker.entity.MotionEntity;
import com.renvafen.pipcamera.common.sticker.entity.TextDrawable;
import com.renvafen.pipcamera.common.sticker.entity.TextEntity;
import com.renvafen.pipcamera.common.sticker.widget.MotionView;
import com.renvafen.pipcamera.common.sticker.widget.OnEntityDoubleClickListener;
import com.renvafen.pipcamera.common.util.FileUtils;
import com.renvafen.pipcamera.common.util.ImageUtils;
import com.renvafen.pipcamera.common.util.SessionData;
import com.renvafen.pipcamera.common.util.SharedState;
import com.renvafen.pipcamera.pip.StickerTextAct.PIPClassy_Text_Sticker;
import com.renvafen.pipcamera.pip.adapter.FrameAdapter;
import com.renvafen.pipcamera.pip.data.PipFrameProvider;
import com.renvafen.pipcamera.pip.model.FrameDownloadItem;
import com.renvafen.pipcamera.pip.sticker.StickerView;
import com.renvafen.pipcamera.pip.task.SaveImageTask;
import com.renvafen.pipcamera.pip.view.BackgroundClickListener;
import com.renvafen.pipcamera.pip.view.BackgroundImageView;
import com.renvafen.pipcamera.pip.view.CreateBackgroundTask;
import com.renvafen.pipcamera.pip.view.FrameImageView;
import com.renvafen.pipcamera.pip.view.PhotoLayout;
import com.renvafen.pipcamera.utils.MyApplication;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the listener for frame taps, the filter, background and sticker fragments, sticker
 * double taps and the PhotoLayout's photo and backdrop taps, so every editing path comes back into
 * this activity's shared fields.
 */
public class EditorPipFrameActivity extends AppCompatActivity implements View.OnClickListener, FilterFragment.OnFilterListener,
        BackgroundFragment.OnBackgroundListener, StickerFragment.OnStickerListener, OnEntityDoubleClickListener,
        FrameAdapter.OnFrameClickListener, PhotoLayout.OnQuickActionClickListener {

    /**
     * Id of the last button or menu action routed through onClick, the back dialog or the menu; it
     * is set before handleAction or SaveImageTask runs.
     */
    public int selectedActionId = 0;
    /**
     * Index into frameItems of the selected frame. It arrives counting only the bundled frames,
     * and loadFrames shifts it by the number of stored frames placed ahead of them.
     */
    public int selectedTemplateIndex = 0;
    public RecyclerView frameRecyclerView;
    public ArrayList<FrameItem> frameItems = new ArrayList<>();
    public FrameAdapter frameAdapter;
    /**
     * Path of the user's photo, taken from the first of the intent's imagePaths. It is copied into
     * each newly selected frame's first photo item, so switching frames keeps the picture.
     */
    public String originalImagePath = "";
    /**
     * Multiplier from on-screen size to saved size, set once in the first layout pass; it stays
     * 1.0 until then.
     */
    public float outputScaleFactor = 1.0f;
    /**
     * Text entity last double-tapped; the 115 result edits it in place.
     */
    public ImageEntity selectedOverlay = null;
    /**
     * StickerView last added by addSticker; it is the one left in edit mode.
     */
    public StickerView currentSticker;

    public RelativeLayout containerLayout, containerLayoutSave;
    public PhotoLayout photoLayout;
    /**
     * Size and centring of the PhotoLayout inside containerLayout. The MotionView and each
     * StickerView are added with the same params, so they cover exactly the same area.
     */
    public RelativeLayout.LayoutParams photoLayoutParams;
    public FrameItem selectedFrame;
    public BackgroundFragment backgroundFragment;
    /**
     * Path the backdrop is currently built from; the blur seek bar rebuilds the backdrop from it.
     */
    public String currentImagePath;
    /**
     * Radius passed to CreateBackgroundTask and updateBackground, replaced by the seek bar's value
     * when the user releases it. The default equals the 10 that applyFrame uses for the first
     * backdrop.
     */
    public int blurRadius = 10;

    /**
     * Framed photo view last tapped; setSourceImage replaces its picture when pendingPhotoView is
     * null.
     */
    public FrameImageView selectedItemView;
    /**
     * Backdrop view last tapped. It is cleared when a photo is tapped or once a new backdrop is
     * applied, and while it is set a picked image goes to the backdrop.
     */
    public BackgroundImageView pendingPhotoView;

    /**
     * Static, and recreated empty on every onCreate; addSticker appends each StickerView here.
     */
    public static ArrayList<View> stickerViews;
    public DatabaseHelper databaseHelper;


    /**
     * Holds the image and text entities. It is created in code rather than inflated, and
     * applyFrame re-adds it above the PhotoLayout every time the frame changes.
     */
    public MotionView stickerView;
    public FrameLayout stickerContainer;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_pip_frame);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            ((Toolbar) findViewById(R.id.toolbar)).setNavigationIcon(R.drawable.ic_back);
            TextView tvTitle = findViewById(R.id.tvTitle);
            tvTitle.setText("PIP Editor");

        }

        // Ad pacing: each editor open increments the shared counter until it reaches adInterval,
        // then an ad is shown and the counter resets to 0. With ads switched off the counter stays
        // at adInterval, so each later open tests again without counting up.
        if (MyApplication.adCounter == MyApplication.adInterval) {
            if (MyApplication.adSettings.showAds) {
                MyApplication.adCounter = 0;
                AdsManager.getInstance(this).showAd();
            }
        } else {
            MyApplication.adCounter++;
        }

        stickerViews = new ArrayList<>();
        stickerContainer = findViewById(R.id.fl_Sticker);

        selectedTemplateIndex = getIntent().getIntExtra("selectedTemplateIndex", 0);

        // Only the first path is used. The intent must carry this list; an empty list leaves
        // originalImagePath as the empty string.
        ArrayList<String> imagePaths = getIntent().getStringArrayListExtra("imagePaths");
        if (!imagePaths.isEmpty())
            originalImagePath = imagePaths.get(0);

        Log.e("msg", "File-> " + originalImagePath);


        databaseHelper = new DatabaseHelper(this);

        containerLayout = findViewById(R.id.containerLayout);
        containerLayoutSave = findViewById(R.id.containerLayoutSave);
        frameRecyclerView = findViewById(R.id.rv_frame);

        // The MotionView is created before any restore so that saved entities can be put back into
        // it.
        stickerView = new MotionView(this);
        stickerView.setOnDoubleClickListener(this);


        // On a restore, the saved index replaces the intent's and is range-checked after
        // loadFrames shifts it. A fresh start uses the intent's shifted index without a check.
        if (savedInstanceState != null) {
            selectedTemplateIndex = savedInstanceState.getInt("mSelectedTemplateItemIndex", 0);
            loadFrames();
            if (selectedTemplateIndex < frameItems.size() && selectedTemplateIndex >= 0)
                selectedFrame = frameItems.get(selectedTemplateIndex);

            if (selectedFrame != null) {
                selectedFrame.selected = true;

                ArrayList<String> photoItemImagePaths = savedInstanceState.getStringArrayList("photoItemImagePaths");
                if (photoItemImagePaths != null && !photoItemImagePaths.isEmpty()) {
                    originalImagePath = photoItemImagePaths.get(0);
                    // Relies on the frame having at least one photo item, as each stored frame
                    // built by loadFrames does.
                    selectedFrame.photoItems.get(0).imagePath = originalImagePath;
                }
            }
            // Stickers and texts placed before the restore come back from the list written by
            // onSaveInstanceState.
            ArrayList savedStickers = savedInstanceState.getParcelableArrayList("mPhotoViewImageEntities");
            if (savedStickers != null)
                stickerView.setImageEntities(savedStickers);
        } else {
            loadFrames();
            selectedFrame = frameItems.get(selectedTemplateIndex);
            selectedFrame.selected = true;
            selectedFrame.photoItems.get(0).imagePath = originalImagePath;
        }

        // The adapter reports taps back to this activity as the frame click listener.
        frameAdapter = new FrameAdapter(frameItems, this);
        frameRecyclerView.setHasFixedSize(true);
        frameRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameRecyclerView.setAdapter(frameAdapter);

        if (frameItems != null && selectedTemplateIndex >= 0 && selectedTemplateIndex < frameItems.size())
            frameRecyclerView.scrollToPosition(selectedTemplateIndex);


        // The backdrop source starts as the photo itself. A null or empty path leaves
        // currentImagePath null, and the blur seek bar then does nothing.
        if (originalImagePath != null && originalImagePath.length() > 0)
            currentImagePath = originalImagePath;

        // applyFrame needs the container's measured size, which is still zero during onCreate, so
        // the first frame is built here. The listener removes itself so that later layout passes
        // do not rebuild the frame.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int viewWidth = containerLayout.getWidth();
                int viewHeight = containerLayout.getHeight();
                // Scale the output up so that its shorter side is at least 640 px.
                float sizeRatio = Math.min(viewWidth, viewHeight) / 640.0f;
                float scaleFactor = 1.0f;
                // Example: a 480 x 800 container gives 480 / 640 = 0.75, so the output is scaled
                // by 1 / 0.75 ≈ 1.33 and its short side becomes 640. A 720-wide short side gives
                // 1.125 and keeps 1.0, and a zero size gives 0 and also keeps 1.0.
                if (sizeRatio < 1.0f && sizeRatio > 0.0f) {
                    scaleFactor = 1.0f / sizeRatio;
                }
                Log.d("ImageUtils", "calculateOutputScaleFactor, viewWidth=" + viewWidth + ", viewHeight="
                        + viewHeight + ", ratio=" + scaleFactor);
                outputScaleFactor = scaleFactor;

                // Builds the PhotoLayout from the chosen frame using the scale just computed.
                applyFrame(selectedFrame);


                // Caches the framed photo's current bitmap under selectedImageBitmap in the
                // SessionData singleton. btn_flip and setSourceImage later keep that entry in step
                // with the shown image.
                if (photoLayout != null) {
                    SessionData cache = SessionData.getInstance();
                    Bitmap currentBitmap = photoLayout.getItemImageView().getImage();
                    cache.bitmaps.put("selectedImageBitmap", currentBitmap);
                }
                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // All eight buttons route through onClick, which handles the four tabs and flip itself and
        // hands the rest to handleAction.
        findViewById(R.id.btn_frames).setOnClickListener(this);
        findViewById(R.id.btn_effect).setOnClickListener(this);
        findViewById(R.id.btn_sticker).setOnClickListener(this);
        findViewById(R.id.btn_flip).setOnClickListener(this);
        findViewById(R.id.btn_bg).setOnClickListener(this);
        findViewById(R.id.frame_more).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_text_sticker).setOnClickListener(this);

        // The frames tab starts as the active one. onClick makes the active tab's button
        // unclickable and the other tab buttons clickable.
        setButtonPressed(findViewById(R.id.btn_frames), false);

        // Filter and sticker fragments are added only on a fresh start (they are restored
        // otherwise), but their static listeners must point at this instance every time. The
        // background fragment below is set up on every onCreate, with assetsFolder "pipbg".
        FilterFragment.listener = this;
        StickerFragment.listener = this;
        if (savedInstanceState == null) {
            FilterFragment filterFragment = new FilterFragment();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager == null) {
                throw null;
            }
            // Each transaction is built directly on the fragment manager, and its fade transition
            // field is set before commit.
            FragmentTransaction fragmentTransaction = new BackStackRecord(supportFragmentManager);
            fragmentTransaction.add(R.id.filterLayout, filterFragment);
            fragmentTransaction.mTransition = FragmentTransaction.TRANSIT_FRAGMENT_FADE;
            fragmentTransaction.commit();

            StickerFragment stickerFragment = new StickerFragment();
            FragmentManager stickerFragmentManager = getSupportFragmentManager();
            if (stickerFragmentManager == null) {
                throw null;
            }
            FragmentTransaction stickerTransaction = new BackStackRecord(stickerFragmentManager);
            stickerTransaction.add(R.id.stickerLayout, stickerFragment);
            stickerTransaction.mTransition = FragmentTransaction.TRANSIT_FRAGMENT_FADE;
            stickerTransaction.commit();

        }

        // Uses replace rather than add, so a background fragment restored from saved state in
        // bgLayout is swapped for this fresh one with the pipbg folder argument.
        BackgroundFragment.listener = this;
        backgroundFragment = new BackgroundFragment();
        Bundle args = new Bundle();
        args.putString("assetsFolder", "pipbg");
        backgroundFragment.setArguments(args);
        FragmentManager backgroundFragmentManager = getSupportFragmentManager();
        if (backgroundFragmentManager == null) {
            throw null;
        }
        FragmentTransaction bgFragmentTransaction = new BackStackRecord(backgroundFragmentManager);
        bgFragmentTransaction.replace(R.id.bgLayout, backgroundFragment);
        bgFragmentTransaction.mTransition = FragmentTransaction.TRANSIT_FRAGMENT_FADE;
        bgFragmentTransaction.commit();

        SeekBar blurSeekBar = findViewById(R.id.blurSeekBar);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The backdrop is rebuilt only when the thumb is released, not on each progress
                // step, and only once a layout and a source path exist. The new radius is kept in
                // blurRadius for later backdrop changes.
                if (photoLayout != null && currentImagePath != null && !currentImagePath.isEmpty()) {
                    blurRadius = seekBar.getProgress();
                    Log.d("PhotoLayout", "asyncCreateBackgroundImage");
                    new CreateBackgroundTask(photoLayout, currentImagePath, seekBar.getProgress())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home shows the save prompt instead of leaving at once, and save starts SaveImageTask on
        // the thread pool. The super call's result is returned in every case.
        Log.e("msg", "onOptionsItemSelected-> " + super.onOptionsItemSelected(item));
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_save) {
            selectedActionId = item.getItemId();
            new SaveImageTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the pending backdrop if there is one and clears it; otherwise resets the selected
     * framed photo. For the photo, the touch handler's stored last event is dropped before the
     * view resets and redraws.
     */
    public void undoLastEdit() {
        if (pendingPhotoView != null) {
            pendingPhotoView.reset();
            pendingPhotoView = null;
        } else if (selectedItemView != null) {
            selectedItemView.touchHandler.lastEvent = null;
            selectedItemView.reset();
            selectedItemView.invalidate();
        }
    }

    public void applyFrame(FrameItem frame) {
        // The old layout's backdrop bitmap is read before recycleImages(false) and handed to the
        // new layout. If it turns out to be recycled, a new backdrop is built from the first photo
        // path further down.
        Bitmap bgImage = null;
        if (photoLayout != null) {
            bgImage = photoLayout.getBackgroundImage();
            photoLayout.recycleImages(false);
        }

        final String bgPath = frame.folderPath + frame.foregroundName;
        Bitmap bgBitmap =null;
        if (bgPath.startsWith("drawable://")) {
            try {
                int resourceId = Integer.parseInt(bgPath.substring(11));
                bgBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (bgPath.startsWith("assets://")) {
            try {
                InputStream stream = getAssets().open(bgPath.substring(9));
                bgBitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A file decode that runs out of memory is tried once more after a GC; a second
            // OutOfMemoryError is not caught.
            try {
                bgBitmap = BitmapFactory.decodeFile(bgPath);
            } catch (OutOfMemoryError e2) {
                System.gc();
                bgBitmap = BitmapFactory.decodeFile(bgPath);
            }
        }

        // If the template fails to decode, nothing below runs and the container keeps its current
        // views.
        if (bgBitmap != null) {
            int bgImageWidth = bgBitmap.getWidth();
            int bgImageHeight = bgBitmap.getHeight();
            int[] photoLayoutSize = new int[2];
            // Fits the template inside the container while keeping its aspect ratio; the larger
            // ratio picks the side that fills. Example: a 1000 x 1500 template in a 500 x 600
            // container gives ratios 2 and 2.5, so the height fills at 600 and the width is 1000 /
            // 2.5 = 400.
            float widthRatio = (float) bgImageWidth / containerLayout.getWidth();
            float heightRatio = (float) bgImageHeight / containerLayout.getHeight();
            float ratio = Math.max(widthRatio, heightRatio);
            // The exact float comparison holds because ratio is one of the two compared values.
            if (ratio == widthRatio) {
                photoLayoutSize[0] = containerLayout.getWidth();
                photoLayoutSize[1] = (int) (bgImageHeight / ratio);
            } else {
                photoLayoutSize[0] = (int) (bgImageWidth / ratio);
                photoLayoutSize[1] = containerLayout.getHeight();
            }


            // Builds the PhotoLayout's children by hand: one FrameImageView per masked photo item,
            // then the template image on top, a hidden progress bar, and the backdrop view
            // inserted at index 0 beneath everything.
            photoLayout = new PhotoLayout(this, frame.photoItems, bgBitmap);
            photoLayout.setBackgroundImage(bgImage);
            photoLayout.setQuickActionClickListener(this);
            PhotoLayout layout = photoLayout;
            int layoutWidth = photoLayoutSize[0];
            int layoutHeight = photoLayoutSize[1];
            float scale = outputScaleFactor;
            // A size below 1 leaves the layout without children, but it is still added to the
            // container below.
            if (layoutWidth >= 1 && layoutHeight >= 1) {
                layout.viewWidth = layoutWidth;
                layout.viewHeight = layoutHeight;
                layout.outputScale = scale;
                layout.itemImageViews.clear();
                // Applies the same fit rule to the frame's own coordinates, since item sizes and x
                // and y are stored in frame pixels. Example: frameWidth 1000 in a 400-wide layout,
                // with the height ratio no larger, gives itemScale 0.4, so an item at x = 100 gets
                // a left margin of 40.
                float itemScale = 1.0f / Math.max((float) layout.frameWidth / layoutWidth,
                        (float) layout.frameHeight / layoutHeight);
                for (PhotoItem photoItem : layout.photoItems) {
                    List<FrameImageView> itemImageViews = layout.itemImageViews;
                    float itemOutputScale = layout.outputScale;
                    FrameImageView itemView;
                    // Items without a mask add a null entry, so itemImageViews stays index-aligned
                    // with photoItems.
                    if (photoItem != null && photoItem.maskPath != null) {
                        Log.d("PhotoLayout", "addPhotoItemView, item.x=" + photoItem.x + ", item.y=" + photoItem.y
                                + ", scale=" + itemScale);
                        itemView = new FrameImageView(layout.getContext(), photoItem);
                        // The view takes the mask's size scaled to the screen. The photo and the
                        // mask each get two matrices: one filling that screen size, and one
                        // filling that size times outputScale, which renderOutputBitmap draws
                        // with.
                        float itemWidth = itemView.getMaskImage().getWidth() * itemScale;
                        float itemHeight = itemView.getMaskImage().getHeight() * itemScale;
                        itemView.viewWidth = itemWidth;
                        itemView.viewHeight = itemHeight;
                        itemView.outputScale = itemOutputScale;
                        Bitmap itemImage = itemView.image;
                        if (itemImage != null) {
                            itemView.imageMatrix.set(ImageUtils.createScaleMatrix(itemWidth, itemHeight,
                                    itemImage.getWidth(), itemView.image.getHeight()));
                            itemView.scaleMatrix.set(ImageUtils.createScaleMatrix(itemOutputScale * itemWidth,
                                    itemOutputScale * itemHeight, itemView.image.getWidth(),
                                    itemView.image.getHeight()));
                        }
                        Bitmap maskImage = itemView.maskImage;
                        if (maskImage != null) {
                            itemView.maskMatrix.set(ImageUtils.createScaleMatrix(itemWidth, itemHeight,
                                    maskImage.getWidth(), itemView.maskImage.getHeight()));
                            itemView.scaleMaskMatrix.set(ImageUtils.createScaleMatrix(itemWidth * itemOutputScale,
                                    itemHeight * itemOutputScale, itemView.maskImage.getWidth(),
                                    itemView.maskImage.getHeight()));
                        }
                        // The touch handler is bound to both the screen matrix and the output
                        // matrix, and it is given the output scale.
                        itemView.touchHandler = new TouchMatrixHandler();
                        itemView.touchHandler.setMatrices(itemView.imageMatrix, itemView.scaleMatrix);
                        TouchMatrixHandler touchHandler = itemView.touchHandler;
                        touchHandler.scale = itemOutputScale;
                        touchHandler.enabled = true;
                        itemView.invalidate();
                        itemView.setOnImageClickListener(layout);
                        // The drag listener is attached only when the frame holds more than one
                        // photo item.
                        if (layout.photoItems.size() > 1) {
                            itemView.setOnDragListener(layout.dragListener);
                        }
                        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams((int) itemWidth,
                                (int) itemHeight);
                        // Margins place the item at its frame coordinates scaled by itemScale.
                        itemParams.leftMargin = (int) (photoItem.x * itemScale);
                        itemParams.topMargin = (int) (photoItem.y * itemScale);
                        itemView.setOriginalLayoutParams(itemParams);
                        layout.addView(itemView, itemParams);
                    } else {
                        itemView = null;
                    }
                    itemImageViews.add(itemView);
                }
                ImageView templateView = new ImageView(layout.getContext());
                templateView.setBackground(new BitmapDrawable(layout.getResources(), layout.templateImage));
                layout.addView(templateView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                layout.progressBar = new ProgressBar(layout.getContext());
                RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layout.progressBar.setVisibility(View.GONE);
                layout.addView(layout.progressBar, progressParams);
                // Inserted at index 0 so the backdrop draws beneath the photos and the template.
                layout.backgroundImageView = new BackgroundImageView(layout.getContext());
                layout.addView(layout.backgroundImageView, 0, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                layout.backgroundImageView.setOnImageClickListener(new BackgroundClickListener(layout));
                // A surviving backdrop from the old layout is reloaded at the new size. Otherwise
                // one is built on the thread pool from the first photo path with radius 10, and
                // nothing is built while that path is empty.
                Bitmap layoutBackground = layout.backgroundImage;
                if (layoutBackground != null && !layoutBackground.isRecycled()) {
                    layout.backgroundImageView.loadImage(layout.backgroundImage, layout.viewWidth, layout.viewHeight,
                            layout.outputScale);
                } else if (layout.photoItems.size() > 0 && layout.photoItems.get(0).imagePath != null
                        && layout.photoItems.get(0).imagePath.length() > 0) {
                    String imagePath = layout.photoItems.get(0).imagePath;
                    Log.d("PhotoLayout", "asyncCreateBackgroundImage");
                    new CreateBackgroundTask(layout, imagePath, 10).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            // containerLayout is cleared, so StickerViews added by addSticker leave the screen.
            // The MotionView is then added last with the same params, so it sits on top and keeps
            // its entities.
            photoLayoutParams = new RelativeLayout.LayoutParams(
                    photoLayoutSize[0], photoLayoutSize[1]);
            photoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            containerLayout.removeAllViews();
            containerLayout.addView(photoLayout, photoLayoutParams);
            containerLayout.removeView(stickerView);
            containerLayout.addView(stickerView, photoLayoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // The four tab buttons share one pattern: the tapped tab's button becomes unclickable and
        // the other three clickable. Its panel is shown, and the others hidden, only when that
        // panel was hidden.
        if (v.getId() == R.id.btn_frames) {
            setButtonPressed(findViewById(R.id.btn_frames), false);
            setButtonPressed(findViewById(R.id.btn_effect), true);
            setButtonPressed(findViewById(R.id.btn_bg), true);
            setButtonPressed(findViewById(R.id.btn_sticker), true);
            if (findViewById(R.id.frameLayout).getVisibility() == View.GONE) {
              findViewById(R.id.frameLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.filterLayout).setVisibility(View.GONE);
                findViewById(R.id.stickerLayout).setVisibility(View.GONE);
                findViewById(R.id.bgLayout).setVisibility(View.GONE);

            }
        } else if (v.getId() == R.id.btn_effect) {
            setButtonPressed(findViewById(R.id.btn_effect), false);
            setButtonPressed(findViewById(R.id.btn_frames), true);
            setButtonPressed(findViewById(R.id.btn_bg), true);
            setButtonPressed(findViewById(R.id.btn_sticker), true);
            if (findViewById(R.id.filterLayout).getVisibility() == View.GONE) {
                findViewById(R.id.filterLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.frameLayout).setVisibility(View.GONE);
                findViewById(R.id.stickerLayout).setVisibility(View.GONE);
                findViewById(R.id.bgLayout).setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btn_sticker) {
            setButtonPressed(findViewById(R.id.btn_sticker), false);
            setButtonPressed(findViewById(R.id.btn_frames), true);
            setButtonPressed(findViewById(R.id.btn_bg), true);
            setButtonPressed(findViewById(R.id.btn_effect), true);

            if (findViewById(R.id.stickerLayout).getVisibility() == View.GONE) {
                findViewById(R.id.stickerLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.frameLayout).setVisibility(View.GONE);
                findViewById(R.id.filterLayout).setVisibility(View.GONE);
                findViewById(R.id.bgLayout).setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btn_bg) {
            setButtonPressed(findViewById(R.id.btn_bg), false);
            setButtonPressed(findViewById(R.id.btn_frames), true);
            setButtonPressed(findViewById(R.id.btn_sticker), true);
            setButtonPressed(findViewById(R.id.btn_effect), true);
            if (findViewById(R.id.bgLayout).getVisibility() == View.GONE) {
                findViewById(R.id.bgLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.frameLayout).setVisibility(View.GONE);
                findViewById(R.id.filterLayout).setVisibility(View.GONE);
                findViewById(R.id.stickerLayout).setVisibility(View.GONE);
            }
        }else if (v.getId() == R.id.btn_flip) {
            // Mirrors the framed photo horizontally; createBitmap with preScale(-1, 1) produces a
            // new bitmap, and the view is given that bitmap.
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            Bitmap currentBitmap = photoLayout.getItemImageView().getImage();
            Bitmap flippedBitmap = Bitmap.createBitmap(
                    currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);

            photoLayout.getItemImageView().setImage(flippedBitmap);


            // The cached copy gets the same mirror so that it keeps matching the shown image; if
            // no copy is cached, nothing is stored here.
            Bitmap bitmap = SessionData.getInstance().bitmaps.get("selectedImageBitmap");
            if(bitmap != null) {
                matrix = new Matrix();
                matrix.preScale(-1.0f, 1.0f);
                SessionData cache = SessionData.getInstance();
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                cache.bitmaps.put("selectedImageBitmap", bitmap);
            }

            Log.e("Flip", "click");

        } else {
            // The remaining buttons (text, text sticker, more) go to handleAction.
            selectedActionId = v.getId();
            handleAction(v.getId());
        }
    }

    /**
     * Only toggles clickability: false for the active tab and true for the others.
     */
    public final void setButtonPressed(ImageView pressedView, Boolean value) {
        pressedView.setClickable(value);
    }

    @Override
    public void onBackPressed() {
        // The dialog is the only way out of back: yes saves through handleAction, no closes the
        // dialog and stays, and Exit finishes without saving. It cannot be cancelled, and it is
        // not shown while the activity is already finishing.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditorPipFrameActivity.this, R.style.DialogStyle1);
        alertDialogBuilder.P.mTitle = "Oops...";
        alertDialogBuilder.P.mMessage = "Would you like to save?";
        alertDialogBuilder.P.mPositiveButtonText = "yes";
        alertDialogBuilder.P.mPositiveButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                selectedActionId = R.id.action_save;
                handleAction(R.id.action_save);
            }
        };


        alertDialogBuilder.P.mNegativeButtonText = "no";
        alertDialogBuilder.P.mNegativeButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        };

        alertDialogBuilder.P.mNeutralButtonText = "Exit";
        alertDialogBuilder.P.mNeutralButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };
        Dialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Sends a picked image according to the view tapped last. A pending backdrop tap wins: the
     * backdrop is rebuilt at blurRadius and the pending view cleared. With no layout yet, the path
     * is dropped and the tap stays pending. Otherwise the framed photo takes the image, and
     * originalImagePath follows it so that frame switches keep the new photo. With neither view
     * set, the path is ignored.
     */
    public final void setSourceImage(String sourceImage) {
        if (pendingPhotoView != null) {
            if (photoLayout != null) {
                currentImagePath = sourceImage;
                photoLayout.updateBackground(sourceImage, blurRadius);
                pendingPhotoView = null;
            }
        } else if (selectedItemView != null) {
            originalImagePath = sourceImage;
            photoLayout.getItemImageView().setImagePath(sourceImage);
            // Filters start from the new photo.
            SessionData.getInstance().bitmaps.put("selectedImageBitmap", photoLayout.getItemImageView().getImage());
        }
    }

    /**
     * Rebuilds frameItems: stored PIP frames from frame_table first, then the bundled frames from
     * PipFrameProvider. A stored row is kept only if both its frame file and its shape file exist
     * under frame_url; it becomes a frame with one photo item masked by the shape at (shape_x,
     * shape_y).
     */
    public final void loadFrames() {
        int frameType = FrameItem.FrameType.getValue(FrameItem.FrameType.PIP_FRAME);
        ArrayList<FrameItem> savedFrames = new ArrayList<>();
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery("SELECT  * FROM frame_table WHERE frame_type=" + frameType, null);
        if (cursor.moveToFirst()) {
            do {
                String folderPath = cursor.getString(cursor.getColumnIndex("frame_url"));
                File frameFile = new File(folderPath, cursor.getString(cursor.getColumnIndex("frame_name")));
                File shapeFile = new File(cursor.getString(cursor.getColumnIndex("frame_url")),
                        cursor.getString(cursor.getColumnIndex("shape_name")));
                // Frames whose files are missing are skipped.
                if (frameFile.exists() && shapeFile.exists()) {
                    FrameItem frameItem = new FrameItem();
                    frameItem.id = cursor.getInt(cursor.getColumnIndex("frame_id"));
                    frameItem.name = cursor.getString(cursor.getColumnIndex("frame_name"));
                    frameItem.foregroundName = cursor.getString(cursor.getColumnIndex("fg_name"));
                    frameItem.folderPath = cursor.getString(cursor.getColumnIndex("frame_url"));
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.maskPath = shapeFile.getAbsolutePath();
                    photoItem.x = cursor.getInt(cursor.getColumnIndex("shape_x"));
                    photoItem.y = cursor.getInt(cursor.getColumnIndex("shape_y"));
                    frameItem.photoItems.add(photoItem);
                    savedFrames.add(frameItem);
                }
            } while (cursor.moveToNext());
        }
        // The cursor and the database are closed before the bundled frames are added.
        cursor.close();
        writableDatabase.close();
        // The stored frames are reversed from cursor order before the bundled ones are appended
        // after them.
        Collections.reverse(savedFrames);
        frameItems = savedFrames;

        ArrayList<FrameItem> pipFramesFromAssets = new ArrayList<>(PipFrameProvider.getAssetFrames());
        // selectedTemplateIndex counts bundled frames only, so it is shifted past the stored ones.
        // Example: with 3 stored frames, an index of 2 becomes 5, the third bundled frame. The
        // shift is added again on every call, and onCreate calls this once on either path.
        selectedTemplateIndex += frameItems.size();
        frameItems.addAll(pipFramesFromAssets);
    }

    /**
     * Places SharedState.stickerBitmap as a new StickerView over the photo, sized and centred by
     * photoLayoutParams, so applyFrame must already have run. The previous current sticker leaves
     * edit mode and the new one enters it. The operation callbacks do nothing.
     */
    public final void addSticker() {

        StickerView mCurrentEntity = new StickerView(this);
        mCurrentEntity.setStickerBitmap(SharedState.stickerBitmap);
        mCurrentEntity.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
            }

            @Override
            public void onEdit(StickerView sticker) {
            }

            @Override
            public void onTop(StickerView sticker) {
            }
        });
        containerLayout.addView(mCurrentEntity, photoLayoutParams);
        stickerViews.add(mCurrentEntity);
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = mCurrentEntity;
        mCurrentEntity.setInEdit(true);
    }

    /**
     * 114 and 756 are the request codes that onActivityResult matches for the text editor and the
     * text sticker screen. Save takes the current sticker out of edit mode before SaveImageTask
     * runs.
     */
    public void handleAction(int actionId) {
        switch (actionId) {
            case R.id.btn_text:
                Intent newIntent = new Intent(this, AddTextItemActivity.class);
                startActivityForResult(newIntent, 114);

                break;
            case R.id.btn_text_sticker:
                startActivityForResult(new Intent(this, PIPClassy_Text_Sticker.class), 756);
                break;
            case R.id.action_save:

                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                new SaveImageTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                break;
            case R.id.frame_more:
                break;
        }
    }

    /**
     * Turns a sticker path into an ImageEntity centred in the MotionView. An asset is copied once
     * into a file under FileUtils.rootPath plus the package name, named after the asset's file
     * name, and an existing non-empty copy is reused. Any failure while copying leaves file null,
     * and then no sticker is added.
     */
    public void addStickerFromPath(String filePath) {
        File file = null;
        Log.e("msg", "onStickerSelected-> " + filePath);
        if (filePath.startsWith("assets://")) {
            // Copy the asset to a file so that it can be loaded through a file uri.
            String assetPath = filePath.substring(9);
            String outputFolder = FileUtils.rootPath + getPackageName() + "/assets";
            try {
                file = new File(outputFolder.concat("/").concat(new File(assetPath).getName()));
                if (!file.exists() || file.length() == 0L) {
                    InputStream inputStream = getAssets().open(assetPath);
                    if (!file.getParentFile().exists() && file.getParentFile().mkdirs()) {
                        Log.e("FileUtils", "mkdirs");
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    // Copies in 2048-byte chunks. read returns -1 at the end, and there the output
                    // is flushed and both streams are closed.
                    byte[] buffer = new byte[2048];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }
        } else {
            file = new File(filePath);
        }

        if (file != null) {
            ImageEntity overlay = new ImageEntity(Uri.fromFile(file), getResources());
            // initialScale is set before width and height are read for centring. The entity is
            // then placed at PI / 20 rotation.
            overlay.initialScale = 0.5;
            final float dx = (stickerView.getWidth() - overlay.width) / 2.0f;
            final float dy = (stickerView.getHeight() - overlay.height) / 2.0f;
            final float angle = (float) (Math.PI / 20);
            overlay.placeAt(this, dx, dy, angle);
            stickerView.addEntity(overlay);
        }
    }

    @Override
    public void onFilterApplied(Bitmap bitmap) {
        // The filtered bitmap replaces the framed photo's image; a null bitmap leaves it
        // unchanged.
        if (bitmap != null) {
            photoLayout.getItemImageView().setImage(bitmap);
        }
    }

    /**
     * Flattens the edit at output scale in two passes: first the layout, then the stickers.
     * Example: a 400 x 600 layout with scale 1.33 gives a 533 x 800 bitmap.
     */
    public Bitmap renderOutputBitmap() {
        PhotoLayout layout = photoLayout;
        float layoutScale = layout.outputScale;
        Bitmap layoutBitmap = Bitmap.createBitmap((int) (layout.viewWidth * layoutScale),
                (int) (layoutScale * layout.viewHeight), Bitmap.Config.ARGB_8888);
        Canvas layoutCanvas = new Canvas(layoutBitmap);
        Paint layoutPaint = new Paint();
        layoutPaint.setAntiAlias(true);
        // The backdrop is drawn with its output matrix and skipped when it is missing or recycled.
        if (layout.backgroundImageView.getImage() != null && !layout.backgroundImageView.getImage().isRecycled()) {
            layoutCanvas.drawBitmap(layout.backgroundImageView.getImage(),
                    layout.backgroundImageView.getScaleMatrix(), layoutPaint);
        }
        // Everything after the backdrop goes into an offscreen layer, which is closed by the
        // restore after the template.
        layoutCanvas.saveLayer(0.0f, 0.0f, layoutBitmap.getWidth(), layoutBitmap.getHeight(), layoutPaint, 31);
        for (FrameImageView itemView : layout.itemImageViews) {
            if (itemView.getImage() != null && !itemView.getImage().isRecycled()) {
                int left = (int) (itemView.getLeft() * layout.outputScale);
                int top = (int) (itemView.getTop() * layout.outputScale);
                int width = (int) (itemView.getWidth() * layout.outputScale);
                int height = (int) (itemView.getHeight() * layout.outputScale);
                // Each photo gets its own layer bounded by its output rectangle. The photo is
                // drawn clipped to that rectangle, then the mask is drawn with DST_IN, which keeps
                // photo pixels only where the mask has alpha, and restoring the layer composites
                // the result. The view's position and size are scaled by outputScale to match.
                layoutCanvas.saveLayer(left, top, left + width, top + height, layoutPaint, 31);
                layoutCanvas.save();
                layoutCanvas.translate(left, top);
                layoutCanvas.clipRect(0, 0, width, height);
                layoutCanvas.drawBitmap(itemView.getImage(), itemView.getScaleMatrix(), layoutPaint);
                layoutCanvas.restore();
                layoutCanvas.save();
                layoutCanvas.translate(left, top);
                // Keep only the part of the photo that lies inside the mask.
                layoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                layoutCanvas.drawBitmap(itemView.getMaskImage(), itemView.getScaleMaskMatrix(), layoutPaint);
                layoutPaint.setXfermode(null);
                layoutCanvas.restore();
                layoutCanvas.restore();
            }
        }
        // The template is stretched over the whole output size, on top of the photos.
        Bitmap templateImage = layout.templateImage;
        if (templateImage != null) {
            float templateScale = layout.outputScale;
            layoutCanvas.drawBitmap(templateImage, ImageUtils.createScaleMatrix(layout.viewWidth * templateScale,
                    templateScale * layout.viewHeight, templateImage.getWidth(), layout.templateImage.getHeight()),
                    layoutPaint);
        }
        layoutCanvas.restore();
        Bitmap outputBitmap = layoutBitmap;
        // The final bitmap receives the layout render, and the layout bitmap is then recycled.
        Bitmap bitmap = Bitmap.createBitmap(
                outputBitmap.getWidth(), outputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(outputBitmap, 0, 0, paint);
        outputBitmap.recycle();
        // Stickers render into a second bitmap sized from the MotionView times outputScaleFactor.
        // The MotionView shares photoLayoutParams with the layout, and the layout's outputScale is
        // the same factor, so both bitmaps line up at the origin.
        MotionView motionView = stickerView;
        float scale = outputScaleFactor;
        if (motionView.entities == null) {
            outputBitmap = null;
        } else {
            outputBitmap = Bitmap.createBitmap((int) (motionView.getWidth() * scale),
                    (int) (motionView.getHeight() * scale), Bitmap.Config.ARGB_8888);
            Canvas stickerCanvas = new Canvas(outputBitmap);
            Drawable background = motionView.getBackground();
            // A bitmap background on the MotionView is stretched over the whole sticker bitmap.
            if (background instanceof BitmapDrawable) {
                Bitmap backgroundBitmap = ((BitmapDrawable) background).getBitmap();
                if (backgroundBitmap != null) {
                    stickerCanvas.drawBitmap(backgroundBitmap,
                            new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
                            new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight()),
                            new Paint(Paint.ANTI_ALIAS_FLAG));
                }
            }
            int size = motionView.entities.size();
            for (int index = 0; index < size; index++) {
                MotionEntity entity = motionView.entities.get(index);
                boolean isImageEntity = entity instanceof ImageEntity;
                ImageEntity imageEntity = (ImageEntity) entity;
                // Image entities draw at the output scale; other entities draw at 1.0.
                if (isImageEntity) {
                    imageEntity.draw(stickerCanvas, scale);
                } else {
                    imageEntity.draw(stickerCanvas, 1.0f);
                }
            }
        }
        canvas.drawBitmap(outputBitmap, 0, 0, paint);
        outputBitmap.recycle();
        System.gc();
        return bitmap;
    }

    public void selectFrame(FrameItem frame){
        // Moves the selection flag and carries the current photo into the new frame's first photo
        // item, which must exist. The adapter is notified before the frame is rebuilt.
        selectedFrame.selected = false;
        frame.photoItems.get(0).imagePath = originalImagePath;
        selectedFrame = frame;
        selectedFrame.selected = true;
        frameAdapter.mObservable.notifyChanged();

        applyFrame(frame);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both 756, from the text sticker screen, and 657 add SharedState.stickerBitmap as a
        // StickerView when the result code is -2.
        if (requestCode == 756 && resultCode == -2) {
            Log.e("result", resultCode + "");
            addSticker();
        }
        if (requestCode == 657 && resultCode == -2) {
            Log.e("result", resultCode + "");
            addSticker();
        }
        // 111 starts the crop screen on SharedState.cameraImageUri and 222 on the picked image's
        // uri; the crop screen's result comes back under 203.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            CropImage.activity(SharedState.cameraImageUri).start(this);
        } else if (requestCode == 222 && resultCode == RESULT_OK) {
            if (data != null) {
                CropImage.activity(data.getData()).start(this);
            } else {
                Log.e("EditorPhotoFrame", "onActivityResult-> crop data missing");
            }
        } else if (requestCode == 203) {
            // The result is parsed before the result code is checked, because the error branch
            // also reads it; there, result code 204 carries the crop error.
            CropImageView.CropResult result = data != null
                    ? (CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
            // Only with RESULT_OK, and only with a result, is the cropped file used.
            if (resultCode == RESULT_OK) {
                if (result != null) {
                    // The cropped file becomes the backdrop or the framed photo through
                    // setSourceImage.
                    setSourceImage(FileUtils.getFileFromUri(this, result.uri).getAbsolutePath());
                } else {
                    Log.e("EditorPhotoFrame", "onActivityResult-> crop result missing");
                }
            } else if (resultCode == 204 && result != null) {
                Log.e("EditorPhotoFrame", "onActivityResult-> crop error-> " + result.error.getMessage());
            }
        }
        // A 111 result with data also reaches this block. The returned BackgroundItem is used only
        // if its file exists in the .bgImage folder and the background fragment exists.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (data != null) {
                String extDir = AppConfig.storagePath + getResources().getString(R.string.app_name)
                        + "/pip frame/.bgImage/";
                Log.e("msg", "bgFolder-> " + extDir);

                BackgroundItem imageItem = data.getParcelableExtra("imageItem");
                File file = new File(extDir, imageItem.fileName);
                if (file.exists() && backgroundFragment != null) {
                    imageItem.folderPath = extDir;
                    // assetsFolder is chosen from entry 1 of BackgroundItem.SwitchMap.folderTypes:
                    // 1 gives background, 2 gives pipbg, and any other value gives an empty
                    // string.
                    switch (BackgroundItem.SwitchMap.folderTypes[1]) {
                        case 1:
                            imageItem.assetsFolder = "background";
                            break;
                        case 2:
                            imageItem.assetsFolder = "pipbg";
                            break;
                        default:
                            imageItem.assetsFolder = "";
                            break;
                    }
                    // Select the new background in the fragment and store it in the database.
                    backgroundFragment.selectedItem.selected = false;
                    backgroundFragment.selectedItem = imageItem;
                    imageItem.selected = true;
                    backgroundFragment.adapter.items.add(1, imageItem);
                    backgroundFragment.adapter.mObservable.notifyChanged();
                    // Upsert keyed on bg_id: a matching row is updated, otherwise a row is
                    // inserted, each on its own database handle.
                    SQLiteOpenHelper helper = new DatabaseHelper(this);
                    int backgroundId = imageItem.id;
                    SQLiteDatabase readableDatabase = helper.getReadableDatabase();
                    Cursor cursor = readableDatabase.rawQuery("SELECT * FROM bg_table WHERE bg_id=" + backgroundId,
                            null);
                    int existingId;
                    if (cursor.moveToFirst()) {
                        existingId = cursor.getInt(cursor.getColumnIndex("bg_id"));
                    } else {
                        existingId = -1;
                    }
                    cursor.close();
                    readableDatabase.close();
                    ContentValues values = DatabaseHelper.createBackgroundValues(imageItem);
                    if (existingId == -1) {
                        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                        writableDatabase.insert("bg_table", null, values);
                        writableDatabase.close();
                    } else {
                        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                        writableDatabase.update("bg_table", values, "bg_id =" + existingId, null);
                        writableDatabase.close();
                    }
                    // The new background is then applied as the backdrop.
                    applyImagePath(imageItem.folderPath + imageItem.fileName);
                }
            }
        } else if (requestCode == 112 && resultCode == RESULT_OK) {
            // A downloaded frame is accepted only if its frame, foreground and shape files all
            // exist in .pipImage; any missing file shows a toast and stops.
            if (data != null) {
                // check for the existence of the downloaded files
                FrameDownloadItem serializableExtra = (FrameDownloadItem) data.getSerializableExtra("frameItem");
                String parentPath = AppConfig.storagePath + getResources().getString(R.string.app_name)
                        + "/pip frame/.pipImage/";

                if (serializableExtra == null) {
                    throw null;
                } else if (!new File(parentPath, serializableExtra.name).exists()) {
                    Toast.makeText(this, "Failed to download image.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!new File(parentPath, serializableExtra.foregroundName).exists()) {
                    Toast.makeText(this, "Failed to download image.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!new File(parentPath, serializableExtra.shapeName).exists()) {
                    Toast.makeText(this, "Failed to download image.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // add the downloaded PIP Frame to the database and select it
                    FrameItem frameItem = new FrameItem();
                    frameItem.id = 0;
                    frameItem.type = FrameItem.FrameType.getValue(FrameItem.FrameType.PIP_FRAME);
                    frameItem.folderPath = parentPath;
                    frameItem.name = serializableExtra.name;
                    frameItem.foregroundName = serializableExtra.foregroundName;

                    PhotoItem mlayoutItem = new PhotoItem();
                    mlayoutItem.maskPath = new File(parentPath, serializableExtra.shapeName).getAbsolutePath();
                    mlayoutItem.y = mlayoutItem.x = 0;
                    frameItem.photoItems.add(mlayoutItem);

                    frameItem.selected = true;
                    // The frame is inserted at index 0 of the adapter's list, and the list is
                    // scrolled to the top to show it.
                    if (frameAdapter != null) {
                        // add the new item at the top of the list
                        frameAdapter.items.add(0, frameItem);
                    }
                    Log.e("Download file", frameItem.name);
                    frameRecyclerView.scrollToPosition(0);
                    // Upsert keyed on frame_id and frame_type; with id 0, the lookup matches a row
                    // whose frame_id is 0.
                    int frameId = frameItem.id;
                    int frameType = frameItem.type;
                    SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                    Cursor cursor = readableDatabase.rawQuery("SELECT * FROM frame_table WHERE frame_id = " + frameId
                            + " and frame_type = " + frameType, null);
                    int existingId;
                    if (cursor.moveToFirst()) {
                        existingId = cursor.getInt(cursor.getColumnIndex("frame_id"));
                    } else {
                        existingId = -1;
                    }
                    cursor.close();
                    readableDatabase.close();
                    ContentValues values = databaseHelper.createFrameValues(frameItem);
                    if (existingId == -1) {
                        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                        writableDatabase.insert("frame_table", null, values);
                        writableDatabase.close();
                    } else {
                        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                        writableDatabase.update("frame_table", values, "frame_id =" + existingId, null);
                        writableDatabase.close();
                    }
                    // selectFrame clears the old selection flag and builds the PhotoLayout from
                    // the new frame.
                    selectFrame(frameItem);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 113) {
            // A returned file path goes straight to setSourceImage, without the crop screen.
            if (data != null) {
                String gIfPath = data.getStringExtra("filePath");
                Log.e("msg", "onActivityResult-> " + gIfPath);
                setSourceImage(gIfPath);
            }
        } else if (resultCode == RESULT_OK && requestCode == 114) {
            // New text: the colour is set on the entity and on its TextDrawable's paint, then the
            // font, and the text is centred with no rotation. It is also appended to
            // SessionData.entities when that list exists.
            if (data != null) {
                String content = data.getStringExtra("content");
                int color = data.getIntExtra("color", Color.BLACK);
                String font = data.getStringExtra("font");

                TextEntity item = new TextEntity(content, getResources());
                item.textColor = color;
                Drawable drawable = item.drawable;
                if (drawable != null) {
                    TextDrawable textDrawable = (TextDrawable) drawable;
                    textDrawable.textColor = color;
                    textDrawable.textPaint.setColor(color);
                    textDrawable.invalidateSelf();
                }
                item.setFont(this, font);
                final float dx = (stickerView.getWidth() - item.width) / 2.0f;
                final float dy = (stickerView.getHeight() - item.height) / 2.0f;
                final float angle = 0.0f;
                item.placeAt(this, dx, dy, angle);
                item.isTemplate = false;
                item.isText = true;
                stickerView.addEntity(item);

                if (SessionData.getInstance().entities != null) {
                    SessionData.getInstance().entities.add(item);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 115) {
            // Edits the double-tapped text in place; when selectedOverlay is not a TextEntity, the
            // result is ignored. New content is split into lines on newlines and the bounds are
            // recomputed, so the drawable resizes to the new text.
            if (data != null) {
                String content = data.getStringExtra("content");
                int color = data.getIntExtra("color", Color.BLACK);
                String font = data.getStringExtra("font");
                if (selectedOverlay instanceof TextEntity) {
                    TextEntity item = (TextEntity) selectedOverlay;
                    item.textColor = color;
                    Drawable drawable = item.drawable;
                    if (drawable != null) {
                        TextDrawable textDrawable = (TextDrawable) drawable;
                        textDrawable.textColor = color;
                        textDrawable.textPaint.setColor(color);
                        textDrawable.invalidateSelf();
                    }
                    item.setFont(this, font);
                    item.text = content;
                    Drawable textContentDrawable = item.drawable;
                    if (textContentDrawable != null) {
                        TextDrawable textDrawable = (TextDrawable) textContentDrawable;
                        textDrawable.text = content;
                        textDrawable.lines = content.split("\n");
                        textDrawable.updateBounds();
                        textDrawable.invalidateSelf();
                    }
                }
            }
        }
    }

    /**
     * Sets the backdrop source and rebuilds the backdrop at blurRadius. A path containing bg0
     * means a backdrop from the user's photo: the first photo item is reset to originalImagePath
     * and that path is used, and nothing happens while that item has no path. A null or empty
     * path, or no layout yet, is ignored.
     */
    public void applyImagePath(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }

        if (photoLayout == null) {
            return;
        }

        List<PhotoItem> photoItems = selectedFrame.photoItems;
        if (path.contains("bg0")) {
            if (selectedFrame == null || photoItems.isEmpty() ||
                    photoItems.get(0).imagePath == null ||
                    photoItems.get(0).imagePath.isEmpty()) {
                return;
            }

            photoItems.get(0).imagePath = originalImagePath;
            path = photoItems.get(0).imagePath;
        }
        currentImagePath = path;
        photoLayout.updateBackground(path, blurRadius);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_save, whose action_save item onOptionsItemSelected handles, and returns
        // true so the menu is shown.
        Log.e("msg", "onCreateOptionsMenu-> " + super.onCreateOptionsMenu(menu));
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the layout's bitmaps with recycleImages(true); applyFrame passes false when it
        // rebuilds.
        if (photoLayout != null) {
            photoLayout.recycleImages(true);
        }
    }

    /**
     * A double-tapped text becomes the selected overlay and opens the text editor prefilled.
     */
    @Override
    public void onEntityDoubleClick(MotionEntity entity) {
        if (entity instanceof TextEntity) {
            TextEntity textEntity = (TextEntity) entity;
            selectedOverlay = textEntity;
            Intent intent = new Intent(this, AddTextItemActivity.class);
            intent.putExtra("content", textEntity.text);
            intent.putExtra("color", textEntity.textColor);
            intent.putExtra("font", textEntity.font);
            // The 115 result writes the edited text back into selectedOverlay.
            startActivityForResult(intent, 115);
        }
    }

    @Override
    public void onPhotoClick(FrameImageView view) {
        // Clearing pendingPhotoView makes setSourceImage send the picked image to this framed
        // photo.
        selectedItemView = view;
        pendingPhotoView = null;
        pickImage();
    }

    @Override
    public void onBackgroundClick(BackgroundImageView view) {
        // selectedItemView is left as it is; the pending backdrop takes priority in
        // setSourceImage.
        pendingPhotoView = view;
        pickImage();
    }

    /**
     * The system picker's result (222) goes through the crop screen into setSourceImage.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 222);
    }

    /**
     * The frame index is saved without the shift by the stored frames, which loadFrames adds back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Example: with 3 stored and 10 bundled frames and frame 5 selected, 5 - (13 - 10) = 2 is
        // saved.
        outState.putInt("mSelectedTemplateItemIndex", frameItems.indexOf(selectedFrame)
                - (frameItems.size() - PipFrameProvider.getAssetFrames().size()));
        // Only originalImagePath is saved, as a one-element list, which onCreate puts back into
        // the frame's first photo item.
        outState.putStringArrayList("photoItemImagePaths", new ArrayList<>(Collections.singletonList(originalImagePath)));
        // The entities are copied into a new list for the bundle; onCreate hands them back to the
        // MotionView.
        outState.putParcelableArrayList("mPhotoViewImageEntities", new ArrayList<>(stickerView.entities));
    }
}
