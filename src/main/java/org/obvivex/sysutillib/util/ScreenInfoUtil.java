package org.obvivex.sysutillib.util;

/** The screen and dp helpers under the name this library's callers use. */
public class ScreenInfoUtil extends util.DensityUtil {
}
