/*
 * Lets the user type a text and pick its colour from a fixed palette and its font from the fonts
 * asset folder. Each tap on a swatch or font row sets the color or font field and calls
 * showSelection, which restyles the text field and redraws every swatch and font row from those
 * two fields. The extras read in onCreate set the fields before the first showSelection.
 */
package com.renvafen.pipcamera.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvafen.pipcamera.R;

import java.io.IOException;
import java.util.Objects;

/**
 * Text, colour and font of a text sticker. Prefilled from the extras "content", "color" and
 * "font" when editing; done returns -1 with the same extras, and refuses empty text.
 */
public class AddTextItemActivity extends Activity {
    /**
     * Each value is both a swatch's background and its tag, which showSelection matches against
     * color.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.GRAY};
    private EditText contentEdit;
    private LinearLayout colorsLayout, fontsLayout;
    /**
     * Black unless the "color" extra says otherwise. A colour not in COLORS leaves every swatch
     * dimmed.
     */
    private int color;
    // Asset file name under fonts/, or null for the default font.
    private String font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text_item);
        contentEdit = findViewById(R.id.et_content);
        colorsLayout = findViewById(R.id.layout_colors);
        fontsLayout = findViewById(R.id.layout_fonts);
        Intent intent = getIntent();
        color = intent.getIntExtra("color", Color.BLACK);
        // A missing extra leaves this null, which selects the default font row.
        font = intent.getStringExtra("font");
        if (intent.getStringExtra("content") != null) {
            contentEdit.setText(intent.getStringExtra("content"));
        }

        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (final int swatch : COLORS) {
            View view = new View(this);
            view.setBackgroundColor(swatch);
            // The tag is a boxed Integer, so equals against the int color compares values.
            view.setTag(swatch);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            colorsLayout.addView(view, params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = swatch;
                    showSelection();
                }
            });
        }

        String[] fonts = new String[0];
        try {
            // If listing fails, fonts stays empty and only the default row is shown.
            fonts = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The first entry is the default font (null).
        for (int n = -1; n < fonts.length; n++) {
            final String name = n < 0 ? null : fonts[n];
            TextView view = new TextView(this);
            // Only the last extension is dropped, so "My.Font.ttf" shows as "My.Font".
            view.setText(name == null ? "Default" : name.replaceFirst("\\.[^.]*$", ""));
            view.setTextSize(18);
            view.setTextColor(Color.WHITE);
            view.setPadding(16, 16, 16, 16);
            view.setTypeface(typeface(name));
            // The null tag of the default row matches a null font through Objects.equals.
            view.setTag(name);
            fontsLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    font = name;
                    showSelection();
                }
            });
        }
        showSelection();

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                // Whitespace alone counts as text, and only a fully empty field is refused.
                if (content.length() == 0) {
                    Toast.makeText(AddTextItemActivity.this, R.string.pls_add_text, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("content", content);
                data.putExtra("color", color);
                // A null font is sent as an extra with a null value, meaning the default font.
                data.putExtra("font", font);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private Typeface typeface(String name) {
        // A new Typeface is loaded from the asset on every call.
        return name == null ? Typeface.DEFAULT : Typeface.createFromAsset(getAssets(), "fonts/" + name);
    }

    // Shows the choice on the text field and dims the swatches and fonts not chosen.
    private void showSelection() {
        contentEdit.setTextColor(color);
        contentEdit.setTypeface(typeface(font));
        for (int n = 0; n < colorsLayout.getChildCount(); n++) {
            View view = colorsLayout.getChildAt(n);
            view.setAlpha(view.getTag().equals(color) ? 1f : 0.4f);
        }
        for (int n = 0; n < fontsLayout.getChildCount(); n++) {
            View view = fontsLayout.getChildAt(n);
            view.setBackgroundColor(getResources().getColor(
                    Objects.equals(view.getTag(), font) ? R.color.frame_selected : R.color.panel_background));
        }
    }
}
