/*
 * Frame picker panel that lists every border from a FrameBorderManager built with the BASIC
 * collage type. It highlights the tapped entry and reports its res to a FrameListener, and the
 * owner calls release to dispose the list adapter.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import collage.lib.res.Ids;
import collage.lib.res.Layouts;

import com.miribex.libcollage.frame.res.FrameBorderManager;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

public class ViewTemplateFrame extends FrameLayout implements AdapterView.OnItemClickListener {
  private FrameListener frameListener;

  public ViewTemplateFrame(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(Layouts.view_template_frame, this, true);
    listView = (WBHorizontalListView) findViewById(Ids.frame_list);

    loadFrames();
  }

  org.obvivex.sysresource.resource.widget.ResListAdapter resAdapter;

  /**
   * Copies all entries in manager order, so list positions map back into frameManager. Item sizes
   * are passed to the adapter before it is attached to the list.
   */
  private void loadFrames() {
    if (frameManager == null) {
      frameManager = new FrameBorderManager(getContext(), FrameBorderManager.CollageType.BASIC);
    }
    int count = frameManager.getCount();
    WBRes[] ress = new WBRes[count];
    for (int i = 0; i < count; i++) {
      ress[i] = frameManager.getRes(i);
    }
    if(resAdapter!=null) {
      resAdapter.dispose();
    }
    resAdapter=null;
    resAdapter = new org.obvivex.sysresource.resource.widget.ResListAdapter(getContext(),ress);
    resAdapter.setItemSize(65,55,55);
    listView.setAdapter(resAdapter);
    listView.setOnItemClickListener(this);
  }

  private WBHorizontalListView listView;
  private FrameBorderManager frameManager;

  /**
   * Drops the manager, detaches the list and disposes the adapter. listView is nulled, so
   * loadFrames cannot run again on this instance.
   */
  public void release() {
    if (frameManager != null) {
      frameManager = null;
    }
    if (listView != null) {
      listView.setAdapter(null);
      listView = null;
    }
    if(resAdapter!=null) {
      resAdapter.dispose();
    }
    resAdapter=null;
  }

  /**
   * Marks the tapped position selected before reporting, so the highlight changes even when no
   * listener is set. A null res is passed on after release has cleared frameManager.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    resAdapter.setSelectPosition(position);
    WBRes FrameItem = null;
    if (frameManager != null) {
      FrameItem = frameManager.getRes(position);
    }

    if (frameListener != null) {
      frameListener.onFrameSelected(FrameItem);
    }
  }

  public interface FrameListener {
    public void onFrameSelected(WBRes res);
  }

  public void setOnTemplateFrameSeletorListener(FrameListener bgListener) {
    this.frameListener = bgListener;
  }

}
