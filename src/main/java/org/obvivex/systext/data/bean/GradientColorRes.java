/*
 * Eight fixed gradients in ARGB, each with two colours that run from the first to the second.
 */
package org.obvivex.systext.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-colour gradients offered for a text (drawn from left to right).
 */
public class GradientColorRes {
    private static final int[][] GRADIENTS = {
            {0xFFFF512F, 0xFFDD2476}, {0xFF00C6FF, 0xFF0072FF}, {0xFFF7971E, 0xFFFFD200},
            {0xFF56AB2F, 0xFFA8E063}, {0xFF8E2DE2, 0xFF4A00E0}, {0xFFFC466B, 0xFF3F5EFB},
            {0xFF11998E, 0xFF38EF7D}, {0xFFFFFFFF, 0xFF000000}
    };

    public List<int[]> getData() {
        List<int[]> list = new ArrayList<>();
        for (int[] g : GRADIENTS) {
            // Each array is cloned, so a caller that changes one leaves the table intact.
            list.add(g.clone());
        }
        return list;
    }
}
