/*
 * Drives the text-sticker activity through its controls and checks the results: refusals before
 * any text is confirmed, the styling tabs, text size, the colour dialog, fonts, pattern fills,
 * blur filters, and the result code set by done and back. It also covers the ad counter and the
 * choice of banner network, and tests the colour-picker builder, sliders and wheel on their own.
 * The ad settings, the AdsManager singleton and the shared stickerBitmap are static, so
 * resetStatics restores them around every test. open and openWithText are the usual ways in; touch
 * sends a single ACTION_DOWN.
 */
package com.renvafen.pipcamera;

import static org.junit.Assert.*;
import static com.renvafen.pipcamera.TestSupport.click;
import static org.robolectric.Shadows.shadowOf;
import static com.renvafen.pipcamera.common.util.SharedState.stickerBitmap;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;
import com.renvafen.pipcamera.ads.AdsManager;
import com.renvafen.pipcamera.pip.StickerTextAct.PIPClassy_Text_Sticker;
import com.renvafen.pipcamera.pip.adapter.FontAdapter;
import com.renvafen.pipcamera.pip.adapter.PatternAdapter;
import com.renvafen.pipcamera.utils.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TextStickerScreenTest {
    /**
     * Read once from the string resource; every refusal is checked by comparing the latest toast
     * with it.
     */
    private static final String PLS_ADD_TEXT = RuntimeEnvironment.getApplication().getString(R.string.pls_add_text);

    /**
     * Runs both before and after each test so static ad state and stickerBitmap never carry over,
     * and the counter tests always start at counter 0 with interval 3.
     */
    @Before
    @After
    public void resetStatics() {
        MyApplication.adCounter = 0;
        MyApplication.adInterval = 3;
        MyApplication.adNetwork = "admob";
        MyApplication.adSettings = new MyApplication.AdSettings();
        // Clears the private static singleton so that a stubbed AdsManager set in one test is not
        // seen by the next.
        ReflectionHelpers.setStaticField(AdsManager.class, "instance", null);
        stickerBitmap = null;
    }

    private static PIPClassy_Text_Sticker open() {
        PIPClassy_Text_Sticker activity = Robolectric.buildActivity(PIPClassy_Text_Sticker.class).setup().get();
        // Runs work posted to the main looper during setup before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static PIPClassy_Text_Sticker openWithText(String text) {
        PIPClassy_Text_Sticker activity = open();
        activity.inputText.setText(text);
        // click idles the looper after the click, so the preview already shows the text when this
        // returns.
        click(activity.addTextDoneButton);
        return activity;
    }

    private static void touch(View view, float x, float y) {
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, x, y);
    }

    private static int resId(ImageView view) {
        // Robolectric records which resource a drawable was loaded from, so icons are compared by
        // resource id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The five styling tabs, each with its panel (the colour tab opens a dialog instead). */
    private static View[][] tabsAndPanels(PIPClassy_Text_Sticker a) {
        // The colour tab has no panel, so every check on tab[1] allows null.
        return new View[][]{{a.sizeTab, a.textSizePanel}, {a.colorTab, null}, {a.styleTab, a.textStylePanel},
                {a.patternTab, a.textPatternPanel}, {a.blurTab, a.textBlurPanel}};
    }

    @Test
    public void blankTextAndStylingTabsBeforeAnyTextAreRefused() {
        PIPClassy_Text_Sticker activity = open();
        click(activity.addTextDoneButton);
        assertEquals(PLS_ADD_TEXT, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.mainPanel.getVisibility());
        // Starts at 1 for the toast from the done click; each refused tab must add exactly one
        // more toast.
        int toasts = 1;
        for (View[] tab : tabsAndPanels(activity)) {
            click(tab[0]);
            assertEquals(++toasts, ShadowToast.shownToastCount());
            assertEquals(PLS_ADD_TEXT, ShadowToast.getTextOfLatestToast());
            // The add-text icon stays pressed while the screen waits for text.
            assertEquals(R.drawable.addtext_press, resId(PIPClassy_Text_Sticker.addTextIcon));
            assertTrue(tab[1] == null || tab[1].getVisibility() == View.GONE);
        }
        // The refused colour tab must not have opened its dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void confirmedTextShowsInBlackAndUnlocksTheStylingTabs() {
        PIPClassy_Text_Sticker activity = openWithText("Hello");
        assertEquals("Hello", activity.textPreview.getText().toString());
        assertEquals(Color.BLACK, activity.textPreview.getCurrentTextColor());
        for (View[] tab : tabsAndPanels(activity)) {
            click(tab[0]);
            assertTrue(tab[1] == null || tab[1].getVisibility() == View.VISIBLE);
        }
        // The colour tab, the only entry without a panel, opened its dialog instead.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void seekBarAbove15SetsThePreviewTextSizeInSp() {
        PIPClassy_Text_Sticker activity = openWithText("Hi");
        click(activity.sizeTab);
        // Progress 30 sets 30 sp; setting 15 afterwards leaves the size at 30 sp, so values of 15
        // or less are ignored.
        activity.sizeSeekBar.setProgress(30);
        float sp30 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                activity.getResources().getDisplayMetrics());
        assertEquals(sp30, activity.textPreview.getTextSize(), 0.01f);
        activity.sizeSeekBar.setProgress(15);
        assertEquals(sp30, activity.textPreview.getTextSize(), 0.01f);
    }

    @Test
    public void colourPickerOkAppliesThePickedColourAndCancelChangesNothing() {
        PIPClassy_Text_Sticker activity = openWithText("Hi");
        click(activity.colorTab);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose color", shadowOf(dialog).getTitle().toString());
        LinearLayout content = (LinearLayout) shadowOf(dialog).getView();
        // The dialog content holds, in order, the wheel, the lightness slider, the alpha slider,
        // the hex field, and a row of start colours.
        assertEquals(5, content.getChildCount());
        ColorPickerView wheel = (ColorPickerView) content.getChildAt(0);
        LightnessSlider lightness = (LightnessSlider) content.getChildAt(1);
        AlphaSlider alpha = (AlphaSlider) content.getChildAt(2);
        EditText hex = (EditText) content.getChildAt(3);
        assertEquals(1, ((LinearLayout) content.getChildAt(4)).getChildCount());  // one start colour
        assertEquals(12, (int) ReflectionHelpers.getField(wheel, "density"));
        assertNotNull(ReflectionHelpers.getField(wheel, "renderer"));
        // -1 is 0xFFFFFFFF, opaque white, which matches the hex text and the builder's default
        // when no start colour is given.
        assertEquals(-1, wheel.getSelectedColor());
        assertEquals("#FFFFFFFF", hex.getText().toString());

        // The rightmost point on the centre line lies at angle 0 and beyond the outer ring, which
        // gives hue 0 and full saturation: pure red.
        touch(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        assertEquals(0xFFFF0000, wheel.getSelectedColor());
        assertEquals("#FFFF0000", hex.getText().toString());
        // Touching the middle of the lightness track sets the value to 0.5 and keeps hue and
        // saturation.
        touch(lightness, lightness.getWidth() / 2f, 0);
        assertEquals(Color.HSVToColor(255, new float[]{0, 1, 0.5f}), wheel.getSelectedColor());
        // The left end of the alpha track sets alpha to 0 and keeps the colour channels.
        touch(alpha, 0, 0);
        assertEquals(Color.HSVToColor(0, new float[]{0, 1, 0.5f}), wheel.getSelectedColor());
        // Typed hex updates the wheel and both sliders. Lightness becomes the largest colour
        // channel, 0x40 of 0x40, 0x20 and 0x10, divided by 255, and alpha becomes 0x80 divided by
        // 255, about 0.502.
        hex.setText("#80402010");
        assertEquals(0x80402010, wheel.getSelectedColor());
        assertEquals(0x40 / 255f, lightness.value, 0.001f);
        assertEquals(0x80 / 255f, alpha.value, 0.001f);

        // OK closes the dialog and copies the picked colour into both the preview and
        // selectedColor.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        assertEquals(0x80402010, activity.textPreview.getCurrentTextColor());
        assertEquals(0x80402010, activity.selectedColor);

        click(activity.colorTab);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        content = (LinearLayout) shadowOf(dialog).getView();
        wheel = (ColorPickerView) content.getChildAt(0);
        // On reopening, the dialog starts from selectedColor.
        assertEquals(0x80402010, (int) wheel.initialColors[0]);
        assertEquals(0x80402010, wheel.getSelectedColor());
        touch(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        // Cancel after moving the wheel must leave the earlier colour in place.
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertEquals(0x80402010, activity.textPreview.getCurrentTextColor());
        assertEquals(0x80402010, activity.selectedColor);
    }

    @Test
    public void styleTabListsTheAssetFontsAndATapSetsThatFont() throws Exception {
        PIPClassy_Text_Sticker activity = openWithText("Hi");
        click(activity.styleTab);
        // The expected list is the assets "fonts" directory itself, so the adapter must have one
        // row per file there.
        String[] fonts = activity.getAssets().list("fonts");
        assertTrue(activity.styleList.getAdapter() instanceof FontAdapter);
        assertEquals(fonts.length, activity.styleList.getAdapter().getItemCount());
        for (int i = 0; i < fonts.length; i++) {
            click(activity.styleList.findViewHolderForAdapterPosition(i).itemView);
            // Robolectric's typeface shadow records the asset path a typeface was created from as
            // its family name.
            assertEquals("fonts/" + fonts[i],
                    shadowOf(activity.textPreview.getTypeface()).getFontDescription().getFamilyName());
        }
    }

    @Test
    public void patternTabListsThe21TilesAndATapFillsTheTextWithIt() {
        PIPClassy_Text_Sticker activity = openWithText("Hi");
        click(activity.patternTab);
        assertTrue(activity.patternList.getAdapter() instanceof PatternAdapter);
        assertEquals(21, activity.patternList.getAdapter().getItemCount());
        // Checks the first and last of the 21 positions.
        for (int i : new int[]{0, 20}) {
            click(activity.patternList.findViewHolderForAdapterPosition(i).itemView);
            BitmapShader shader = (BitmapShader) activity.textPreview.getPaint().getShader();
            // BitmapShader keeps its bitmap in a private field, so it is read by reflection to
            // compare its source resource with patternIds[i].
            Bitmap tile = ReflectionHelpers.getField(shader, "mBitmap");
            assertEquals(activity.patternIds[i], shadowOf(tile).getCreatedFromResId());
        }
    }

    @Test
    public void eachBlurOptionMarksItselfAndSetsItsBlur() {
        PIPClassy_Text_Sticker a = openWithText("Hi");
        click(a.blurTab);
        // The options and icons arrays are in the same order, so index i of one matches index i of
        // the other.
        View[] options = {a.outerBlurOption, a.innerBlurOption, a.normalBlurOption, a.solidBlurOption};
        ImageView[] icons = {a.outerBlurIcon, a.innerBlurIcon, a.normalBlurIcon, a.solidBlurIcon};
        Object previous = null;
        for (int i = 0; i < options.length; i++) {
            click(options[i]);
            for (int n = 0; n < icons.length; n++) {
                // Only the clicked option's icon shows select_round; the other three show uncheck.
                assertEquals(n == i ? R.drawable.select_round : R.drawable.uncheck, resId(icons[n]));
            }
            Object filter = a.textPreview.getPaint().getMaskFilter();
            assertTrue(filter instanceof BlurMaskFilter);
            // Each option installs a new BitmapMaskFilter object; on the first pass previous is
            // null.
            assertNotSame(previous, filter);
            previous = filter;
        }
    }

    @Test
    public void doneRendersThePreviewAndFinishesWithMinus2() {
        // Done with no text is refused: the activity stays open and no bitmap is published.
        PIPClassy_Text_Sticker empty = open();
        click(empty.doneButton);
        assertEquals(PLS_ADD_TEXT, ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertNull(stickerBitmap);

        PIPClassy_Text_Sticker activity = openWithText("Hello");
        // The preview size is read after layout, so the published bitmap can be checked against it
        // pixel for pixel.
        int width = activity.textPreview.getWidth();
        int height = activity.textPreview.getHeight();
        assertTrue(width > 0 && height > 0);
        click(activity.doneButton);
        assertEquals(width, stickerBitmap.getWidth());
        assertEquals(height, stickerBitmap.getHeight());
        assertEquals(-2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAndTheBackButtonFinishWithResult0() {
        PIPClassy_Text_Sticker activity = open();
        click(activity.backButton);
        assertEquals(0, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        activity = open();
        // A bitmap left in the shared field before back must be cleared by onBackPressed.
        stickerBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        activity.onBackPressed();
        assertNull(stickerBitmap);
        assertEquals(0, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // onPause is called by reflection to check that it releases the wake lock.
        ReflectionHelpers.callInstanceMethod(activity, "onPause");
        assertFalse(activity.wakeLock.isHeld());
    }

    @Test
    public void theCounterShowsTheInterstitialEveryIntervalWhenAdsAreOn() {
        // A one-element array lets the anonymous subclass count calls.
        final int[] shown = {0};
        ReflectionHelpers.setStaticField(AdsManager.class, "instance", new AdsManager() {
            @Override
            public void showAd() {
                shown[0]++;
            }
        });
        // With interval 2, the first and second opens raise the counter to 2 without an ad, and
        // the third shows one ad and resets the counter to 0.
        MyApplication.adInterval = 2;
        open();
        open();
        assertEquals(2, MyApplication.adCounter);
        assertEquals(0, shown[0]);
        open();
        assertEquals(0, MyApplication.adCounter);
        assertEquals(1, shown[0]);
        // With ads off the counter waits at the interval.
        MyApplication.adCounter = 2;
        // With ads off, opening neither shows an ad nor moves the counter past the interval.
        MyApplication.adSettings.showAds = false;
        open();
        assertEquals(2, MyApplication.adCounter);
        assertEquals(1, shown[0]);
    }

    @Test
    public void theBannerIsAdmobOrFacebookByNetwork() {
        PIPClassy_Text_Sticker activity = open();
        // On the admob network the adView is shown and the banner container stays empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.banner_container)).getChildCount());
        MyApplication.adSettings.showAds = false;
        assertEquals(View.INVISIBLE, open().findViewById(R.id.adView).getVisibility());

        // On the facebook network one Facebook AdView is added to the container and kept as
        // activity.adView.
        MyApplication.adNetwork = "facebook";
        activity = open();
        LinearLayout container = activity.findViewById(R.id.banner_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertSame(activity.adView, container.getChildAt(0));
    }

    @Test
    public void builderStartsAtTheLastOfTheLeadingColoursOrWhite() {
        ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(RuntimeEnvironment.getApplication());
        // getStartOffset is the index of the last colour in the leading run of non-null entries,
        // and getStartColor is that colour, or white (-1) at offset 0 when the first entry is
        // null. For example, {7, 8, 9, null, 5} gives offset 2 and colour 9.
        Integer[][] starts = {{null, null, null}, {7, null, 9}, {7, 8, 9, null, 5}, {1, 2, 3}};
        int[][] expected = {{0, -1}, {0, 7}, {2, 9}, {2, 3}};
        for (int i = 0; i < starts.length; i++) {
            assertEquals(expected[i][0], (int) builder.getStartOffset(starts[i]));
            assertEquals(expected[i][1], builder.getStartColor(starts[i]));
        }
    }

    @Test
    public void slidersTakeTheirValueFromTheTouchedPosition() {
        LightnessSlider lightness = new LightnessSlider(RuntimeEnvironment.getApplication());
        AlphaSlider alpha = new AlphaSlider(RuntimeEnvironment.getApplication());
        // Handle radius 10: the track runs from x = 10 to x = 210.
        lightness.layout(0, 0, 220, 20);
        alpha.layout(0, 0, 220, 20);
        // Value = (x - 10) / 200, clamped to 0..1: x 60 gives 0.25, x 110 gives 0.5, x -5 gives 0,
        // and x 500 gives 1.
        for (float[] c : new float[][]{{60, 0.25f}, {110, 0.5f}, {-5, 0}, {500, 1}}) {
            touch(lightness, c[0], 5);
            touch(alpha, c[0], 5);
            assertEquals(c[1], lightness.value, 0.0001f);
            assertEquals(c[1], alpha.value, 0.0001f);
        }
    }

    @Test
    public void wheelPicksHueByAngleAndSaturationByDistance() {
        ColorPickerView wheel = new ColorPickerView(RuntimeEnvironment.getApplication());
        wheel.setDensity(12);
        wheel.layout(0, 0, 270, 270);  // centre 135, outer ring radius 135 * 12 / 13.5 = 120
        // {x, y, hue, saturation}
        for (float[] c : new float[][]{{255, 135, 0, 1}, {135, 195, 90, 0.5f}, {15, 135, 180, 1},
                {135, 135, 0, 0}, {270, 0, 315, 1}}) {
            // Hue is the angle from the centre with y growing downward, and saturation is distance
            // / 120, clamped at 1. So (255,135) gives hue 0 and saturation 1, (135,195) gives hue
            // 90 and saturation 0.5, the centre gives saturation 0, and the corner (270,0) gives
            // hue 315 and saturation 1.
            touch(wheel, c[0], c[1]);
            assertEquals(Color.HSVToColor(new float[]{c[2], c[3], 1}), wheel.getSelectedColor());
        }
    }
}
