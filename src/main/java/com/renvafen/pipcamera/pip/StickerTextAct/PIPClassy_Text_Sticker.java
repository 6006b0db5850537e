/*
 * Provides an editor screen for turning typed text into a sticker image. The user confirms text
 * into a preview TextView. The user can then change its size, colour, font, pattern and blur, and
 * the done button draws the preview into a bitmap. That bitmap is placed in
 * SharedState.stickerBitmap, and the screen finishes with result code -2. Every tab except "add
 * text" is refused while mainPanel is GONE, and only a confirmed text makes mainPanel visible.
 * hideTextPanels is the shared step that closes the five option panels before one is reopened. A
 * screen wake lock is created once, acquired on each resume and released on each pause.
 */
package com.renvafen.pipcamera.pip.StickerTextAct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvafen.pipcamera.R;
import com.renvafen.pipcamera.ads.AdsManager;
import com.renvafen.pipcamera.ads.BannerAdListener;
import com.renvafen.pipcamera.common.util.SharedState;
import com.renvafen.pipcamera.pip.adapter.FontAdapter;
import com.renvafen.pipcamera.pip.adapter.PatternAdapter;
import com.renvafen.pipcamera.utils.MyApplication;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.ColorPreviewClickListener;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.builder.PositiveButtonListener;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.io.IOException;

/**
 * Holds every view reference and the editing state (selected colour, font list, pattern ids,
 * rendered bitmap) as fields. The listeners created in onCreate read and write these fields
 * directly.
 */
public class PIPClassy_Text_Sticker extends AppCompatActivity {
    /**
     * These six tab icons are static, so they belong to the class rather than to one screen
     * instance, and each onCreate rebinds them to the new layout's views.
     */
    public static ImageView addTextIcon;
    public static ImageView blurIcon;
    public static ImageView colorIcon;
    public static ImageView patternIcon;
    public static ImageView sizeIcon;
    public static ImageView styleIcon;
    public ImageView innerBlurIcon;
    public LinearLayout addTextPanel;
    public LinearLayout addTextTab;
    public LinearLayout blurTab;
    public TextView backButton;
    /**
     * Filled only by the done button, which renders the preview into it and publishes it through
     * SharedState.stickerBitmap.
     */
    public Bitmap bitmap;
    public LinearLayout colorTab;
    public ImageView normalBlurIcon;
    public ImageView outerBlurIcon;
    public ImageView solidBlurIcon;
    public LinearLayout patternTab;
    public LinearLayout sizeTab;
    public LinearLayout styleTab;
    public LinearLayout textBlurPanel;
    public LinearLayout textPatternPanel;
    public LinearLayout textSizePanel;
    public LinearLayout textStylePanel;
    /**
     * Asset file names under "fonts", read once in onCreate and passed whole to FontAdapter each
     * time the style tab opens. If listing the assets throws, the field stays null.
     */
    public String[] fontNames;
    public LinearLayout innerBlurOption;
    public LinearLayout mainPanel;
    public LinearLayout normalBlurOption;
    public LinearLayout outerBlurOption;
    public LinearLayout solidBlurOption;
    /**
     * Replaced by a new FontAdapter on every style tab tap rather than reused.
     */
    public FontAdapter styleAdapter;
    public TextView doneButton;
    public ImageView addTextDoneButton;
    public EditText inputText;
    public TextView textPreview;
    public SeekBar sizeSeekBar;
    public RecyclerView patternList;
    public RecyclerView styleList;
    /**
     * Like styleAdapter, a new PatternAdapter is built on every pattern tab tap.
     */
    public PatternAdapter patternAdapter;
    /**
     * Twenty-one pattern drawables, pattern_00 through pattern_20, handed to PatternAdapter in
     * this order.
     */
    public int[] patternIds = {R.drawable.pattern_00, R.drawable.pattern_01, R.drawable.pattern_02,
            R.drawable.pattern_03, R.drawable.pattern_04, R.drawable.pattern_05, R.drawable.pattern_06,
            R.drawable.pattern_07, R.drawable.pattern_08, R.drawable.pattern_09, R.drawable.pattern_10,
            R.drawable.pattern_11, R.drawable.pattern_12, R.drawable.pattern_13, R.drawable.pattern_14,
            R.drawable.pattern_15, R.drawable.pattern_16, R.drawable.pattern_17, R.drawable.pattern_18,
            R.drawable.pattern_19, R.drawable.pattern_20};
    public float lastX = 0.0f, lastY = 0.0f;
    public float lastDistance = 0.0f;
    /**
     * Start colour for the next colour picker. It changes only when the picker's OK button is
     * pressed, so cancelling keeps the previous choice.
     */
    public int selectedColor = Color.WHITE;
    /**
     * Assigned only on the Facebook banner path; on the admob path a local variable holds the
     * banner, so this stays null and onDestroy skips destroying it.
     */
    public AdView adView;
    /**
     * Created in onCreate and paired acquire/release in onResume and onPause, so it is held only
     * while the screen is in the foreground.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Finishes directly with RESULT_CANCELED after the helper call, instead of going through the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        StickerTextHelper.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Runs setup in a fixed order: layout, wake lock, ad handling, view lookups, initial tab
     * state, then all listeners. The lookups must come before the listeners, because every
     * listener reads these fields.
     */
    @Override
    @SuppressLint({"InvalidWakeLockTag", "WrongConstant"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pipclassy1_activity_text);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on and bright while held. It is only created here;
        // onResume acquires it and onPause releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");


        //--------- Start Advertisement -----------------//
        if (MyApplication.adCounter == MyApplication.adInterval) {
            // Interstitial pacing: each entry while adCounter differs from adInterval adds one.
            // When they are equal and ads are on, the counter resets to 0 and an ad is shown. With
            // interval 3 and counter 1, the next two entries raise it to 2 and 3, and the entry
            // after that shows the ad. If showAds is false at equality, the counter stays at the
            // interval.
            if (MyApplication.adSettings.showAds) {
                MyApplication.adCounter = 0;
                AdsManager.getInstance(PIPClassy_Text_Sticker.this).showAd();
            }
        } else {
            // Counting up only in the unequal branch means the counter reaches the interval
            // exactly and then waits there for the equality check.
            MyApplication.adCounter = MyApplication.adCounter + 1;
        }
        // The network name is compared exactly with "admob". Any other value takes the Facebook
        // banner branch.
        if (MyApplication.adNetwork.equals("admob")) {
            if (MyApplication.adSettings.showAds) {
                // This local shadows the adView field; the two branches use different banner
                // classes under the same name.
                com.google.android.gms.ads.AdView adView = findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(MyApplication.adSettings.getAdRequest());
            } else {
                // INVISIBLE rather than GONE keeps the banner's space in the layout when ads are
                // off.
                findViewById(R.id.adView).setVisibility(View.INVISIBLE);
            }
        } else {
            // Builds a 50dp-high Facebook banner from the placement id stored in the string
            // resources, with a BannerAdListener tied to this activity.
            adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            AdListener adListener = new BannerAdListener(PIPClassy_Text_Sticker.this);
            // Request an ad
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());

            // The Facebook banner is created in code, so it has to be added to the container view
            // from the layout by hand.
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.addView(adView);

            adView.loadAd();
        }



        // Binds every view used by the listeners below; all later code assumes these ids exist in
        // pipclassy1_activity_text.
        sizeSeekBar = findViewById(R.id.seekbar_size);
        textPreview = findViewById(R.id.tv_edit);
        inputText = findViewById(R.id.et_text);
        mainPanel = findViewById(R.id.layout_main);
        backButton = findViewById(R.id.img_back);
        doneButton = findViewById(R.id.img_done);
        addTextDoneButton = findViewById(R.id.img_done_add_text);
        addTextTab = findViewById(R.id.layout_img_add_text);
        sizeTab = findViewById(R.id.layout_img_text_size);
        colorTab = findViewById(R.id.layout_img_text_color);
        styleTab = findViewById(R.id.layout_img_text_style);
        patternTab = findViewById(R.id.layout_img_text_pattern);
        blurTab = findViewById(R.id.layout_img_text_blur);
        addTextIcon = findViewById(R.id.addtextiv);
        sizeIcon = findViewById(R.id.sizeiv);
        colorIcon = findViewById(R.id.coloriv);
        styleIcon = findViewById(R.id.styleiv);
        patternIcon = findViewById(R.id.patterniv);
        blurIcon = findViewById(R.id.bluriv);
        addTextPanel = findViewById(R.id.layout_add_text);
        textSizePanel = findViewById(R.id.layout_text_size);
        textStylePanel = findViewById(R.id.layout_text_style);
        textPatternPanel = findViewById(R.id.layout_text_pattern);
        textBlurPanel = findViewById(R.id.layout_text_blur);
        styleList = findViewById(R.id.rcv_text_style);
        patternList = findViewById(R.id.rcv_pattern);
        outerBlurOption = findViewById(R.id.layout_outer);
        innerBlurOption = findViewById(R.id.layout_inner);
        normalBlurOption = findViewById(R.id.layout_normal);
        solidBlurOption = findViewById(R.id.layout_solid);
        outerBlurIcon = findViewById(R.id.img_outer_blur);
        innerBlurIcon = findViewById(R.id.img_inner_blur);
        normalBlurIcon = findViewById(R.id.img_normal_blur);
        solidBlurIcon = findViewById(R.id.img_solid_blur);

        // The seek bar and the preview both start at 15, the same value the seek bar listener
        // treats as its lower threshold.
        sizeSeekBar.setProgress(15);
        textPreview.setTextSize(15.0F);
        // Starts with the add-text tab shown as pressed and every other tab unpressed, matching
        // the add-text panel being the starting panel.
        addTextIcon.setImageResource(R.drawable.addtext_press);
        sizeIcon.setImageResource(R.drawable.size_unpress);
        styleIcon.setImageResource(R.drawable.style_unpress);
        colorIcon.setImageResource(R.drawable.color_unpress);
        patternIcon.setImageResource(R.drawable.pattern_unpress);
        blurIcon.setImageResource(R.drawable.blur_unpress);
        try {
            // Lists only the names directly inside the "fonts" asset folder; fonts are loaded from
            // these names elsewhere.
            fontNames = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cancels the same way as the back key, but without the StickerTextHelper call.
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        sizeSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Only progress above 15 changes the size, passed as sp because setTextSize(float)
                // uses scaled pixels. Progress 30 gives 30sp text. Dragging from 30 down to 10
                // leaves the size at the last value above 15 that was reported, such as 16.
                if (i > 15) {
                    textPreview.setTextSize(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addTextDoneButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty field is refused; text made only of spaces passes this
                // check.
                if (inputText.getText().toString().equals("")) {
                    Toast.makeText(PIPClassy_Text_Sticker.this, PIPClassy_Text_Sticker.this.getResources().getString(R.string.pls_add_text), 100).show();
                    return;
                }
                // Confirming text closes the option panels and shows mainPanel, which is what
                // unlocks the size, colour, style, pattern and blur tabs.
                hideTextPanels();
                mainPanel.setVisibility(View.VISIBLE);
                addTextPanel.setVisibility(View.GONE);
                textPreview.setVisibility(View.VISIBLE);
                // Every confirmed text resets the preview to black.
                textPreview.setTextColor(Color.BLACK);
                // The preview receives a copy of the text at this moment; later typing in
                // inputText does not reach the preview until this button is pressed again.
                textPreview.setText(PIPClassy_Text_Sticker.this.inputText.getText().toString());
                // Sent to the input field as if the keyboard's done key had been pressed.
                inputText.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        });
        // The add-text tab is never gated, so the user can always return to edit the text.
        addTextTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the five option panels so that only the add-text panel opens.
                hideTextPanels();
                addTextIcon.setImageResource(R.drawable.addtext_press);
                sizeIcon.setImageResource(R.drawable.size_unpress);
                styleIcon.setImageResource(R.drawable.style_unpress);
                colorIcon.setImageResource(R.drawable.color_unpress);
                patternIcon.setImageResource(R.drawable.pattern_unpress);
                blurIcon.setImageResource(R.drawable.blur_unpress);
                addTextPanel.setVisibility(View.VISIBLE);
            }
        });
        sizeTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gate shared by the other five tabs: while mainPanel is GONE, a toast asks for
                // text, the icons are reset to show add-text as pressed, and nothing else happens.
                if (mainPanel.getVisibility() == View.GONE) {
                    Toast.makeText(PIPClassy_Text_Sticker.this, PIPClassy_Text_Sticker.this.getResources().getString(R.string.pls_add_text), 100).show();
                    addTextIcon.setImageResource(R.drawable.addtext_press);
                    sizeIcon.setImageResource(R.drawable.size_unpress);
                    styleIcon.setImageResource(R.drawable.style_unpress);
                    colorIcon.setImageResource(R.drawable.color_unpress);
                    patternIcon.setImageResource(R.drawable.pattern_unpress);
                    blurIcon.setImageResource(R.drawable.blur_unpress);
                    return;
                }
                // Closes whichever option panel is open and marks only the size icon as pressed
                // before showing the size panel.
                hideTextPanels();
                addTextIcon.setImageResource(R.drawable.addtext_unpress);
                sizeIcon.setImageResource(R.drawable.size_press);
                styleIcon.setImageResource(R.drawable.style_unpress);
                colorIcon.setImageResource(R.drawable.color_unpress);
                patternIcon.setImageResource(R.drawable.pattern_unpress);
                blurIcon.setImageResource(R.drawable.blur_unpress);
                textSizePanel.setVisibility(View.VISIBLE);
            }
        });
        colorTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as the size tab: no picker opens until text has been confirmed.
                if (mainPanel.getVisibility() == View.GONE) {
                    Toast.makeText(PIPClassy_Text_Sticker.this, PIPClassy_Text_Sticker.this.getResources().getString(R.string.pls_add_text), 100).show();
                    addTextIcon.setImageResource(R.drawable.addtext_press);
                    sizeIcon.setImageResource(R.drawable.size_unpress);
                    styleIcon.setImageResource(R.drawable.style_unpress);
                    colorIcon.setImageResource(R.drawable.color_unpress);
                    patternIcon.setImageResource(R.drawable.pattern_unpress);
                    blurIcon.setImageResource(R.drawable.blur_unpress);
                    return;
                }

                // The colour tab opens a dialog instead of a panel, so after hiding the panels
                // only the icon state changes in this activity.
                hideTextPanels();
                addTextIcon.setImageResource(R.drawable.addtext_unpress);
                sizeIcon.setImageResource(R.drawable.size_unpress);
                styleIcon.setImageResource(R.drawable.style_unpress);
                colorIcon.setImageResource(R.drawable.color_press);
                patternIcon.setImageResource(R.drawable.pattern_unpress);
                blurIcon.setImageResource(R.drawable.blur_unpress);
                // A new builder and dialog are made on every tap, so no picker state carries over
                // except through selectedColor.
                ColorPickerDialogBuilder colorPickerDialog = new ColorPickerDialogBuilder(PIPClassy_Text_Sticker.this);
                colorPickerDialog.builder.setTitle("Choose color");
                // The first start color is seeded from selectedColor, which begins as opaque white.
                colorPickerDialog.initialColor[0] = selectedColor;
                // Flower-shaped wheel with density 12, which sets how finely the wheel's colour
                // samples are spaced.
                colorPickerDialog.colorPickerView.setRenderer(SharedState.wheelRenderer(ColorPickerView.WHEEL_TYPE.FLOWER));
                colorPickerDialog.colorPickerView.setDensity(12);

                // Registered with the picker view but does nothing, so live colour changes are not
                // shown on the preview while dragging.
                OnColorChangedListener colorListener = new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {

                    }
                };

                colorPickerDialog.colorPickerView.colorChangedListeners.add(colorListener);

                // Runs on OK with the picker's final colour; it is the only place textPreview's
                // colour and selectedColor change from the picker.
                ColorPickerClickListener selectListener = new ColorPickerClickListener() {
                    @Override
                    public void onClick(int position, int color) {
                        colorIcon.setImageResource(R.drawable.color_unpress);
                        // The picked colour goes to the preview and seeds the next opening.
                        textPreview.setTextColor(color);
                        selectedColor = color;
                    }
                };


                // The OK button goes through PositiveButtonListener, which receives both the
                // builder and selectListener.
                colorPickerDialog.builder.setPositiveButton("ok", new PositiveButtonListener(colorPickerDialog, selectListener));

                // Cancelling only resets the colour icon; the preview and selectedColor keep their
                // previous values.
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        colorIcon.setImageResource(R.drawable.color_unpress);
                    }
                };

                colorPickerDialog.builder.setNegativeButton("cancel", cancelListener);

                // Build the picker: start colors, optional sliders, hex input and preview row
                Context context = colorPickerDialog.builder.getContext();
                // The lines from here to the dialog's show call set up the picker view and its
                // optional rows on the builder's fields before create() is called.
                ColorPickerView pickerView = colorPickerDialog.colorPickerView;
                Integer[] startColors = colorPickerDialog.initialColor;
                // The offset chosen by getStartOffset() is used both as the picker's start index and to
                // pick the initial color.
                int startOffset = colorPickerDialog.getStartOffset(startColors);
                // The picker view keeps the whole start-colour array and the chosen index, so that
                // its own preview cells can switch between them.
                pickerView.initialColors = startColors;
                pickerView.colorSelection = startOffset;
                // The index from getStartOffset selects the colour the wheel is placed on. With
                // the array seeded from selectedColor, that colour is pure white on first use.
                Integer startColor = startColors[startOffset];
                // A null entry at the start offset falls back to opaque white.
                pickerView.setColor(startColor == null ? Color.WHITE : startColor, true);
                // Each optional part (lightness slider, alpha slider, hex field, preview row) is
                // added to pickerContainer only when its flag is set. Their order here is the order they
                // appear in the dialog.
                if (colorPickerDialog.isLightnessSliderEnabled) {
                    // Each slider is as wide as the dialog and as tall as the
                    // default_slider_height dimension, converted to pixels.
                    LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            ColorPickerDialogBuilder.getDimensionAsPx(context, R.dimen.default_slider_height));
                    colorPickerDialog.lightnessSlider = new LightnessSlider(context);
                    colorPickerDialog.lightnessSlider.setLayoutParams(sliderParams);
                    colorPickerDialog.pickerContainer.addView(colorPickerDialog.lightnessSlider);
                    // Linking the slider to the picker view comes before setting the slider's
                    // colour, so both start from the same getStartColor value.
                    pickerView.setLightnessSlider(colorPickerDialog.lightnessSlider);
                    colorPickerDialog.lightnessSlider.setColor(colorPickerDialog.getStartColor(colorPickerDialog.initialColor));
                }
                // The alpha slider follows the lightness slider in the container, so when both are
                // enabled, lightness is shown above alpha.
                if (colorPickerDialog.isAlphaSliderEnabled) {
                    LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            ColorPickerDialogBuilder.getDimensionAsPx(context, R.dimen.default_slider_height));
                    colorPickerDialog.alphaSlider = new AlphaSlider(context);
                    colorPickerDialog.alphaSlider.setLayoutParams(sliderParams);
                    colorPickerDialog.pickerContainer.addView(colorPickerDialog.alphaSlider);
                    // As with the lightness slider, the picker view is told about the alpha slider
                    // before the slider's start colour is set.
                    pickerView.setAlphaSlider(colorPickerDialog.alphaSlider);
                    colorPickerDialog.alphaSlider.setColor(colorPickerDialog.getStartColor(colorPickerDialog.initialColor));
                }
                // The hex field is inflated from a layout, limited to one line and added hidden.
                if (colorPickerDialog.isColorEditEnabled) {
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    colorPickerDialog.colorEdit = (EditText) View.inflate(context, R.layout.pipclassy1_picker_edit, null);
                    colorPickerDialog.colorEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                    colorPickerDialog.colorEdit.setSingleLine();
                    colorPickerDialog.colorEdit.setVisibility(View.GONE);
                    // The length limit depends on isAlphaSliderEnabled, the flag that adds the alpha
                    // slider: 9 characters when it is set, 7 otherwise. That is room for "#AARRGGBB"
                    // versus "#RRGGBB".
                    colorPickerDialog.colorEdit.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(colorPickerDialog.isAlphaSliderEnabled ? 9 : 7)});
                    colorPickerDialog.pickerContainer.addView(colorPickerDialog.colorEdit, editParams);
                    // The field's first text is the start colour written by SharedState.hexString;
                    // the alpha flag passed in decides whether the alpha part is included.
                    colorPickerDialog.colorEdit.setText(SharedState.hexString(
                            colorPickerDialog.getStartColor(colorPickerDialog.initialColor), colorPickerDialog.isAlphaSliderEnabled));
                    // After this call the picker view is given the hex field.
                    pickerView.setColorEdit(colorPickerDialog.colorEdit);
                }
                if (colorPickerDialog.isPreviewEnabled) {
                    // The preview row is inflated hidden, filled with cells, and only made visible
                    // after the cells are added.
                    colorPickerDialog.colorPreview = (LinearLayout) View.inflate(context, R.layout.pipclassy1_color_preview, null);
                    colorPickerDialog.colorPreview.setVisibility(View.GONE);
                    colorPickerDialog.pickerContainer.addView(colorPickerDialog.colorPreview);
                    // One preview cell is added per start color. The loop stops at the first null
                    // entry or after pickerCount cells, whichever comes first.
                    if (colorPickerDialog.initialColor.length != 0) {
                        // Example: with initialColor {WHITE, null, null, null, null} and
                        // pickerCount 5, the loop adds one cell and stops at index 1 on the null
                        // entry.
                        for (int index = 0; index < colorPickerDialog.initialColor.length && index < colorPickerDialog.pickerCount
                                && colorPickerDialog.initialColor[index] != null; index++) {
                            LinearLayout selectorLayout = (LinearLayout) View.inflate(context,
                                    R.layout.pipclassy1_color_selector, null);
                            ((ImageView) selectorLayout.findViewById(R.id.image_preview))
                                    .setImageDrawable(new ColorDrawable(colorPickerDialog.initialColor[index]));
                            colorPickerDialog.colorPreview.addView(selectorLayout);
                        }
                    } else {
                        ((ImageView) View.inflate(context, R.layout.pipclassy1_color_selector, null))
                                .setImageDrawable(new ColorDrawable(Color.WHITE));
                    }
                    // The row must be VISIBLE before the loop below, because that loop wires
                    // clicks only when the row is visible and has children.
                    colorPickerDialog.colorPreview.setVisibility(View.VISIBLE);
                    LinearLayout previewLayout = colorPickerDialog.colorPreview;
                    Integer selectedIndex = colorPickerDialog.getStartOffset(colorPickerDialog.initialColor);
                    if (previewLayout != null) {
                        // The picker view keeps a reference to the row so that it can update the
                        // cells when another colour is chosen.
                        pickerView.colorPreview = previewLayout;
                        // With no index from getStartOffset(), the first preview cell is the one given
                        // the white background.
                        if (selectedIndex == null) {
                            selectedIndex = 0;
                        }
                        // Each LinearLayout child gets its image tagged with its index and made
                        // clickable, and the selected index's cell gets a white background.
                        // ColorPreviewClickListener receives the picker view for those clicks.
                        int childCount = previewLayout.getChildCount();
                        if (childCount != 0 && previewLayout.getVisibility() == View.VISIBLE) {
                            for (int index = 0; index < childCount; index++) {
                                View child = previewLayout.getChildAt(index);
                                if (child instanceof LinearLayout) {
                                    LinearLayout childLayout = (LinearLayout) child;
                                    if (index == selectedIndex) {
                                        childLayout.setBackgroundColor(Color.WHITE);
                                    }
                                    ImageView previewImage = childLayout.findViewById(R.id.image_preview);
                                    previewImage.setClickable(true);
                                    previewImage.setTag(index);
                                    previewImage.setOnClickListener(new ColorPreviewClickListener(pickerView));
                                }
                            }
                        }
                    }
                }
                // The dialog is created only after all optional rows are in pickerContainer, so
                // each row appears in the built dialog.
                colorPickerDialog.builder.create().show();
            }
        });
        styleTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as the other option tabs before the font grid opens.
                if (mainPanel.getVisibility() == View.GONE) {
                    Toast.makeText(PIPClassy_Text_Sticker.this, PIPClassy_Text_Sticker.this.getResources().getString(R.string.pls_add_text), 100).show();
                    addTextIcon.setImageResource(R.drawable.addtext_press);
                    sizeIcon.setImageResource(R.drawable.size_unpress);
                    styleIcon.setImageResource(R.drawable.style_unpress);
                    colorIcon.setImageResource(R.drawable.color_unpress);
                    patternIcon.setImageResource(R.drawable.pattern_unpress);
                    blurIcon.setImageResource(R.drawable.blur_unpress);
                    return;
                }
                hideTextPanels();
                addTextIcon.setImageResource(R.drawable.addtext_unpress);
                sizeIcon.setImageResource(R.drawable.size_unpress);
                styleIcon.setImageResource(R.drawable.style_press);
                colorIcon.setImageResource(R.drawable.color_unpress);
                patternIcon.setImageResource(R.drawable.pattern_unpress);
                blurIcon.setImageResource(R.drawable.blur_unpress);
                textStylePanel.setVisibility(View.VISIBLE);
                // The font adapter is rebuilt from fontNames each time and shown in a three-column
                // grid.
                styleAdapter = new FontAdapter(PIPClassy_Text_Sticker.this, fontNames);
                styleList.setAdapter(styleAdapter);
                styleList.setLayoutManager(new GridLayoutManager(PIPClassy_Text_Sticker.this, 3));
            }
        });
        patternTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as the other option tabs before the pattern grid opens.
                if (mainPanel.getVisibility() == View.GONE) {
                    Toast.makeText(PIPClassy_Text_Sticker.this, PIPClassy_Text_Sticker.this.getResources().getString(R.string.pls_add_text), 100).show();
                    addTextIcon.setImageResource(R.drawable.addtext_press);
                    sizeIcon.setImageResource(R.drawable.size_unpress);
                    styleIcon.setImageResource(R.drawable.style_unpress);
                    colorIcon.setImageResource(R.drawable.color_unpress);
                    patternIcon.setImageResource(R.drawable.pattern_unpress);
                    blurIcon.setImageResource(R.drawable.blur_unpress);
                    return;
                }
                hideTextPanels();
                addTextIcon.setImageResource(R.drawable.addtext_unpress);
                sizeIcon.setImageResource(R.drawable.size_unpress);
                styleIcon.setImageResource(R.drawable.style_unpress);
                colorIcon.setImageResource(R.drawable.color_unpress);
                patternIcon.setImageResource(R.drawable.pattern_press);
                blurIcon.setImageResource(R.drawable.blur_unpress);
                textPatternPanel.setVisibility(View.VISIBLE);
                // The pattern adapter is rebuilt from patternIds each time, also in a three-column
                // grid.
                patternAdapter = new PatternAdapter(PIPClassy_Text_Sticker.this, patternIds);
                patternList.setAdapter(patternAdapter);
                patternList.setLayoutManager(new GridLayoutManager(PIPClassy_Text_Sticker.this, 3));
            }
        });
        blurTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as the other option tabs before the blur panel opens.
                if (mainPanel.getVisibility() == View.GONE) {
                    Toast.makeText(PIPClassy_Text_Sticker.this, PIPClassy_Text_Sticker.this.getResources().getString(R.string.pls_add_text), 100).show();
                    addTextIcon.setImageResource(R.drawable.addtext_press);
                    sizeIcon.setImageResource(R.drawable.size_unpress);
                    styleIcon.setImageResource(R.drawable.style_unpress);
                    colorIcon.setImageResource(R.drawable.color_unpress);
                    patternIcon.setImageResource(R.drawable.pattern_unpress);
                    blurIcon.setImageResource(R.drawable.blur_unpress);
                    return;
                }
                hideTextPanels();
                addTextIcon.setImageResource(R.drawable.addtext_unpress);
                sizeIcon.setImageResource(R.drawable.size_unpress);
                styleIcon.setImageResource(R.drawable.style_unpress);
                colorIcon.setImageResource(R.drawable.color_unpress);
                patternIcon.setImageResource(R.drawable.pattern_unpress);
                blurIcon.setImageResource(R.drawable.blur_press);
                textBlurPanel.setVisibility(View.VISIBLE);
            }
        });
        // The four blur options act as one choice group: the tapped option gets select_round, the
        // other three get uncheck, and applyBlur replaces any earlier mask filter on the preview.
        outerBlurOption.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outerBlurIcon.setImageResource(R.drawable.select_round);
                innerBlurIcon.setImageResource(R.drawable.uncheck);
                solidBlurIcon.setImageResource(R.drawable.uncheck);
                normalBlurIcon.setImageResource(R.drawable.uncheck);
                // Outer blur, passed to applyBlur.
                applyBlur(textPreview, BlurMaskFilter.Blur.OUTER);
            }
        });
        solidBlurOption.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                solidBlurIcon.setImageResource(R.drawable.select_round);
                innerBlurIcon.setImageResource(R.drawable.uncheck);
                outerBlurIcon.setImageResource(R.drawable.uncheck);
                normalBlurIcon.setImageResource(R.drawable.uncheck);
                // Solid blur, passed to applyBlur.
                applyBlur(textPreview, BlurMaskFilter.Blur.SOLID);
            }
        });
        normalBlurOption.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                normalBlurIcon.setImageResource(R.drawable.select_round);
                innerBlurIcon.setImageResource(R.drawable.uncheck);
                outerBlurIcon.setImageResource(R.drawable.uncheck);
                solidBlurIcon.setImageResource(R.drawable.uncheck);
                // Normal blur, passed to applyBlur.
                applyBlur(textPreview, BlurMaskFilter.Blur.NORMAL);
            }
        });
        innerBlurOption.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                innerBlurIcon.setImageResource(R.drawable.select_round);
                normalBlurIcon.setImageResource(R.drawable.uncheck);
                outerBlurIcon.setImageResource(R.drawable.uncheck);
                solidBlurIcon.setImageResource(R.drawable.uncheck);
                // Inner blur, passed to applyBlur.
                applyBlur(textPreview, BlurMaskFilter.Blur.INNER);
            }
        });
        doneButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the preview rather than inputText, so the done button needs text that was
                // confirmed through the add-text button.
                if (textPreview.getText().toString().equals("")) {
                    Toast.makeText(PIPClassy_Text_Sticker.this, PIPClassy_Text_Sticker.this.getResources().getString(R.string.pls_add_text), 100).show();
                    return;
                }
                // Panels are hidden first, and the cursor is turned off so that it is not drawn
                // into the bitmap.
                hideTextPanels();
                textPreview.clearFocus();
                textPreview.setCursorVisible(false);
                // The bitmap matches the preview's current on-screen size, so the preview must
                // already have been laid out with a width and height above zero.
                int measuredHeight = textPreview.getHeight();
                int measuredWidth = textPreview.getWidth();
                // Fixing the layout params to the measured size keeps the preview at the size the
                // bitmap was made for.
                textPreview.setLayoutParams(new LinearLayout.LayoutParams(measuredWidth, measuredHeight));
                // ARGB_8888 has an alpha channel, so pixels the preview does not paint stay
                // transparent in the sticker.
                bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Laying the view out at the origin makes it draw from the bitmap's top-left
                // corner instead of its on-screen position.
                textPreview.layout(0, 0, measuredWidth, measuredHeight);
                textPreview.draw(canvas);
                // Hand the rendered text bitmap over to the caller
                if ((SharedState.stickerBitmap = bitmap) != null) {
                    // The result is set and the screen closed only after the bitmap has been
                    // stored in SharedState.stickerBitmap.
                    setResult(-2);
                    // Result code -2 together with SharedState.stickerBitmap is how the rendered
                    // sticker reaches the caller.
                    finish();
                }
            }
        });
    }

    /**
     * Radius is the text size in pixels divided by ten: 20sp at density 2 is 40px, giving radius
     * 4. Later size changes do not resize an existing blur; the radius is computed again only on
     * the next blur tap. The Blur value chooses which part of each glyph the blur affects.
     */
    @SuppressLint("WrongConstant")
    public void applyBlur(TextView textView, BlurMaskFilter.Blur blur) {
        // A BlurMaskFilter on a text paint is not drawn with hardware acceleration, so without
        // this the blur would not show.
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textView.getPaint().setMaskFilter(new BlurMaskFilter(textView.getTextSize() / 10.0F, blur));
    }

    /**
     * Hides the five option panels but leaves mainPanel alone; each tab calls it first and then
     * shows at most one panel, so only one panel is ever open.
     */
    @SuppressLint("WrongConstant")
    public void hideTextPanels() {
        addTextPanel.setVisibility(View.GONE);
        textSizePanel.setVisibility(View.GONE);
        textStylePanel.setVisibility(View.GONE);
        textPatternPanel.setVisibility(View.GONE);
        textBlurPanel.setVisibility(View.GONE);
    }


    /**
     * Only the Facebook banner is destroyed here; on the admob path the field is null.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

            // Acquired on every resume, with no timeout; the release in onPause makes each acquire
            // match one release.
            wakeLock.acquire();

    }

    @Override
    public void onPause() {
        // Released before super.onPause, so the screen may dim again once the activity leaves the
        // foreground.
        wakeLock.release();
        super.onPause();
    }
}
