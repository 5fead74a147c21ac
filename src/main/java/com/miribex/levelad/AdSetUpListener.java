package com.miribex.levelad;

import java.util.List;

/** Hands on the ad ids of one placement once its waterfall config has been read. */
public interface AdSetUpListener {
    void onAdSetUpFinish(List<LevelAdIdsBuild.IdsInfo> idinfolist);
}
