package org.obvivex.systext.font;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fonts offered by the text editor: the system's sans-serif, serif and monospace families,
 * then each .ttf/.otf file in the assets folder "fonts".
 */
public class FontManager {
    private static final String ASSET_DIR = "fonts";
    private final List<WBFontRes> fonts = new ArrayList<>();

    public FontManager(Context context) {
        fonts.add(new WBFontRes("Sans", "sans-serif", null));
        fonts.add(new WBFontRes("Serif", "serif", null));
        fonts.add(new WBFontRes("Mono", "monospace", null));
        try {
            String[] files = context.getAssets().list(ASSET_DIR);
            if (files != null) {
                for (String file : files) {
                    String lower = file.toLowerCase();
                    if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
                        fonts.add(new WBFontRes(file.substring(0, file.length() - 4), null, ASSET_DIR + "/" + file));
                    }
                }
            }
        } catch (IOException e) {
            // no asset fonts: the system ones remain
        }
    }

    public int getCount() {
        return fonts.size();
    }

    public WBFontRes getRes(int index) {
        return fonts.get(index);
    }
}
