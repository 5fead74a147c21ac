/*
 * Exposes resource IDs as public static ints: fixed hex literals, three R.string entries, then a
 * long run of R.color entries for numbered fresh colors and gradient start/end pairs. Each R-based
 * field is set from the generated R class when this class initializes, and no initializer depends
 * on another field. Nothing here checks a value. Callers get whatever int the field holds,
 * including any later reassignment, since no field is final.
 */
package app.resources;

import com.galmerix.photocartoonframe.R;

/**
 * Holds only static state, so there is nothing to construct, and being abstract it cannot be
 * instantiated directly.
 */
public abstract class StringIds {

	/**
	 * Suffixes run a to Z, then the same letters with 0 from a0 to T0, and values rise in that
	 * order from 0x7f060098 to 0x7f06060c. Steps are uneven: string_d 0x7f06016e to string_e
	 * 0x7f060170 skips one value, and string_l0 0x7f0601ab to string_m0 0x7f06023f jumps far, so
	 * neighbours give no reliable way to derive an ID.
	 */
	public static int string_a = 0x7f060098, string_b = 0x7f06016c,
			string_c = 0x7f06016d, string_d = 0x7f06016e, string_e = 0x7f060170,
			string_f = 0x7f060171, string_g = 0x7f060172, string_h = 0x7f060173,
			string_i = 0x7f060174, string_j = 0x7f060175, string_k = 0x7f060176,
			string_l = 0x7f060177, string_m = 0x7f060178, string_n = 0x7f060179,
			string_o = 0x7f06017a, string_p = 0x7f06017b, string_q = 0x7f06017c,
			string_r = 0x7f06017d, string_s = 0x7f06017e, string_t = 0x7f06017f,
			string_u = 0x7f060180, string_v = 0x7f060181, string_w = 0x7f060182,
			string_x = 0x7f060183, string_y = 0x7f060184, string_z = 0x7f060185,
			string_A = 0x7f060186, string_B = 0x7f060187, string_C = 0x7f060188,
			string_D = 0x7f060189, string_E = 0x7f06018a, string_F = 0x7f06018b,
			string_G = 0x7f06018c, string_H = 0x7f06018d, string_I = 0x7f06018e,
			string_J = 0x7f06018f, string_K = 0x7f060190, string_L = 0x7f060191,
			string_M = 0x7f060192, string_N = 0x7f060193, string_O = 0x7f060194,
			string_P = 0x7f060195, string_Q = 0x7f060196, string_R = 0x7f060197,
			string_S = 0x7f060198, string_T = 0x7f060199, string_U = 0x7f06019a,
			string_V = 0x7f06019b, string_W = 0x7f06019c, string_X = 0x7f06019d,
			string_Y = 0x7f06019e, string_Z = 0x7f06019f, string_a0 = 0x7f0601a0,
			string_b0 = 0x7f0601a1, string_c0 = 0x7f0601a2, string_d0 = 0x7f0601a3,
			string_e0 = 0x7f0601a4, string_f0 = 0x7f0601a5, string_g0 = 0x7f0601a6,
			string_h0 = 0x7f0601a7, string_i0 = 0x7f0601a8, string_j0 = 0x7f0601a9,
			string_k0 = 0x7f0601aa, string_l0 = 0x7f0601ab, string_m0 = 0x7f06023f,
			string_n0 = 0x7f060240, string_o0 = 0x7f060241, string_p0 = 0x7f060242,
			string_q0 = 0x7f060243, string_r0 = 0x7f060244, string_s0 = 0x7f060245,
			string_t0 = 0x7f060246, string_u0 = 0x7f060247, string_v0 = 0x7f060248,
			string_w0 = 0x7f060249, string_x0 = 0x7f06024a, string_y0 = 0x7f06024b,
			string_z0 = 0x7f06024c, string_A0 = 0x7f06024d, string_B0 = 0x7f06024e,
			string_C0 = 0x7f06024f, string_D0 = 0x7f060250, string_E0 = 0x7f060252,
			string_F0 = 0x7f060253, string_G0 = 0x7f060254, string_H0 = 0x7f060255,
			string_I0 = 0x7f060256, string_J0 = 0x7f060257, string_K0 = 0x7f060258,
			string_L0 = 0x7f060259, string_M0 = 0x7f06025a, string_N0 = 0x7f06025b,
			string_O0 = 0x7f060542, string_P0 = 0x7f060581, string_Q0 = 0x7f0605ef,
			string_R0 = 0x7f0605f0, string_S0 = 0x7f0605f1, string_T0 = 0x7f06060c;
	/**
	 * The three R.string fields: exit_message reads dialog_exit_message, while exit_confirm and
	 * exit_cancel read the plainer dialog_confirm and dialog_cancel entries.
	 */
	public static int exit_message = R.string.dialog_exit_message;
	public static int exit_confirm = R.string.dialog_confirm;
	public static int exit_cancel = R.string.dialog_cancel;
	/**
	 * From here to the end every field holds an R.color ID, not a string ID, despite the class
	 * name; freshColorN reads box_bg_freshN with the same number N.
	 */
	public static int freshColor1 = R.color.box_bg_fresh1;
	public static int freshColor2 = R.color.box_bg_fresh2;
	public static int freshColor3 = R.color.box_bg_fresh3;
	public static int freshColor4 = R.color.box_bg_fresh4;
	public static int freshColor5 = R.color.box_bg_fresh5;
	public static int freshColor6 = R.color.box_bg_fresh6;
	public static int freshColor7 = R.color.box_bg_fresh7;
	public static int freshColor8 = R.color.box_bg_fresh8;
	public static int freshColor9 = R.color.box_bg_fresh9;
	public static int freshColor10 = R.color.box_bg_fresh10;
	public static int freshColor11 = R.color.box_bg_fresh11;
	public static int freshColor12 = R.color.box_bg_fresh12;
	public static int freshColor13 = R.color.box_bg_fresh13;
	public static int freshColor14 = R.color.box_bg_fresh14;
	public static int freshColor15 = R.color.box_bg_fresh15;
	public static int freshColor16 = R.color.box_bg_fresh16;
	public static int freshColor17 = R.color.box_bg_fresh17;
	public static int freshColor18 = R.color.box_bg_fresh18;
	public static int freshColor19 = R.color.box_bg_fresh19;
	public static int freshColor20 = R.color.box_bg_fresh20;
	public static int freshColor21 = R.color.box_bg_fresh21;
	public static int freshColor22 = R.color.box_bg_fresh22;
	public static int freshColor23 = R.color.box_bg_fresh23;
	public static int freshColor24 = R.color.box_bg_fresh24;
	public static int freshColor25 = R.color.box_bg_fresh25;
	/**
	 * The field after freshColor25 is freshColor27, so these numbers do not form an unbroken run;
	 * each remaining field still matches its R number.
	 */
	public static int freshColor27 = R.color.box_bg_fresh27;
	public static int freshColor28 = R.color.box_bg_fresh28;
	public static int freshColor29 = R.color.box_bg_fresh29;
	/**
	 * Gradients come in pairs: gradientNStart reads gradientN_start and gradientNEnd reads
	 * gradientN_end, and the start is always declared first.
	 */
	public static int gradient1Start = R.color.gradient1_start;
	public static int gradient1End = R.color.gradient1_end;
	public static int gradient2Start = R.color.gradient2_start;
	public static int gradient2End = R.color.gradient2_end;
	public static int gradient3Start = R.color.gradient3_start;
	public static int gradient3End = R.color.gradient3_end;
	public static int gradient4Start = R.color.gradient4_start;
	public static int gradient4End = R.color.gradient4_end;
	public static int gradient5Start = R.color.gradient5_start;
	public static int gradient5End = R.color.gradient5_end;
	public static int gradient6Start = R.color.gradient6_start;
	public static int gradient6End = R.color.gradient6_end;
	public static int gradient7Start = R.color.gradient7_start;
	public static int gradient7End = R.color.gradient7_end;
	public static int gradient8Start = R.color.gradient8_start;
	public static int gradient8End = R.color.gradient8_end;
	public static int gradient9Start = R.color.gradient9_start;
	public static int gradient9End = R.color.gradient9_end;
	/**
	 * From pair 10 on, the numbers have two digits with no zero padding in either the field or the
	 * R name, as in gradient10Start and gradient10_start.
	 */
	public static int gradient10Start = R.color.gradient10_start;
	public static int gradient10End = R.color.gradient10_end;
	public static int gradient11Start = R.color.gradient11_start;
	public static int gradient11End = R.color.gradient11_end;
	public static int gradient12Start = R.color.gradient12_start;
	public static int gradient12End = R.color.gradient12_end;
	public static int gradient13Start = R.color.gradient13_start;
	public static int gradient13End = R.color.gradient13_end;
	public static int gradient14Start = R.color.gradient14_start;
	public static int gradient14End = R.color.gradient14_end;
	public static int gradient15Start = R.color.gradient15_start;
	public static int gradient15End = R.color.gradient15_end;
	public static int gradient16Start = R.color.gradient16_start;
	public static int gradient16End = R.color.gradient16_end;
	public static int gradient17Start = R.color.gradient17_start;
	public static int gradient17End = R.color.gradient17_end;
	public static int gradient18Start = R.color.gradient18_start;
	public static int gradient18End = R.color.gradient18_end;
	public static int gradient19Start = R.color.gradient19_start;
	public static int gradient19End = R.color.gradient19_end;
	public static int gradient20Start = R.color.gradient20_start;
	public static int gradient20End = R.color.gradient20_end;
	public static int gradient21Start = R.color.gradient21_start;
	public static int gradient21End = R.color.gradient21_end;
	public static int gradient22Start = R.color.gradient22_start;
	public static int gradient22End = R.color.gradient22_end;
	public static int gradient23Start = R.color.gradient23_start;
	public static int gradient23End = R.color.gradient23_end;
	public static int gradient24Start = R.color.gradient24_start;
	public static int gradient24End = R.color.gradient24_end;
	public static int gradient25Start = R.color.gradient25_start;
	public static int gradient25End = R.color.gradient25_end;
	public static int gradient26Start = R.color.gradient26_start;
	public static int gradient26End = R.color.gradient26_end;
	public static int gradient27Start = R.color.gradient27_start;
	public static int gradient27End = R.color.gradient27_end;
	public static int gradient28Start = R.color.gradient28_start;
	public static int gradient28End = R.color.gradient28_end;
	public static int gradient29Start = R.color.gradient29_start;
	public static int gradient29End = R.color.gradient29_end;
	/**
	 * Pair 30 is the last; unlike the fresh colors, the gradient numbers run from 1 to 30 with no
	 * break.
	 */
	public static int gradient30Start = R.color.gradient30_start;
	public static int gradient30End = R.color.gradient30_end;
}
