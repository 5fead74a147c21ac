/*
 * Exposes dimension-related resource IDs as mutable static ints: fixed hex literals plus two
 * stroke widths copied from R.dimen.
 */
package app.resources;

import com.galmerix.photocartoonframe.R;

public abstract class DimenIds {

	/**
	 * Declared d to h first, yet a, b and c carry the lower values (0x7f070051 to 0x7f0700ae), so
	 * suffix order still follows numeric order.
	 */
	public static int dimen_d = 0x7f0703d7, dimen_e = 0x7f0703d8,
			dimen_f = 0x7f0703d9, dimen_g = 0x7f0703da, dimen_h = 0x7f0703db,
			dimen_a = 0x7f070051, dimen_b = 0x7f0700ad, dimen_c = 0x7f0700ae;
	public static int crop_frame_stroke_width = R.dimen.cut_crop_frame_stroke_width;
	public static int crop_grid_stroke_width = R.dimen.cut_crop_grid_stroke_width;
}
