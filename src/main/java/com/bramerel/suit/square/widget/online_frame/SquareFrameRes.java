package com.bramerel.suit.square.widget.online_frame;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;

/** One frame of an online frame group: eight pieces (edges and corners); the name "ori" is no frame. */
public class SquareFrameRes extends FrameBorderRes {
}
