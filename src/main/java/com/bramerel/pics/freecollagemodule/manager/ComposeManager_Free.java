/*
 * Builds free-collage placements for a photo count. Counts from one to nine take hand-set places
 * from LAYOUTS, with each angle converted from degrees to radians. Larger counts are spread over a
 * square grid with small alternating tilts and a scale that shrinks as the grid grows. The result
 * is always a list holding one layout.
 */
package com.bramerel.pics.freecollagemodule.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The free-collage layouts by photo count: photos scattered over a 306 x 306 canvas, each turned
 * a little. Each row of LAYOUTS holds {x, y, degrees, scale} per photo.
 */
public class ComposeManager_Free {
    /**
     * Row k holds the places for k+1 photos, so LAYOUTS[photoNumber - 1] has exactly photoNumber
     * entries; the third column is in degrees.
     */
    private static final float[][][] LAYOUTS = {
            {{153, 153, -6, 1.2f}},
            {{100, 110, -10, 1f}, {206, 196, 8, 1f}},
            {{92, 90, -12, 0.85f}, {214, 120, 9, 0.85f}, {140, 220, -4, 0.85f}},
            {{85, 85, -10, 0.75f}, {221, 90, 8, 0.75f}, {90, 221, 6, 0.75f}, {216, 216, -9, 0.75f}},
            {{80, 80, -10, 0.7f}, {226, 80, 9, 0.7f}, {153, 153, -3, 0.7f}, {80, 226, 7, 0.7f},
                    {226, 226, -8, 0.7f}},
            {{70, 85, -9, 0.62f}, {153, 75, 6, 0.62f}, {236, 90, -7, 0.62f}, {70, 221, 8, 0.62f},
                    {153, 231, -5, 0.62f}, {236, 216, 10, 0.62f}},
            {{70, 70, -9, 0.58f}, {236, 70, 8, 0.58f}, {153, 110, -3, 0.58f}, {70, 170, 7, 0.58f},
                    {236, 170, -8, 0.58f}, {110, 240, 5, 0.58f}, {196, 240, -6, 0.58f}},
            {{65, 70, -8, 0.55f}, {153, 60, 5, 0.55f}, {241, 70, -6, 0.55f}, {95, 153, 9, 0.55f},
                    {211, 153, -9, 0.55f}, {65, 236, 7, 0.55f}, {153, 246, -4, 0.55f},
                    {241, 236, 8, 0.55f}},
            {{60, 60, -8, 0.5f}, {153, 60, 6, 0.5f}, {246, 60, -5, 0.5f}, {60, 153, 7, 0.5f},
                    {153, 153, -3, 0.5f}, {246, 153, 9, 0.5f}, {60, 246, -6, 0.5f},
                    {153, 246, 5, 0.5f}, {246, 246, -9, 0.5f}},
    };

    /**
     * The layouts for photoNumber photos (the first is the default). Beyond nine photos they are
     * set on a square grid.
     */
    public List<FrameLayoutInfo_Free> itemsOfPhotoNumber(int photoNumber) {
        List<FrameLayoutInfo_Free> result = new ArrayList<>();
        FrameLayoutInfo_Free info = new FrameLayoutInfo_Free();
        // A count of zero or less matches neither branch and yields one layout with no places.
        if (photoNumber >= 1 && photoNumber <= LAYOUTS.length) {
            for (float[] p : LAYOUTS[photoNumber - 1]) {
                info.layoutInfoes.add(new ComposeLayoutInfo_Free(p[0], p[1], (float) Math.toRadians(p[2]), p[3]));
            }
        } else if (photoNumber > LAYOUTS.length) {
            // For 10 photos, side is 4 and cell is 76.5. Photo i=5 lands in column 1, row 1,
            // centred at (114.75, 114.75), with scale 1.5/4 = 0.375.
            int side = (int) Math.ceil(Math.sqrt(photoNumber));
            float cell = 306f / side;
            for (int i = 0; i < photoNumber; i++) {
                // The sign alternates with the index and the size cycles from 4 to 8 degrees: i=0
                // gives -4, i=1 gives +5, i=5 gives +4.
                float degrees = (i % 2 == 0 ? -1 : 1) * (4 + i % 5);
                info.layoutInfoes.add(new ComposeLayoutInfo_Free(cell * (i % side + 0.5f),
                        cell * (i / side + 0.5f), (float) Math.toRadians(degrees), 1.5f / side));
            }
        }
        result.add(info);
        return result;
    }
}
