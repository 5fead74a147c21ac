package org.obvivex.sysutillib.screen;

/** The screen and dp helpers under the name this library's callers use. */
public class Util extends util.DensityUtil {
}
