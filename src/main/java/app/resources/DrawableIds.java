/*
 * Holds one fixed hex literal in a mutable static int, with no R reference.
 */
package app.resources;

public abstract class DrawableIds {

	public static int drawable_a = 0x7f020027;
}
