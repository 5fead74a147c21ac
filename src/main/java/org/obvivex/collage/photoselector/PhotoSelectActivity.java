/*
 * Base activity for picking up to a set number of photos (9 by default) from the device albums,
 * with a camera cell as the first grid item. onCreate binds the views, adds a
 * PhotoSelectorFragment grid, registers the camera-permission launcher and asks AlbumLoader for
 * the albums; the first album fills the grid, and tapping the header toggles a drop list of all
 * albums. Grid taps come back through the fragment callback: the camera cell asks for permission
 * and starts CameraUtils.openCamera, while any other cell is added to the PhotoSelectBarView.
 * addSelectedItem and onItemDelete resync the counter, the Next/Remove buttons and the grid
 * highlights from that bar. Subclasses receive the final choice in onSelectPicturesFinish.
 */
package org.obvivex.collage.photoselector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.collage.photoselector.service.ImageMediaItem;
import org.obvivex.collage.photoselector.view.PhotoSelectBarView;
import org.obvivex.sysutillib.activity.BaseActivity;
import adapter.AlbumListAdapter;
import album.AlbumLoader;
import album.AlbumLoadResult;
import album.CapturedImageFinder;
import listener.PhotoSelectListener;
import util.DensityUtil;

abstract public class PhotoSelectActivity extends BaseActivity implements PhotoSelectorFragment.PhotoSelectorCallback, PhotoSelectListener {

    public static final String SELECT_PICTURE_URIS = "select_picture_uris";
    public static final String SELECT_PICTURE_ITEMS = "select_picture_items";


    /**
     * Request code that CameraUtils.openCamera uses and onActivityResult matches.
     * RETURN_FROM_COLLAGE is accepted there only so the returned item list gets read.
     */
    public static final int COLLAGE_CAMERA_WITH_DATA = 2;
    public static final int RETURN_FROM_COLLAGE= 4;


    /**
     * The name and path of the pending shot, filled in by onCameraResult and read in
     * onActivityResult when the camera returns.
     */
    private static String mFilePath;
    private static String mFileName;

    LinearLayout top_title_layout;

    FrameLayout mDropListLayout;
    ListView dropListView;
    AlbumListAdapter adapter;

    TextView tx_title;
    ImageView iv_title;
    ImageView album_preview;
    ImageView btnBack;

    TextView tx_middle;
    View at_top;

    Button mBtnNext;
    View mBtnRemove;

    int max = 9; //最大可选数
    /**
     * Format strings from resources. confirm takes the selected count and max; toastMax takes max.
     */
    String confirm;
    String toastMax;

    PhotoSelectBarView chooseBarView;

    PhotoSelectorFragment mGridFragment;

    /**
     * Registered in onCreate through openCameraWithPermission, because activity-result launchers
     * must be registered before the activity is started.
     */
    private ActivityResultLauncher<String> mLauncherCamera;

    /**
     * Grid settings applied when the fragment is created, and pushed again by the setters if the
     * fragment already exists.
     */
    private int GridColumnCnt = 4;

    private int GridColumnSpacingPix = 0;
    private int GridRowSpacingPix = 0;

    private boolean firstImageIsCamera = false;

    /**
     * Callback for the first album load, which starts at the end of onCreate.
     */
    private void onAlbumLoaded(AlbumLoadResult result) {
        showFirstAlbum(result);
        dismissProcessDialog();
    }

    private void onNextClick(View v) {
        chooseBarView.finishSelect();
    }

    /**
     * Clears the selection in both the bar and the grid highlights.
     */
    private void onRemoveClick(View v) {
        chooseBarView.clearSelection();
        if (mGridFragment != null) {

            mGridFragment.setSelectedItems(null);

        }
    }

    /**
     * Result of the CAMERA permission request; a denial does nothing. With permission, storage
     * must be mounted, and the returned name and path are kept so the photo can be rotated when it
     * comes back.
     */
    private void onCameraResult(Boolean is) {
        if (is) {
            // 获得相机权限后打开相机
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
                String[] strRet = CameraUtils.openCamera(this);
                mFileName = strRet[0];
                mFilePath = strRet[1];

            } else {
                onCameraTakePictureException(getResources().getString(PhotoSelectorStrings.countText));
            }

        }
    }

    private View.OnClickListener createNextClickListener() {
        return view -> onNextClick(view);
    }

    private View.OnClickListener createRemoveClickListener() {
        return view -> onRemoveClick(view);
    }


    /**
     * Shows album 0 in the grid and closes the drop list. A camera placeholder is put at position
     * 0 unless the album is empty or already starts with one, so a repeated load does not add a
     * second one. An empty or null album list throws inside the try and ends as a "No picture!"
     * toast.
     */
    private void showFirstAlbum(AlbumLoadResult result) {
        if (result != null) {
            mDropListLayout.setVisibility(View.GONE);
            iv_title.setImageDrawable(getResources().getDrawable(PhotoSelectorDrawables.selectedIcon));
            List<List<ImageMediaItem>> albums = result.getAlbumList();

            try {
                //  添加 (拍)照
                if (albums.get(0).size() > 0 && !albums.get(0).get(0).isCameraItem()) {
                    ImageMediaItem photoItem = new ImageMediaItem();
                    photoItem.setCameraItem(true);
                    albums.get(0).add(0, photoItem);
                }


                if (mGridFragment != null) {
                    mGridFragment.setItems(albums.get(0));
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "No picture!", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When the drop list is hidden, opens it with a fresh AlbumListAdapter over all albums; when
     * it is shown, hides it. The title arrow icon swaps to match. A null result leaves a hidden
     * list hidden.
     */
    private void toggleAlbumList(AlbumLoadResult result) {
        if (mDropListLayout.getVisibility() == View.GONE) {

            if (result != null) {
                mDropListLayout.setVisibility(View.VISIBLE);
                iv_title.setImageDrawable(getResources().getDrawable(PhotoSelectorDrawables.unselectedIcon));
                List<List<ImageMediaItem>> albums = result.getAlbumList();
                Log.v("lb", String.valueOf(albums.size()));
                adapter = new AlbumListAdapter(this);
                if (dropListView != null) {
                    adapter.setListView(dropListView);
                }

                adapter.setData(result, albums);
                dropListView.setAdapter(adapter);
                animateDropList();

            }

        } else {
            mDropListLayout.setVisibility(View.GONE);
            iv_title.setImageDrawable(getResources().getDrawable(PhotoSelectorDrawables.selectedIcon));
            hideDictionaryList();

        }

    }

    private void animateDropList() {
        if (dropListView == null) return;
        final Animation inAni = AnimationUtils.loadAnimation(this, AnimRes.dropListIn);
        dropListView.startAnimation(inAni);
        inAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    private void showConfirmButtons() {
        setConfigStyle(true);
    }

    /**
     * Number of full-size previews opened so far, kept in the BIT_PHOTO_COUNT preferences; it is 0
     * before the first one.
     */
    public static int getTotalShowCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "BIT_PHOTO_COUNT", 0);
        return prefs.getInt("BIT_PHOTO_NUMBER", 0);
    }

    /**
     * Reads, adds one and commits, so the stored value goes 0, 1, 2 and so on.
     */
    public static void setTotalShowCount(Context context) {
        int count = getTotalShowCount(context);
        SharedPreferences prefs = context.getSharedPreferences(
                "BIT_PHOTO_COUNT", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BIT_PHOTO_NUMBER", count + 1);
        editor.commit();
    }

    /**
     * Any text other than the folderText string is replaced by it, so the toast always shows
     * folderText.
     */
    private void onCameraTakePictureException(String text) {
        String t4 = getResources().getString(PhotoSelectorStrings.folderText);
        if (!text.equals(t4)) {
            text = getResources().getString(PhotoSelectorStrings.folderText);
        }

        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private void openCameraWithPermission() {
        mLauncherCamera = registerForActivityResult(new ActivityResultContracts.RequestPermission(), is -> onCameraResult(is));
    }

    /**
     * If the bar already holds max items, only the limit toast is shown. Otherwise the item is
     * added and the counter is rewritten: with max 9, a third item gives confirm the values 3 and
     * 9. The buttons show for one or more items, and the bar's list goes to the grid so its
     * highlights match.
     */
    private void addSelectedItem(ImageMediaItem item) {
        if (chooseBarView.getItemCount() >= max) {
            Toast.makeText(this, String.format(toastMax, max), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        chooseBarView.addItem(item);

        String confirmStr = String.format(confirm,
                chooseBarView.getItemCount(), max);
        tx_middle.setText(confirmStr);
        if (chooseBarView.getItemCount() >= 1) {
            showConfirmButtons();
        } else {
            hideConfirmButtons();
        }

        List<ImageMediaItem> items = chooseBarView.getMediaItem();
        if (mGridFragment != null) {
            mGridFragment.setSelectedItems(items);
        }

    }


    private void hideConfirmButtons() {
        setConfigStyle(false);
    }

    private void initGridFragment() {
        // Cell height is a quarter of the screen width, for example 270 px on a 1080 px wide
        // screen.
        int gridViewHeight = DensityUtil.getScreenWidth(this) / 4;
        mGridFragment = PhotoSelectorFragment.newInstance(
                gridViewHeight);
        mGridFragment.setSpacing(GridColumnSpacingPix, GridRowSpacingPix);

        mGridFragment.setColumnCount(GridColumnCnt);

        mGridFragment.setContext(this);
        mGridFragment.setCallback(this);
        // commitAllowingStateLoss lets the fragment be added even after state has been saved.
        getSupportFragmentManager().beginTransaction().add(PhotoSelectorIds.bottomBar, mGridFragment).commitAllowingStateLoss();
    }

    /**
     * Plays the out animation and makes the list invisible only when the animation ends.
     */
    public void hideDictionaryList() {
        if (dropListView == null) return;
        final Animation outAni = AnimationUtils.loadAnimation(this, AnimRes.dropListOut);
        dropListView.startAnimation(outAni);
        outAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (dropListView == null) return;
                dropListView.clearAnimation();
                dropListView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case COLLAGE_CAMERA_WITH_DATA:
                // The saved photo is turned upright first, so the newest image found next is the
                // rotated one. It is inserted at grid position 1, just after the camera cell, and
                // then selected.
                CameraUtils.rotateSavedImage(getApplicationContext(),mFilePath,mFileName);
                // 照相获得的图片更新到mGridFragment和chooseBarView中
                ImageMediaItem mediaItem = CapturedImageFinder.findLatestImage(getMyContext());
                if (mediaItem != null) {
                    if (mGridFragment != null) {
                        mGridFragment.addItem(mediaItem,1);

                    }
                    addSelectedItem(mediaItem);
                }
                break;

            case RETURN_FROM_COLLAGE:
                break;

            // Unknown codes return here. Both known codes go on to read a SELECT_PICTURE_ITEMS
            // list from the returned intent.
            default:
                return;
        }

        // When the intent carries an item list, the selection is rebuilt from it: the bar is
        // cleared and each item is re-added through addSelectedItem, so the max limit still
        // applies.
        if (data != null) {
            ArrayList<ImageMediaItem> items = data.getParcelableArrayListExtra(SELECT_PICTURE_ITEMS);
            if (items != null) {
                if (mGridFragment != null) {
                    mGridFragment.refreshAdapter();
                }
                chooseBarView.clearSelection();
                items.forEach(item -> addSelectedItem(item));

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(PhotoSelectorLayouts.photoSelectorLayout);

        tx_middle = (TextView) findViewById(PhotoSelectorIds.footerView);

        album_preview = (ImageView) findViewById(PhotoSelectorIds.backButton);
        // The full-size preview hides itself on tap, which returns the user to the grid.
        album_preview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                album_preview.setVisibility(View.GONE);
            }
        });

        top_title_layout = (LinearLayout) findViewById(PhotoSelectorIds.headerText);
        top_title_layout.setOnClickListener(new OnClickListener() {
            private void onAlbumChosen(AlbumLoadResult result) {
                toggleAlbumList(result);
                dismissProcessDialog();
            }

            @Override
            public void onClick(View arg0) {
                // Each header tap reloads the albums and toggles the drop list using the fresh
                // result.
                AlbumLoader.getInstance().loadAlbums(
                        PhotoSelectActivity.this,
                        result -> onAlbumChosen(result));
            }
        });

        at_top = findViewById(PhotoSelectorIds.doneButton);
        // Scroll-to-top button; onDistanceTop shows it once the grid's scroll distance passes 2.
        at_top.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mGridFragment != null) {
                    mGridFragment.scrollToTop();
                    at_top.setVisibility(View.GONE);
                }
            }
        });

        mDropListLayout = (FrameLayout) findViewById(PhotoSelectorIds.emptyView);
        dropListView = (ListView) findViewById(PhotoSelectorIds.progressBar);

        mBtnRemove = findViewById(PhotoSelectorIds.previewContainer);
        mBtnRemove.setOnClickListener(createRemoveClickListener());

        mBtnNext = (Button) findViewById(PhotoSelectorIds.checkBox);
        mBtnNext.setVisibility(View.GONE);
        mBtnNext.setOnClickListener(createNextClickListener());

        confirm = getResources().getString(PhotoSelectorStrings.allText);
        toastMax = getResources().getString(PhotoSelectorStrings.doneText);

        // The counter starts at 0 of max.
        String confirmStr = String.format(confirm,
                0, max);
        tx_middle.setText(confirmStr);

        // 3 dp converted to pixels and used in both directions. It is set before initGridFragment
        // so the new fragment gets it.
        GridColumnSpacingPix = DensityUtil.dip2px(this, 3.0f);
        GridRowSpacingPix = GridColumnSpacingPix;

        initGridFragment();


        tx_title = (TextView) findViewById(PhotoSelectorIds.rootLayout);
        iv_title = (ImageView) findViewById(PhotoSelectorIds.albumSpinner);

        btnBack = (ImageView) findViewById(PhotoSelectorIds.itemImage);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackImpl();
            }
        });

        chooseBarView = (PhotoSelectBarView) findViewById(PhotoSelectorIds.overlay);
        chooseBarView.setOnChooseClickListener(this);

        // Choosing an album puts the camera cell at the front if it is missing and replaces the
        // grid items. It then shows the fragment and reapplies the bar's selection, so items
        // already chosen stay highlighted in the new album. Finally the title and icon update and
        // the list closes.
        dropListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                List<ImageMediaItem> list = adapter.getItem(position);
                if (list != null && list.size() > 0) {
                    if (!list.get(0).isCameraItem() ) {
                        ImageMediaItem photoItem = new ImageMediaItem();
                        photoItem.setCameraItem(true);
                        list.add(0, photoItem);
                    }

                }
                at_top.setVisibility(View.GONE);
                if (mGridFragment == null) {
                    mGridFragment.setItems(list);
                } else {
                    mGridFragment.clearAdapterViews();
                    mGridFragment.setContext(PhotoSelectActivity.this);
                    mGridFragment.setItems(list);
                    FragmentTransaction fts = getSupportFragmentManager()
                            .beginTransaction();
                    fts.show(mGridFragment);
                    fts.commitAllowingStateLoss();

                    try {

                        List<ImageMediaItem> items = chooseBarView.getMediaItem();
                        mGridFragment.setSelectedItems(items);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

                String title = adapter.getAlbumName(position);
                tx_title.setText(title);
                mDropListLayout.setVisibility(View.GONE);

                iv_title.setImageDrawable(getResources().getDrawable(PhotoSelectorDrawables.selectedIcon));


            }
        });

        // The launcher is registered here during onCreate, and onCameraClick relies on it. The
        // buttons stay hidden until something is selected.
        openCameraWithPermission();
        setConfigStyle(false);


        // When this load returns, onAlbumLoaded fills the grid with the first album and dismisses
        // the progress dialog.
        AlbumLoader.getInstance().loadAlbums(
                PhotoSelectActivity.this,
                result -> onAlbumLoaded(result));
    }

    @Override
    protected void onDestroy() {

        // Releases the adapter, grid views and bar, then drops the references before the base
        // class teardown.
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;

        if (mGridFragment != null) {
            mGridFragment.clearAdapterViews();
        }
        mGridFragment = null;

        if (chooseBarView != null) {
            chooseBarView.release();
        }
        chooseBarView = null;

        super.onDestroy();
    }

    /**
     * Hook for subclasses, called right after finish() when Back leaves the screen; it is empty
     * here.
     */
    protected void backEvent() {

    }


    public void onBackImpl() {
        // Back closes the innermost open layer first: the drop list, then a shown preview. Only
        // when both are hidden does it finish the activity.
        if (mDropListLayout.getVisibility() == View.GONE) {
            if (album_preview.getVisibility() == View.GONE) {
                finish();
                backEvent();
            } else {
                album_preview.setVisibility(View.GONE);
            }


        } else {
            iv_title.setImageDrawable(getResources().getDrawable(PhotoSelectorDrawables.selectedIcon));
            mDropListLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held Back key is handled; repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackImpl();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPhotoSelected(ImageMediaItem item) {

        // The camera placeholder cell starts the permission-then-camera flow instead of being
        // selected.
        if (item.isCameraItem() ) {
            this.onCameraClick();
        } else {
            addSelectedItem(item);
        }

    }


    @Override
    public void onBigPhotoView(ImageMediaItem item) {

        try {
            // skipMemoryCache(true) makes Glide load this preview without its memory cache.
            Glide.with(this).load(item.getMediaUri())
                    .apply(new RequestOptions().skipMemoryCache(
                            true))
                    .into(album_preview);

            album_preview.setVisibility(View.VISIBLE);

            // The count goes up before it is read, so the hint shows on the first three previews:
            // a stored 0 becomes 1 and is shown, 3 is shown, 4 is not.
            setTotalShowCount(this);
            if (getTotalShowCount(this) <= 3) {
                Toast.makeText(this, "Click the picture return to the album", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onDistanceTop(int distance) {

        // The scroll-to-top button appears when the distance is above 2 and hides at 2 or below.
        if (distance > 2) {
            at_top.setVisibility(View.VISIBLE);
        } else {
            at_top.setVisibility(View.GONE);
        }


    }

    @Override
    public void onItemDelete(ImageMediaItem item) {
        // Resyncs the counter, buttons and grid highlights from the bar's current contents, the
        // same way the end of addSelectedItem does.
        String confirmStr = String.format(confirm, chooseBarView.getItemCount(), max);
        tx_middle.setText(confirmStr);

        if (chooseBarView.getItemCount() >= 1) {
            showConfirmButtons();
        } else {
            hideConfirmButtons();
        }

        List<ImageMediaItem> items = chooseBarView.getMediaItem();
        if (mGridFragment != null) {
            mGridFragment.setSelectedItems(items);
        }

    }

    @Override
    public void onSelectFinish(List<Uri> listUris, List<ImageMediaItem> listitem) {
        // Forwards the bar's finished selection to the subclass.
        onSelectPicturesFinish(listUris, listitem);
    }

    public abstract void onSelectPicturesFinish(List<Uri> listUris, List<ImageMediaItem> listitem);


    /**
     * 请求相机权限，获得权限后打开相机拍照
     * 拍照完成后会调用onActivityResult
     */
    public void onCameraClick() {
        // Needs mLauncherCamera to have been registered in onCreate. The result arrives in
        // onCameraResult.
        mLauncherCamera.launch(Manifest.permission.CAMERA);
    }


    public void onNextShow(boolean isDark) {
        setConfigStyle(isDark);
    }



    /**
     * true shows both Next and Remove, and false hides both, so the two always change together.
     */
    protected void setConfigStyle(boolean isDark) {
        if (isDark) {
            mBtnNext.setVisibility(View.VISIBLE);
            mBtnRemove.setVisibility (View.VISIBLE);

        } else {
            mBtnNext.setVisibility(View.GONE);
            mBtnRemove.setVisibility (View.GONE);


        }
    }

    public void setFirstImageIsCamera(boolean is) {
        this.firstImageIsCamera = is;

    }


    /**
     * Stored for initGridFragment, and pushed straight to the fragment if it already exists.
     */
    public void setGridViewColumnSpacing(int x, int y) {
        GridColumnSpacingPix = x;
        GridRowSpacingPix = y;
        if (mGridFragment != null) {
            mGridFragment.setSpacing(GridColumnSpacingPix, GridRowSpacingPix);
        }
    }

    public void setGridViewColumnCnt(int ColumnCnt) {
        GridColumnCnt = ColumnCnt;
        if (mGridFragment != null) {
            mGridFragment.setColumnCount(GridColumnCnt);
        }
    }



    /**
     * Uses confirm, tx_middle and chooseBarView, so it must be called after onCreate has bound
     * them. The counter resets to 0 of the new max, and the bar gets the same limit.
     */
    public void setMaxPickPhotos(int max) {
        String confirmStr = String.format(confirm, 0, max);
        tx_middle.setText(confirmStr);
        chooseBarView.setMax(max);
        this.max = max;
    }

    /**
     * Returns the activity itself, which onActivityResult passes to CapturedImageFinder as its
     * context.
     */
    public Context getMyContext() {
        return this;
    }
}
