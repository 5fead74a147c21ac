/*
 * Horizontal bottom toolbar that inflates its layout and binds the shared entry list from
 * BottomBarManager into a RecyclerView. Taps travel from the adapter's row listener through an
 * inner listener to whatever listener the host set, read at tap time. Hiding or showing an entry
 * edits the manager's list, then refreshes this view's adapter only when the list actually
 * changed. Spacing is added per item, with narrower padding on the outer ends.
 */
package com.bramerel.suit.collage.widget.bottombar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.bottombar.BottomBarAdapter.OnButtonBarListener;
import com.bramerel.suit.collage.widget.bottombar.BottomBarManager.ButtonBarBean;
import com.bramerel.suit.collage.widget.bottombar.BottomBarManager.ButtonBarEnum;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import java.util.List;

import util.DensityUtil;

public class BottomBarView extends RelativeLayout {

  private OnButtonBarListener mListener;
  private BottomBarAdapter mBottomBarAdapter;

  public BottomBarView(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {

    LayoutInflater inflater =
        (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.collage_view_bottom_bar, this, true);
    // This is the manager's live list, so later hide/show calls change what the adapter and the
    // item decoration below both see.
    List<ButtonBarBean> editBarBeanList = BottomBarManager.getInstance().getButtonBarList();


    RecyclerView mEditBarView = findViewById(R.id.bottom_bar_list);
    WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(context,
        LinearLayoutManager.HORIZONTAL, false);

    mEditBarView.setLayoutManager(manager);
    mBottomBarAdapter = new BottomBarAdapter(context, editBarBeanList);
    // Wraps the host listener instead of passing it directly, so setOnButtonBarListener can be
    // called before or after this setup; a tap with no host listener is dropped.
    mBottomBarAdapter.setListener(new OnButtonBarListener() {
      @Override
      public void onButtonClick(ButtonBarEnum buttonEnum) {
        if (mListener != null) {
          mListener.onButtonClick(buttonEnum);
        }
      }
    });
    mEditBarView.setAdapter(mBottomBarAdapter);

    mEditBarView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
          @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Every item except the first gets a 40dp gap on its left; the first gets 20dp instead,
        // and the last gets 20dp on its right. Example with three entries: left gaps 20, 40, 40
        // and a 20dp right gap after the third.
        int pos = DensityUtil.dpToPx(context, 40.0F);
        int padding = DensityUtil.dpToPx(context, 20.0F);

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.left = pos;
        if (position == 0) {
          outRect.left = padding;
        }
        // Uses the current size of the shared list at layout time, so after an entry is hidden the
        // new last item gets the end padding.
        if (position == editBarBeanList.size() - 1) {
          outRect.right = padding;
        }


      }
    });
  }

  public void hideButtonBar(ButtonBarEnum buttonBarEnum) {

    boolean result = BottomBarManager.getInstance().hideEditBar(buttonBarEnum);
    if (result) {
      // A full refresh is needed because a hide or show can shift every following position.
      mBottomBarAdapter.notifyDataSetChanged();
    }
  }

  public void showButtonBar(ButtonBarEnum buttonBarEnum) {
    boolean result = BottomBarManager.getInstance().showEditBar(buttonBarEnum);
    if (result) {
      mBottomBarAdapter.notifyDataSetChanged();
    }
  }

  public BottomBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public void setOnButtonBarListener(OnButtonBarListener listener) {
    this.mListener = listener;
  }

}
