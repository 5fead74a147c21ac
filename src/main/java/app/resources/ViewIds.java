/*
 * Exposes view IDs as public static ints: a long block of fixed hex literals, then fields copied
 * from R.id when the class initializes. No field is final, so each is a shared, reassignable value
 * rather than a compile-time constant.
 */
package app.resources;

import com.galmerix.photocartoonframe.R;

/**
 * Abstract and static-only, so there is no instance state to manage.
 */
public abstract class ViewIds {

	/**
	 * Suffixes go a to Z, then a0 to Z0, a1 to Z1, a2 to Z2 and a3 to Q3, and values rise in that
	 * order from 0x7f0a005c to 0x7f0a0843. Some runs are consecutive (view_T 0x7f0a02fa to view_c0
	 * 0x7f0a0303) and some gaps are wide (view_N 0x7f0a024e to view_O 0x7f0a02ce), so an ID cannot
	 * be found by counting from another. These fields are not constant expressions, so a switch
	 * cannot use them as case labels; compare them with == instead.
	 */
	public static int view_a = 0x7f0a005c, view_b = 0x7f0a006d,
			view_c = 0x7f0a006e, view_d = 0x7f0a0071, view_e = 0x7f0a00b0,
			view_f = 0x7f0a00ca, view_g = 0x7f0a00d5, view_h = 0x7f0a00d8,
			view_i = 0x7f0a00fb, view_j = 0x7f0a00fe, view_k = 0x7f0a00ff,
			view_l = 0x7f0a0100, view_m = 0x7f0a0101, view_n = 0x7f0a0103,
			view_o = 0x7f0a0104, view_p = 0x7f0a0105, view_q = 0x7f0a011e,
			view_r = 0x7f0a0156, view_s = 0x7f0a0158, view_t = 0x7f0a015d,
			view_u = 0x7f0a015e, view_v = 0x7f0a0165, view_w = 0x7f0a016b,
			view_x = 0x7f0a0186, view_y = 0x7f0a019f, view_z = 0x7f0a01bb,
			view_A = 0x7f0a01ce, view_B = 0x7f0a01d0, view_C = 0x7f0a01dc,
			view_D = 0x7f0a01f0, view_E = 0x7f0a0204, view_F = 0x7f0a0230,
			view_G = 0x7f0a0231, view_H = 0x7f0a0233, view_I = 0x7f0a0234,
			view_J = 0x7f0a0235, view_K = 0x7f0a0240, view_L = 0x7f0a0249,
			view_M = 0x7f0a024c, view_N = 0x7f0a024e, view_O = 0x7f0a02ce,
			view_P = 0x7f0a02ef, view_Q = 0x7f0a02f5, view_R = 0x7f0a02f7,
			view_S = 0x7f0a02f9, view_T = 0x7f0a02fa, view_U = 0x7f0a02fb,
			view_V = 0x7f0a02fc, view_W = 0x7f0a02fd, view_X = 0x7f0a02fe,
			view_Y = 0x7f0a02ff, view_Z = 0x7f0a0300, view_a0 = 0x7f0a0301,
			view_b0 = 0x7f0a0302, view_c0 = 0x7f0a0303, view_d0 = 0x7f0a030f,
			view_e0 = 0x7f0a0314, view_f0 = 0x7f0a0315, view_g0 = 0x7f0a0318,
			view_h0 = 0x7f0a031a, view_i0 = 0x7f0a031c, view_j0 = 0x7f0a032d,
			view_k0 = 0x7f0a032e, view_l0 = 0x7f0a032f, view_m0 = 0x7f0a0330,
			view_n0 = 0x7f0a0339, view_o0 = 0x7f0a033a, view_p0 = 0x7f0a0357,
			view_q0 = 0x7f0a0366, view_r0 = 0x7f0a036f, view_s0 = 0x7f0a0370,
			view_t0 = 0x7f0a0371, view_u0 = 0x7f0a0372, view_v0 = 0x7f0a0373,
			view_w0 = 0x7f0a0374, view_x0 = 0x7f0a0375, view_y0 = 0x7f0a0376,
			view_z0 = 0x7f0a0377, view_A0 = 0x7f0a0378, view_B0 = 0x7f0a0379,
			view_C0 = 0x7f0a037a, view_D0 = 0x7f0a039e, view_E0 = 0x7f0a03a4,
			view_F0 = 0x7f0a03aa, view_G0 = 0x7f0a03ad, view_H0 = 0x7f0a03b8,
			view_I0 = 0x7f0a03bc, view_J0 = 0x7f0a03c6, view_K0 = 0x7f0a03d7,
			view_L0 = 0x7f0a03d8, view_M0 = 0x7f0a03dc, view_N0 = 0x7f0a03dd,
			view_O0 = 0x7f0a03de, view_P0 = 0x7f0a03df, view_Q0 = 0x7f0a03e0,
			view_R0 = 0x7f0a03e1, view_S0 = 0x7f0a03e2, view_T0 = 0x7f0a03e3,
			view_U0 = 0x7f0a03e4, view_V0 = 0x7f0a03e5, view_W0 = 0x7f0a03e6,
			view_X0 = 0x7f0a03e7, view_Y0 = 0x7f0a03ea, view_Z0 = 0x7f0a03ec,
			view_a1 = 0x7f0a03f4, view_b1 = 0x7f0a0403, view_c1 = 0x7f0a0404,
			view_d1 = 0x7f0a0405, view_e1 = 0x7f0a0409, view_f1 = 0x7f0a040a,
			view_g1 = 0x7f0a0410, view_h1 = 0x7f0a0421, view_i1 = 0x7f0a043b,
			view_j1 = 0x7f0a043c, view_k1 = 0x7f0a0440, view_l1 = 0x7f0a0441,
			view_m1 = 0x7f0a0442, view_n1 = 0x7f0a0443, view_o1 = 0x7f0a0447,
			view_p1 = 0x7f0a0448, view_q1 = 0x7f0a0449, view_r1 = 0x7f0a044a,
			view_s1 = 0x7f0a044b, view_t1 = 0x7f0a044c, view_u1 = 0x7f0a044d,
			view_v1 = 0x7f0a044e, view_w1 = 0x7f0a0450, view_x1 = 0x7f0a0451,
			view_y1 = 0x7f0a0454, view_z1 = 0x7f0a0456, view_A1 = 0x7f0a0457,
			view_B1 = 0x7f0a0458, view_C1 = 0x7f0a045a, view_D1 = 0x7f0a0460,
			view_E1 = 0x7f0a0462, view_F1 = 0x7f0a046c, view_G1 = 0x7f0a046d,
			view_H1 = 0x7f0a046e, view_I1 = 0x7f0a0474, view_J1 = 0x7f0a0475,
			view_K1 = 0x7f0a0481, view_L1 = 0x7f0a0482, view_M1 = 0x7f0a0483,
			view_N1 = 0x7f0a0484, view_O1 = 0x7f0a0485, view_P1 = 0x7f0a04af,
			view_Q1 = 0x7f0a04b3, view_R1 = 0x7f0a04ba, view_S1 = 0x7f0a04c8,
			view_T1 = 0x7f0a04dc, view_U1 = 0x7f0a04e0, view_V1 = 0x7f0a04e1,
			view_W1 = 0x7f0a04e2, view_X1 = 0x7f0a04e4, view_Y1 = 0x7f0a04e6,
			view_Z1 = 0x7f0a04e8, view_a2 = 0x7f0a04e9, view_b2 = 0x7f0a04ea,
			view_c2 = 0x7f0a04ec, view_d2 = 0x7f0a04ed, view_e2 = 0x7f0a04f0,
			view_f2 = 0x7f0a04f7, view_g2 = 0x7f0a04f9, view_h2 = 0x7f0a04fa,
			view_i2 = 0x7f0a04fc, view_j2 = 0x7f0a04fd, view_k2 = 0x7f0a0502,
			view_l2 = 0x7f0a050d, view_m2 = 0x7f0a051c, view_n2 = 0x7f0a051d,
			view_o2 = 0x7f0a05f4, view_p2 = 0x7f0a0614, view_q2 = 0x7f0a0641,
			view_r2 = 0x7f0a0642, view_s2 = 0x7f0a066a, view_t2 = 0x7f0a066e,
			view_u2 = 0x7f0a0680, view_v2 = 0x7f0a0681, view_w2 = 0x7f0a0682,
			view_x2 = 0x7f0a0683, view_y2 = 0x7f0a0684, view_z2 = 0x7f0a0685,
			view_A2 = 0x7f0a0686, view_B2 = 0x7f0a0687, view_C2 = 0x7f0a0692,
			view_D2 = 0x7f0a0693, view_E2 = 0x7f0a0697, view_F2 = 0x7f0a069d,
			view_G2 = 0x7f0a06a5, view_H2 = 0x7f0a06ae, view_I2 = 0x7f0a06b1,
			view_J2 = 0x7f0a06b5, view_K2 = 0x7f0a06b6, view_L2 = 0x7f0a06b7,
			view_M2 = 0x7f0a06b8, view_N2 = 0x7f0a06c1, view_O2 = 0x7f0a06c2,
			view_P2 = 0x7f0a06c4, view_Q2 = 0x7f0a06e4, view_R2 = 0x7f0a06e9,
			view_S2 = 0x7f0a06ec, view_T2 = 0x7f0a06ed, view_U2 = 0x7f0a06ee,
			view_V2 = 0x7f0a06f1, view_W2 = 0x7f0a0727, view_X2 = 0x7f0a0729,
			view_Y2 = 0x7f0a072c, view_Z2 = 0x7f0a0736, view_a3 = 0x7f0a0739,
			view_b3 = 0x7f0a0749, view_c3 = 0x7f0a074a, view_d3 = 0x7f0a0760,
			view_e3 = 0x7f0a0762, view_f3 = 0x7f0a0764, view_g3 = 0x7f0a0765,
			view_h3 = 0x7f0a0767, view_i3 = 0x7f0a0768, view_j3 = 0x7f0a0769,
			view_k3 = 0x7f0a076c, view_l3 = 0x7f0a0771, view_m3 = 0x7f0a077c,
			view_n3 = 0x7f0a077d, view_o3 = 0x7f0a077e, view_p3 = 0x7f0a0786,
			view_q3 = 0x7f0a0787, view_r3 = 0x7f0a07a1, view_s3 = 0x7f0a07a8,
			view_t3 = 0x7f0a07ad, view_u3 = 0x7f0a07cf, view_v3 = 0x7f0a07d5,
			view_w3 = 0x7f0a07e6, view_x3 = 0x7f0a07ec, view_y3 = 0x7f0a0800,
			view_z3 = 0x7f0a0801, view_A3 = 0x7f0a0802, view_B3 = 0x7f0a0803,
			view_C3 = 0x7f0a0804, view_D3 = 0x7f0a0805, view_E3 = 0x7f0a0806,
			view_F3 = 0x7f0a0807, view_G3 = 0x7f0a0808, view_H3 = 0x7f0a0809,
			view_I3 = 0x7f0a080f, view_J3 = 0x7f0a0820, view_K3 = 0x7f0a0831,
			view_L3 = 0x7f0a0832, view_M3 = 0x7f0a0835, view_N3 = 0x7f0a0838,
			view_O3 = 0x7f0a083e, view_P3 = 0x7f0a0841, view_Q3 = 0x7f0a0843;
	/**
	 * borderImageView and containerView hold the gradientItemImage and gradientItemContainer IDs
	 * under different names.
	 */
	public static int borderImageView = R.id.gradientItemImage;
	public static int containerView = R.id.gradientItemContainer;
	/**
	 * From here on, each field copies the R.id entry of the same name.
	 */
	public static int barrage_container = R.id.barrage_container;
	public static int blur_seek = R.id.blur_seek;
	public static int bottom_bar = R.id.bottom_bar;
	/**
	 * cancel_button, cancel_dismiss_btn and btn_cancel further down are three separate R.id
	 * entries, not aliases of one another; the same holds for yes_button, yes_dismiss_btn and
	 * btn_confirm.
	 */
	public static int cancel_button = R.id.cancel_button;
	public static int cancel_dismiss_btn = R.id.cancel_dismiss_btn;
	public static int close_to_frame_btn = R.id.close_to_frame_btn;
	public static int comment_root = R.id.comment_root;
	public static int common_close_btn = R.id.common_close_btn;
	public static int erase_layout_tips = R.id.erase_layout_tips;
	public static int frame_image_layout = R.id.frame_image_layout;
	public static int hint_layout = R.id.hint_layout;
	public static int horizontal_vertical_switch_btn = R.id.horizontal_vertical_switch_btn;
	public static int layout_bottom = R.id.layout_bottom;
	public static int main_image_view = R.id.main_image_view;
	public static int panel_container = R.id.panel_container;
	public static int request_progress_lod = R.id.request_progress_lod;
	public static int root_view = R.id.root_view;
	/**
	 * square_tool_contain and square_tools_panel are distinct entries despite their near-identical
	 * names.
	 */
	public static int square_tool_contain = R.id.square_tool_contain;
	public static int square_tools_panel = R.id.square_tools_panel;
	public static int text_input = R.id.text_input;
	public static int text_sticker_layout = R.id.text_sticker_layout;
	public static int tools_btn = R.id.tools_btn;
	public static int top_bar = R.id.top_bar;
	public static int yes_button = R.id.yes_button;
	public static int yes_dismiss_btn = R.id.yes_dismiss_btn;
	public static int crop_view = R.id.crop_view;
	public static int btn_cancel = R.id.btn_cancel;
	public static int btn_confirm = R.id.btn_confirm;
	public static int rule_view = R.id.rule_view;
	public static int rule_scroll = R.id.rule_scroll;
	public static int txt_size = R.id.txt_size;
	/**
	 * ratio_group is followed by eight ratio entries. ratio_4_3 and ratio_3_4, like ratio_16_9 and
	 * ratio_9_16, differ only in the order of their numbers, so a swap between them is easy to
	 * miss.
	 */
	public static int ratio_group = R.id.ratio_group;
	public static int ratio_original = R.id.ratio_original;
	public static int ratio_free = R.id.ratio_free;
	public static int ratio_618 = R.id.ratio_618;
	public static int ratio_1_1 = R.id.ratio_1_1;
	public static int ratio_4_3 = R.id.ratio_4_3;
	public static int ratio_3_4 = R.id.ratio_3_4;
	public static int ratio_16_9 = R.id.ratio_16_9;
	public static int ratio_9_16 = R.id.ratio_9_16;
}
