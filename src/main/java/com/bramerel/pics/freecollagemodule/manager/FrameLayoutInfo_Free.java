package com.bramerel.pics.freecollagemodule.manager;

import java.util.ArrayList;
import java.util.List;

/** One free layout: a place for each photo, in photo order. */
public class FrameLayoutInfo_Free {
    public List<ComposeLayoutInfo_Free> layoutInfoes = new ArrayList<>();
}
