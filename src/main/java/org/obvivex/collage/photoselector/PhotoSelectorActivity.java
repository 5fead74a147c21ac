/*
 * Abstract activity that shows photos from the device's albums in a grid fragment and lets the
 * user switch albums through a drop-down list in the header. onCreate sets the layout and 3dp grid
 * spacing, then initViews wires the views and starts an album load; the load's result goes to
 * initScan, which fills the grid with the first album and puts a camera entry at its head. The
 * album list adapter is built only on the first header tap or list item tap. The header click, the
 * list item click and applyDirList share adapter, mGridFragment, mSelectPosition and
 * isShowDirList. Taps on a photo come back through PhotoSelectorCallback, and camera results come
 * back through onActivityResult; both are passed to the abstract hooks a subclass must implement.
 */
package org.obvivex.collage.photoselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.List;

import album.AlbumLoader;
import album.AlbumLoadResult;
import org.obvivex.collage.photoselector.service.ImageMediaItem;
import org.obvivex.sysutillib.activity.BaseActivity;
import adapter.AlbumListAdapter;
import util.DensityUtil;

public abstract class PhotoSelectorActivity extends BaseActivity implements PhotoSelectorFragment.PhotoSelectorCallback {

    /**
     * Request code matched in onActivityResult; the photo path is read from
     * CameraUtils.lastImagePath rather than from the result Intent.
     */
    public static final int CAMERA_WITH_DATA = 0x2;
    TextView tx_title;
    GridView mGridView;
    private ImageView selectDir;
    FrameLayout mDropListLayout;
    private ListView mDropListView;
    AlbumListAdapter adapter;

    PhotoSelectorFragment mGridFragment = null;
    /**
     * Stays -1 until the user picks an album from the drop-down list; closing the list through the
     * header passes this value to adapter.getAlbumName.
     */
    int mSelectPosition = -1;
    /**
     * Grid defaults; onCreate replaces both spacings with 3dp in pixels before any grid fragment
     * is built.
     */
    private int GridColumnCnt = 4;
    private int GridColumnSpacingPix = 0;
    private int GridRowSpacingPix = 0;
    public boolean isShowHideDirIcon = false;
    /**
     * True while the drop-down is open or being opened; the header click toggles it and the item
     * click's close animation clears it.
     */
    public boolean isShowDirList = false;
    /**
     * When true, applyDirList fills the grid with album 0 instead of opening the drop-down, then
     * resets the flag.
     */
    public boolean isFirstLoadNull = false;
    /**
     * Controls whether the drop-down item click and the first-load path of applyDirList put a
     * camera entry first; initScan adds one regardless.
     */
    private boolean firstImageIsCamera = false;

    /**
     * Binds the views, installs the back button, header and album item listeners, and starts the
     * first asynchronous album load.
     */
    private void initViews() {
        mGridView = (GridView) findViewById(PhotoSelectorIds.gridView);
        mDropListView = (ListView) findViewById(PhotoSelectorIds.progressBar);
        mDropListLayout = (FrameLayout) findViewById(PhotoSelectorIds.divider);
        tx_title = (TextView) findViewById(PhotoSelectorIds.rootLayout);
        // Works like the back key in onKeyDown: the onBackEvent hook runs first, then the activity
        // finishes.
        findViewById(PhotoSelectorIds.itemImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackEvent();
                PhotoSelectorActivity.this.finish();
            }
        });
        selectDir = (ImageView) findViewById(PhotoSelectorIds.albumSpinner);

        findViewById(PhotoSelectorIds.headerText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening path: the first open has no adapter yet, so it loads the albums and
                // applyDirList shows the list; later opens reuse the adapter and animate the list
                // in right away.
                if (!isShowDirList) {
                    isShowDirList = true;
                    showProcessDialog();
                    if (adapter == null) {
                        // The progress dialog shown above stays up until onLoaded dismisses it
                        // after the load.
                        AlbumLoader.getInstance().loadAlbums(PhotoSelectorActivity.this, result -> onLoaded(result));
                    } else {
                        mDropListLayout.setVisibility(View.VISIBLE);
                        dismissProcessDialog();
                        selectDir.setImageResource(PhotoSelectorDrawables.unselectedIcon);
                        animateDropListIn();
                    }
                } else {
                    // Closing path: plays the exit animation, restores the header icon, and sets
                    // the title back to the selected album's name.
                    isShowDirList = false;
                    hideDictionaryList();
                    selectDir.setImageResource(PhotoSelectorDrawables.selectedIcon);
                    String txTitle = adapter.getAlbumName(mSelectPosition);
                    tx_title.setText(txTitle);
                }
            }

            private void onLoaded(AlbumLoadResult result) {
                applyDirList(result);
                dismissProcessDialog();
            }
        });

        mDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no adapter yet, the tap is turned into a header click, which loads the
                // albums and opens the list instead of switching albums.
                if (adapter == null) {
                    findViewById(PhotoSelectorIds.headerText).performClick();
                    return;
                }
                // itemList is the adapter's own list, so add(0, ...) changes it in place and the
                // camera entry stays for later picks of the same album; the isCamera check on the
                // head keeps a second entry from being added.
                List<ImageMediaItem> itemList = adapter.getItem(position);
                if (itemList != null && itemList.size() > 0) {
                    ImageMediaItem item = itemList.get(0);
                    if (item.isCamera()) {
                        //do nothing
                    } else {
                        ImageMediaItem cameraItem = new ImageMediaItem();
                        cameraItem.setCamera(true);
                        itemList.add(0, cameraItem);
                    }
                }
                // Runs the same head check; when the block above has already added a camera entry,
                // this finds it and adds nothing.
                if (firstImageIsCamera) {
                    if (itemList.size() > 0) {
                        ImageMediaItem item = itemList.get(0);
                        if (item.isCamera()) {
                            //do nothing
                        } else {
                            ImageMediaItem cameraItem = new ImageMediaItem();
                            cameraItem.setCamera(true);
                            itemList.add(0, cameraItem);
                        }
                    }
                }
                mSelectPosition = position;
                if (mGridFragment == null) {
                    // Item width is screen width divided by 3, e.g. 1080 px gives 360 px per item,
                    // while the column count comes from GridColumnCnt.
                    mGridFragment = PhotoSelectorFragment.newInstance(DensityUtil.getScreenWidth(PhotoSelectorActivity.this) / 3);//每行三张
                    mGridFragment.setSpacing(GridColumnSpacingPix, GridRowSpacingPix);
                    mGridFragment.setColumnCount(GridColumnCnt);
                    mGridFragment.setUseAltLayout(true);
                    mGridFragment.setContext(PhotoSelectorActivity.this);
                    mGridFragment.setCallback(PhotoSelectorActivity.this);
                    mGridFragment.setItems(itemList);
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // activity state has been saved, instead of throwing; the change may then be
                    // lost on restore.
                    getSupportFragmentManager().beginTransaction()
                            .add(PhotoSelectorIds.bottomBar, mGridFragment)
                            .commitAllowingStateLoss();

                } else {
                    // Reuse path: the old cell views are cleared before the new album's items are
                    // set, and the fragment is shown in case it was hidden.
                    mGridFragment.clearAdapterViews();
                    mGridFragment.setContext(PhotoSelectorActivity.this);
                    mGridFragment.setItems(itemList);
                    FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
                    transition.show(mGridFragment);
                    transition.commitAllowingStateLoss();
                }
                String txTitle = adapter.getAlbumName(position);
                tx_title.setText(txTitle);

                // Exit animation for the list; the layout becomes invisible only in
                // onAnimationEnd, so the list stays visible while it plays.
                Animation animationTemp = AnimationUtils.loadAnimation(PhotoSelectorActivity.this, PhotoSelectorAttrs.paddingAttr);
                mDropListView.startAnimation(animationTemp);
                animationTemp.setAnimationListener(new Animation.AnimationListener() {
                    /**
                     * 动画结束执行的代码
                     */
                    public void onAnimationEnd(Animation animation) {
                        isShowDirList = false;
                        mDropListView.clearAnimation();
                        mDropListLayout.setVisibility(View.INVISIBLE);
                        selectDir.setImageResource(PhotoSelectorDrawables.selectedIcon);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        });
        // This startup load goes to initScan and builds only the grid; the drop-down adapter is
        // built later, by a separate load.
        AlbumLoader.getInstance().loadAlbums(this, result -> onScanResult(result));
    }

    private void onScanResult(AlbumLoadResult result) {
        initScan(result);
        dismissProcessDialog();
    }

    /**
     * Builds a fresh album list adapter from a load result, then either fills the grid with album
     * 0 (first-load mode) or opens the drop-down with its entry animation; a null result only
     * shows a toast.
     */
    private void applyDirList(AlbumLoadResult result) {
        if (result != null) {
            dismissProcessDialog();

            List<List<ImageMediaItem>> dirItem = result.getAlbumList();
            final int itemSize = dirItem.size();
            adapter = new AlbumListAdapter(PhotoSelectorActivity.this);
            // onDestroy sets mDropListView to null, so a load that finishes after destroy stops
            // here without attaching the adapter.
            if (mDropListView == null) return;
            adapter.setListView(mDropListView);
            adapter.setData(result, dirItem);
            mDropListView.setAdapter(adapter);
            if (isFirstLoadNull) {
                isFirstLoadNull = false;
                // An empty album list leaves the grid unchanged.
                if (adapter.getCount() <= 0) return;
                List<ImageMediaItem> itemList = adapter.getItem(0);
                if (firstImageIsCamera) {
                    if (itemList.size() > 0) {
                        ImageMediaItem item = itemList.get(0);
                        if (item.isCamera()) {
                            //do nothing
                        } else {
                            ImageMediaItem cameraItem = new ImageMediaItem();
                            cameraItem.setCamera(true);
                            itemList.add(0, cameraItem);
                        }
                    }
                }
                // Same create-or-reuse logic as the item click; if album 0 has no items, the grid
                // is left as it is.
                if (itemList.size() > 0 && mGridFragment == null) {
                    mGridFragment = PhotoSelectorFragment.newInstance(DensityUtil.getScreenWidth(PhotoSelectorActivity.this) / 3);//每行三张
                    mGridFragment.setSpacing(GridColumnSpacingPix, GridRowSpacingPix);
                    mGridFragment.setColumnCount(GridColumnCnt);
                    mGridFragment.setUseAltLayout(true);
                    mGridFragment.setContext(PhotoSelectorActivity.this);
                    mGridFragment.setCallback(PhotoSelectorActivity.this);
                    mGridFragment.setItems(itemList);
                    getSupportFragmentManager().beginTransaction()
                            .add(PhotoSelectorIds.bottomBar, mGridFragment)
                            .commitAllowingStateLoss();

                } else if (itemList.size() > 0 && mGridFragment != null) {
                    mGridFragment.clearAdapterViews();
                    mGridFragment.setContext(PhotoSelectorActivity.this);
                    mGridFragment.setItems(itemList);
                    FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
                    transition.show(mGridFragment);
                    transition.commitAllowingStateLoss();
                }
                return;
            }
            // Normal path: the bottom bar is made visible together with the drop-down, and the
            // icon switches to the open state.
            mDropListLayout.setVisibility(View.VISIBLE);
            findViewById(PhotoSelectorIds.bottomBar).setVisibility(View.VISIBLE);
            selectDir.setImageResource(PhotoSelectorDrawables.unselectedIcon);
            animateDropListIn();
        } else {
            dismissProcessDialog();
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Plays the drop-down entry animation; the listener's callbacks are empty, so nothing changes
     * when it ends.
     */
    private void animateDropListIn() {
        Animation animation = AnimationUtils.loadAnimation(this, PhotoSelectorAttrs.spacingAttr);
        mDropListView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Plays the exit animation and hides the list layout only once it ends; both null checks guard
     * against onDestroy having cleared mDropListView, including while the animation runs.
     */
    public void hideDictionaryList() {
        if (mDropListView == null) return;
        Animation animationTemp = AnimationUtils.loadAnimation(this, PhotoSelectorAttrs.paddingAttr);
        mDropListView.startAnimation(animationTemp);
        animationTemp.setAnimationListener(new Animation.AnimationListener() {
            /**
             * 动画结束执行的代码
             */
            public void onAnimationEnd(Animation animation) {
                if (mDropListView == null) return;
                mDropListView.clearAnimation();
                mDropListLayout.setVisibility(View.INVISIBLE);
                selectDir.setImageResource(PhotoSelectorDrawables.selectedIcon);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }


    /**
     * Fills the grid with the first album from the startup load, putting a camera entry first
     * whenever that album is non-empty. An empty album list makes items.get(0) throw, which the
     * catch turns into a short toast.
     */
    protected void initScan(AlbumLoadResult result) {
        if (result != null) {
            List<List<ImageMediaItem>> items = result.getAlbumList();
            try {
                if (items.get(0).size() > 0) {
                    ImageMediaItem item = items.get(0).get(0);
                    if (item.isCamera()) {
                        //do nothing
                    } else {
                        ImageMediaItem cameraItem = new ImageMediaItem();
                        cameraItem.setCamera(true);
                        items.get(0).add(0, cameraItem);
                    }
                }

                // Here the width divisor is 4, e.g. 1080 px gives 270 px per item, unlike the
                // divisor of 3 in the drop-down paths.
                mGridFragment = PhotoSelectorFragment.newInstance(DensityUtil.getScreenWidth(PhotoSelectorActivity.this) / 4);
                mGridFragment.setSpacing(GridColumnSpacingPix, GridRowSpacingPix);
                mGridFragment.setColumnCount(GridColumnCnt);
                mGridFragment.setUseAltLayout(true);
                mGridFragment.setContext(PhotoSelectorActivity.this);
                mGridFragment.setCallback(PhotoSelectorActivity.this);
                // The fragment gets album 0's list object itself, so the camera entry added above
                // is part of the list it shows.
                mGridFragment.setItems(items.get(0));

                getSupportFragmentManager().beginTransaction()
                        .add(PhotoSelectorIds.bottomBar, mGridFragment)
                        .commitAllowingStateLoss();

            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(PhotoSelectorActivity.this, "No picture!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PhotoSelectorActivity.this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles only RESULT_OK results for CAMERA_WITH_DATA; cancelled or unknown results are
     * ignored after the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // An empty stored path means there is no photo to report, so a toast is shown
                    // and no hook is called.
                    if (TextUtils.isEmpty(CameraUtils.lastImagePath)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PhotoSelectorActivity.this, "Photo disappeared,please take another photo", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    }
                    File mCurrentPhotoFile1 = new File(CameraUtils.lastImagePath);
                    // Uri.parse on a bare file path gives a Uri without a scheme, unlike
                    // Uri.fromFile in onPhotoSelected; the item is marked to use this Uri.
                    Uri uri = Uri.parse(CameraUtils.lastImagePath);
                    if (mCurrentPhotoFile1.exists()) {
                        ImageMediaItem imageMediaItem = new ImageMediaItem();
                        imageMediaItem.setPath(CameraUtils.lastImagePath);
                        imageMediaItem.setUri(uri);
                        imageMediaItem.setUseUri(true);
                        onCameraTakePictureFinish(uri, imageMediaItem);
                    } else {
                        // The path was recorded but the file is missing, so the exception hook
                        // gets a message from a string resource.
                        onCameraTakePictureException(getResources().getString(PhotoSelectorStrings.folderText));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(PhotoSelectorLayouts.folderItemLayout);
        GridColumnSpacingPix = GridRowSpacingPix = DensityUtil.dpToPx(this, 3.0F);
        initViews();
        // These setters store the values and also push them to the grid fragment if it exists by
        // now.
        setGridViewColumnCnt(GridColumnCnt);
        setGridViewColumnSpacing(GridColumnSpacingPix, GridRowSpacingPix);
    }

    @Override
    protected void onDestroy() {
        // Clears the fragment's cell views, the list's children and the adapter before
        // super.onDestroy; nulling mDropListView makes later list callbacks return early.
        if (mGridFragment != null) {
            mGridFragment.clearAllAdapterViews();
            mGridFragment = null;
        }
        if (mDropListView != null) {
            mDropListView.removeAllViewsInLayout();
        }
        mDropListView = null;
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so default back handling never runs; onBackEvent runs before
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackEvent();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);

        }
    }

    @Override
    protected void onPause() {
        // Dismisses any progress dialog left open by a pending album load before the activity
        // pauses.
        dismissProcessDialog();
        super.onPause();
    }

    @Override
    public void onPhotoSelected(ImageMediaItem item) {
        if (item.isCamera()) {
            onCameraClick();
        } else {
            Uri uri = Uri.fromFile(new File(item.getPath()));
            if (uri == null) {
                onSelectPictureException(getResources().getString(PhotoSelectorStrings.folderText));
            } else {
                onSelectPictureFinish(uri, item);
            }
        }
    }

    /**
     * Hooks a subclass implements to receive a picked photo, a camera tap, a captured photo, or an
     * error message.
     */
    public abstract void onSelectPictureFinish(Uri uri, ImageMediaItem item);

    public abstract void onSelectPictureException(String msg);

    public abstract void onCameraClick();

    public abstract void onCameraTakePictureFinish(Uri uri, ImageMediaItem item);

    public abstract void onCameraTakePictureException(String msg);

    /**
     * Empty hook, called before finish by both the back key and the header back button.
     */
    public void onBackEvent() {

    }

    @Override
    public void onBigPhotoView(ImageMediaItem photo) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDistanceTop(int dist) {

    }

    /**
     * Stores the count for fragments built later and applies it at once to an existing fragment.
     */
    public void setGridViewColumnCnt(int columnCnt) {
        GridColumnCnt = columnCnt;
        if (mGridFragment != null) {
            mGridFragment.setColumnCount(columnCnt);
        }
    }

    /**
     * Stored values are used by every later grid fragment; an existing fragment gets them right
     * away.
     */
    public void setGridViewColumnSpacing(int spacingX, int spacingY) {
        GridColumnSpacingPix = spacingX;
        GridRowSpacingPix = spacingY;
        if (mGridFragment != null) {
            mGridFragment.setSpacing(spacingX, spacingY);
        }
    }

    public Context getMyContext() {
        return this;
    }

    public void onNextShow(boolean isNext) {

    }

    /**
     * 设置文件夹列表隐藏图标是否显示
     *
     * @param visible 可见
     */
    public void setDirListHideIconVisible(boolean visible) {
        // Only stores the flag.
        this.isShowHideDirIcon = visible;
    }

    /**
     * 设置第一张图片是否为拍照
     *
     * @param firstImageIsCamera true为拍照
     */
    public void setFirstImageIsCamera(boolean firstImageIsCamera) {
        // Read by the drop-down item click and by applyDirList's first-load path; initScan does
        // not check it.
        this.firstImageIsCamera = firstImageIsCamera;
    }
}
