/*
 * Holds five fixed hex literals in mutable static ints, with no R reference.
 */
package app.resources;

public abstract class StyleIds {

	public static int style_a = 0x7f12007f, style_b = 0x7f120080,
			style_c = 0x7f1200f8, style_d = 0x7f1200fa, style_e = 0x7f1202a7;
}
