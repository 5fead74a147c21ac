/*
 * Exposes integer resource IDs through public static fields: a block of fixed hex literals, then
 * fields copied from the generated R.color class when this class is first initialized. Each
 * initializer is a literal or an R reference, and none reads another field here, so declaration
 * order does not affect any value. No field is final, so an assignment anywhere replaces the value
 * for every later reader.
 */
package app.resources;

import com.galmerix.photocartoonframe.R;

/**
 * Declared abstract with only static members, so it cannot be instantiated directly; callers read
 * each field through the class name.
 */
public abstract class ColorIds {

	/**
	 * These literals rise in suffix order, a to z then A to U (color_a 0x7f08030c up to color_U
	 * 0x7f0807f3), with uneven gaps such as 0x7f08030e to 0x7f0805d4 between color_b and color_c,
	 * so no ID can be reached from a neighbour by offset. Being fixed numbers, they do not follow
	 * changes to the generated R class.
	 */
	public static int color_a = 0x7f08030c, color_b = 0x7f08030e,
			color_c = 0x7f0805d4, color_d = 0x7f0805d6, color_e = 0x7f0806a7,
			color_f = 0x7f0806b9, color_g = 0x7f0806c4, color_h = 0x7f0806c5,
			color_i = 0x7f0806de, color_j = 0x7f080718, color_k = 0x7f080725,
			color_l = 0x7f080726, color_m = 0x7f080727, color_n = 0x7f080728,
			color_o = 0x7f080729, color_p = 0x7f08074e, color_q = 0x7f080751,
			color_r = 0x7f080752, color_s = 0x7f080753, color_t = 0x7f080754,
			color_u = 0x7f080755, color_v = 0x7f080756, color_w = 0x7f080757,
			color_x = 0x7f080758, color_y = 0x7f080759, color_z = 0x7f08075a,
			color_A = 0x7f08075b, color_B = 0x7f08075c, color_C = 0x7f08075d,
			color_D = 0x7f08075e, color_E = 0x7f08075f, color_F = 0x7f080760,
			color_G = 0x7f080763, color_H = 0x7f08076e, color_I = 0x7f08076f,
			color_J = 0x7f080770, color_K = 0x7f080771, color_L = 0x7f080772,
			color_M = 0x7f080773, color_N = 0x7f080784, color_O = 0x7f080788,
			color_P = 0x7f080789, color_Q = 0x7f080794, color_R = 0x7f080795,
			color_S = 0x7f080796, color_T = 0x7f080797, color_U = 0x7f0807f3;
	/**
	 * The R-based fields read entries whose names differ from the field names: dialog_bg reads
	 * square_dialog_bg, and the ratio and crop fields read cut_-prefixed entries.
	 */
	public static int dialog_bg = R.color.square_dialog_bg;
	public static int ratio_text_normal = R.color.cut_ratio_text_normal;
	public static int ratio_text_selected = R.color.cut_ratio_text_selected;
	public static int crop_dimmed = R.color.cut_crop_dimmed;
	public static int crop_frame = R.color.cut_crop_frame;
	public static int crop_grid = R.color.cut_crop_grid;
	/**
	 * Though named Icon, blurIcon through group2Icon all hold R.color IDs, not drawable IDs; each
	 * reads the square_bg_ entry with the matching word.
	 */
	public static int blurIcon = R.color.square_bg_blur;
	public static int simpleIcon = R.color.square_bg_simple;
	public static int whiteIcon = R.color.square_bg_white;
	public static int blackIcon = R.color.square_bg_black;
	public static int colorGroupIcon = R.color.square_bg_color_group;
	public static int gradientGroupIcon = R.color.square_bg_gradient_group;
	public static int group1Icon = R.color.square_bg_group1;
	public static int group2Icon = R.color.square_bg_group2;
}
