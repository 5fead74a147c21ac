/*
 * Toolbar view that inflates a layout holding a horizontal RecyclerView and fills it from
 * PhotoEditBarManager's shared list. Clicks travel from the adapter's holder, through a forwarding
 * listener, to whatever listener is set on this view. Hiding and showing change the manager's list
 * first. The adapter is refreshed only when the manager reports that something changed.
 */
package com.bramerel.suit.collage.widget.toolbar;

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
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import java.util.List;

import util.DensityUtil;

/**
 * @desc: 编辑栏视图
 */
public class PhotoEditBarView extends RelativeLayout {
    private PhotoEditBarAdapter mEditBarAdapter;
    private PhotoEditBarAdapter.OnPhotoEditBarListener mListener;

    public PhotoEditBarView(Context context) {
        super(context);
        initView(context);
    }

    public PhotoEditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_photo_edit_bar, this, true);
        List<PhotoEditBarManager.EditBarBean> editBarBeanList = PhotoEditBarManager.getInstance().getEditBarList();

        RecyclerView mEditBarRecyclerView = findViewById(R.id.edit_bar_list);
        mEditBarRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mEditBarAdapter = new PhotoEditBarAdapter(context, editBarBeanList);
        // The forwarding listener reads mListener at click time, so setOnPhotoEditBarListener can
        // be called after construction, or called again to replace the listener.
        mEditBarAdapter.setListener(new PhotoEditBarAdapter.OnPhotoEditBarListener() {
            @Override
            public void onBarClick(PhotoEditBarManager.EditBarEnum editBarEnum) {
                if(mListener != null) {
                    mListener.onBarClick(editBarEnum);
                }
            }
        });
        mEditBarRecyclerView.setAdapter(mEditBarAdapter);
        mEditBarRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets 30 dp on its left, except the first, which gets 10 dp. The last
                // item also gets 10 dp on its right.
                int ten = DensityUtil.dpToPx(context, 30f);
                int dis = DensityUtil.dpToPx(context, 10f);
                int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

                outRect.left = ten;
                if (itemPosition == 0) {
                    outRect.left = dis;
                }
                // editBarBeanList is the manager's live list, so after a hide or show this
                // last-item check uses the new size.
                if (itemPosition == editBarBeanList.size() - 1) {
                    outRect.right = dis;
                }
            }
        });
    }

    public void hideEditBar(PhotoEditBarManager.EditBarEnum editBarEnum) {
        // The manager's result avoids refreshing the whole list when the bar was already hidden.
        if (PhotoEditBarManager.getInstance().hideEditBar(editBarEnum)) {
            mEditBarAdapter.notifyDataSetChanged();
        }
    }

    public void showEditBar(PhotoEditBarManager.EditBarEnum editBarEnum) {
        // No refresh happens when the bar is already visible or nothing is hidden, since the
        // manager then returns false.
        if (PhotoEditBarManager.getInstance().showEditBar(editBarEnum)) {
            mEditBarAdapter.notifyDataSetChanged();
        }
    }

    public void setOnPhotoEditBarListener(PhotoEditBarAdapter.OnPhotoEditBarListener mListener) {
        this.mListener = mListener;
    }
}
