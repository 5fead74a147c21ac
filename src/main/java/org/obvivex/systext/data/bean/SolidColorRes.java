/*
 * Twenty fixed opaque ARGB colours, handed out as a fresh list on each call.
 */
package org.obvivex.systext.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain colours offered for a text, its outline, shadow and background.
 */
public class SolidColorRes {
    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7,
            0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548
    };

    public List<Integer> getData() {
        List<Integer> list = new ArrayList<>();
        // Each int is boxed to suit SolidColorAdapter's List<Integer>.
        for (int c : COLORS) {
            list.add(c);
        }
        return list;
    }
}
