package org.obvivex.systext.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One font of the text editor: a system family (fontFamily) or a font file in the assets
 * (assetPath). getFontTypeface loads it once; null when it can't be loaded.
 */
public class WBFontRes {
    private final String name;
    private final String fontFamily;
    private final String assetPath;
    private Typeface typeface;

    public WBFontRes(String name, String fontFamily, String assetPath) {
        this.name = name;
        this.fontFamily = fontFamily;
        this.assetPath = assetPath;
    }

    public String getName() {
        return name;
    }

    public Typeface getFontTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = assetPath != null ? Typeface.createFromAsset(context.getAssets(), assetPath)
                        : Typeface.create(fontFamily, Typeface.NORMAL);
            } catch (RuntimeException e) {
                typeface = null;
            }
        }
        return typeface;
    }
}
