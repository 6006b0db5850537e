/*
 * A text sticker that holds a TextDrawable where the parent holds a decoded bitmap, so drawing,
 * matrix transforms and matrix parcelling come from ImageEntity and MotionEntity. Any change to
 * the drawable's bounds must be followed by syncSize, so the hit box used by pointInLayerRect
 * matches the text.
 */
package com.renvafen.pipcamera.common.sticker.entity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;

/**
 * A text sticker drawn by a TextDrawable. font is the file name under assets/fonts, or null for
 * the default typeface.
 */
public class TextEntity extends ImageEntity {
    public String text;
    public int textColor = Color.BLACK;
    public String font;
    public boolean isTemplate, isText;

    public TextEntity(String text, Resources res) {
        // With a null uri the parent decodes nothing, and the text drawable is set on the next
        // lines.
        super(null, res);
        this.text = text;
        drawable = new TextDrawable(text);
        syncSize();
    }

    /**
     * Sets the typeface from assets/fonts. A null or unreadable font gives the default one.
     */
    public void setFont(Context c, String font) {
        this.font = font;
        // Used when font is null or when createFromAsset throws.
        Typeface typeface = Typeface.DEFAULT;
        if (font != null) {
            try {
                typeface = Typeface.createFromAsset(c.getAssets(), "fonts/" + font);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        TextDrawable textDrawable = (TextDrawable) drawable;
        textDrawable.textPaint.setTypeface(typeface);
        // A new typeface changes glyph widths, so the bounds are measured again and then copied
        // into width and height.
        textDrawable.updateBounds();
        syncSize();
    }

    private void syncSize() {
        width = drawable.getBounds().width();
        height = drawable.getBounds().height();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: text, colour, font, the two flags, then the
        // matrix.
        dest.writeString(text);
        dest.writeInt(textColor);
        dest.writeString(font);
        dest.writeInt(isTemplate ? 1 : 0);
        dest.writeInt(isText ? 1 : 0);
        writeMatrix(dest);
    }

    /**
     * The font name is restored but not loaded; MotionView.setImageEntities applies it.
     */
    public static final Creator<TextEntity> CREATOR = new Creator<TextEntity>() {
        @Override
        public TextEntity createFromParcel(Parcel in) {
            TextEntity entity = new TextEntity(in.readString(), null);
            entity.textColor = in.readInt();
            TextDrawable textDrawable = (TextDrawable) entity.drawable;
            textDrawable.textColor = entity.textColor;
            // The paint needs the colour too; setting textColor alone does not change what is
            // drawn.
            textDrawable.textPaint.setColor(entity.textColor);
            entity.font = in.readString();
            // Read with == 1, matching the 1 or 0 written by writeToParcel.
            entity.isTemplate = in.readInt() == 1;
            entity.isText = in.readInt() == 1;
            entity.readMatrix(in);
            return entity;
        }

        @Override
        public TextEntity[] newArray(int size) {
            return new TextEntity[size];
        }
    };
}
