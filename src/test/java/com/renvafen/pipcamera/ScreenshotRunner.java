/*
 * Renders the editor and the text screen into PNG files so they can be looked at by eye. The photo
 * comes from the "photo" system property, and the run fails early if that property is missing or
 * does not name a file. The editor is opened through TestSupport and made visible. The text screen
 * is given text, confirmed, and switched to its style tab. shoot then lays the window out at full
 * screen size and draws it into a bitmap that is written as a PNG.
 */
package com.renvafen.pipcamera;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

import com.renvafen.pipcamera.pip.StickerTextAct.PIPClassy_Text_Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: opens both screens and writes target/screens/editor.png and text.png.
 * mvn -B test -Dtest=ScreenshotRunner -Dphoto=/path/to/photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ScreenshotRunner {

    @Test
    public void writeScreens() throws Exception {
        String photo = System.getProperty("photo");
        // A missing property fails here with the usage hint as the message.
        assertNotNull("pass -Dphoto=/path/to/photo.jpg", photo);
        // A property that does not name an existing file fails with the path that was given.
        if (!new File(photo).isFile()) {
            throw new AssertionError("no such photo: " + photo);
        }
        // An absolute path is passed because the editor reads the photo from the path carried in
        // its intent.
        shoot(TestSupport.openEditor(new File(photo).getAbsolutePath()).visible().get(), "editor.png");

        PIPClassy_Text_Sticker text = Robolectric.buildActivity(PIPClassy_Text_Sticker.class)
                .setup().visible().get();
        // Styling tabs refuse to open until text is confirmed, so the text is typed and confirmed
        // before the style tab is clicked.
        text.inputText.setText("Hello");
        TestSupport.click(text.addTextDoneButton);
        TestSupport.click(text.styleTab);
        shoot(text, "text.png");
    }

    private static void shoot(Activity activity, String name) throws Exception {
        // Pending main-looper work runs first so the views are complete before they are measured.
        TestSupport.idle();
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // With w411dp-h891dp at xxhdpi (3x), this gives 1233 x 2673 pixels.
        int width = metrics.widthPixels, height = metrics.heightPixels;
        // EXACTLY forces the decor view to fill the whole screen rather than wrap its content.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        // Idling again runs any work posted during layout before drawing.
        TestSupport.idle();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        // The relative path resolves against the working directory, so output lands under the
        // build directory when run through Maven.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath() + " " + width + "x" + height);
    }
}
