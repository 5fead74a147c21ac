/*
 * Exposes resource IDs as public static ints: fixed hex literals, then five fields copied from
 * R.layout at class initialization. None is final, so every reader sees whatever value was last
 * assigned.
 */
package app.resources;

import com.galmerix.photocartoonframe.R;

public abstract class LayoutIds {

	/**
	 * Suffix order a to z then A to W matches rising values. Neighbours are often one apart
	 * (layout_e 0x7f0d01b6, layout_f 0x7f0d01b7) but not always (layout_l 0x7f0d01bd, layout_m
	 * 0x7f0d01bf), so IDs cannot be computed by offset.
	 */
	public static int layout_a = 0x7f0d0021, layout_b = 0x7f0d004d,
			layout_c = 0x7f0d004e, layout_d = 0x7f0d01a8, layout_e = 0x7f0d01b6,
			layout_f = 0x7f0d01b7, layout_g = 0x7f0d01b8, layout_h = 0x7f0d01b9,
			layout_i = 0x7f0d01ba, layout_j = 0x7f0d01bb, layout_k = 0x7f0d01bc,
			layout_l = 0x7f0d01bd, layout_m = 0x7f0d01bf, layout_n = 0x7f0d01c0,
			layout_o = 0x7f0d01c1, layout_p = 0x7f0d01c2, layout_q = 0x7f0d01c3,
			layout_r = 0x7f0d01c4, layout_s = 0x7f0d01c5, layout_t = 0x7f0d01c6,
			layout_u = 0x7f0d01c7, layout_v = 0x7f0d01c9, layout_w = 0x7f0d01ca,
			layout_x = 0x7f0d01cb, layout_y = 0x7f0d01cc, layout_z = 0x7f0d01cd,
			layout_A = 0x7f0d01ce, layout_B = 0x7f0d01cf, layout_C = 0x7f0d01d0,
			layout_D = 0x7f0d01d2, layout_E = 0x7f0d01d4, layout_F = 0x7f0d01d5,
			layout_G = 0x7f0d01d6, layout_H = 0x7f0d01d7, layout_I = 0x7f0d01d8,
			layout_J = 0x7f0d01d9, layout_K = 0x7f0d01da, layout_L = 0x7f0d01db,
			layout_M = 0x7f0d01dc, layout_N = 0x7f0d01dd, layout_O = 0x7f0d01de,
			layout_P = 0x7f0d01df, layout_Q = 0x7f0d01e0, layout_R = 0x7f0d01e1,
			layout_S = 0x7f0d01e2, layout_T = 0x7f0d01e3, layout_U = 0x7f0d01e4,
			layout_V = 0x7f0d0212, layout_W = 0x7f0d0233;
	/**
	 * Holds the ID of the gradient_list_item layout under a different name; the other four fields
	 * keep the name of their R entry.
	 */
	public static int gradientItemLayout = R.layout.gradient_list_item;
	public static int quit_dialog = R.layout.quit_dialog;
	public static int remove_exit_dialog = R.layout.remove_exit_dialog;
	public static int square_pic_activity = R.layout.square_pic_activity;
	public static int activity_cut_edit = R.layout.activity_cut_edit;
}
