/*
 * Grid cell that shows one image thumbnail, a selection-count badge and a check mark, and is
 * always measured as a square. setDataItem binds an item to the cell. When the first cell holds a
 * placeholder, it shows a camera icon in the cover image. Other cells load the item's MediaStore
 * URI into the photo, then call updateCount to show how often the item appears in the selection
 * list. The badge methods read the bound item, so they rely on setDataItem having run first. Taps
 * on the photo or cover report a selection change, and taps on the check mark ask for a preview;
 * both report the cell's position.
 */
package org.obvivex.collage.photoselector.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.obvivex.collage.photoselector.PhotoGridAdapter;
import org.obvivex.collage.photoselector.PhotoSelectorDrawables;
import org.obvivex.collage.photoselector.PhotoSelectorIds;
import org.obvivex.collage.photoselector.PhotoSelectorLayouts;
import org.obvivex.collage.photoselector.service.ImageMediaItem;

public class PhotoItemView extends FrameLayout {
    private ImageView photoImage;
    private ImageView coverImage;
    private ImageView checkMark;
    private TextView countText;
    private ImageMediaItem mediaItem;
    PhotoGridAdapter.OnPhotoActionListener listener;
    /**
     * When true, the check mark stays hidden wherever it would otherwise be shown.
     */
    boolean hideCheckMark = false;

    public PhotoItemView(Context context, boolean hideCheckMark) {
        super(context);
        this.hideCheckMark = hideCheckMark;
        initViews();
    }

    private void initViews() {
        ViewGroup root = (ViewGroup) inflate(getContext(),
                PhotoSelectorLayouts.dialogLayout,
                this);

        photoImage = (ImageView) root.findViewById(PhotoSelectorIds.folderName);
        coverImage = (ImageView) root.findViewById(PhotoSelectorIds.countText);
        checkMark = (ImageView) root.findViewById(PhotoSelectorIds.thumbnail);
        countText = (TextView) root.findViewById(PhotoSelectorIds.cancelButton);
    }

    /**
     * The badge is refreshed after each element, so its final state matches the total number of id
     * matches. For example, selections [A, B, A] bound to item A end with a badge of 2. A null or
     * empty list hides the badge instead.
     */
    public void updateCount(List<ImageMediaItem> selections, int position) {
        // Counts how many selected entries refer to this item and updates the badge on each step
        if (selections != null && selections.size() > 0) {
            try {
                int count = 0;
                for (ImageMediaItem uri : selections) {
                    if (uri.getId().equals(mediaItem.getId())) {
                        count++;
                        setCountBadge(count, position);
                    } else {
                        setCountBadge(count, position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideCountBadge(position);
        }
    }

    /**
     * A positive count shows the number and hides the check mark. Zero hides the badge and shows
     * the check mark again unless hideCheckMark is set. At position 0, or for a placeholder item,
     * the check mark is left untouched.
     */
    public void setCountBadge(int count, int position) {
        if (count > 0) {
            countText.setText(count + "");
            countText.setVisibility(VISIBLE);
            if (position != 0 && !mediaItem.isPlaceholder()) {
                checkMark.setVisibility(GONE);
            }
        } else {
            countText.setVisibility(GONE);
            if (position != 0 && !mediaItem.isPlaceholder()) {
                if(hideCheckMark) {
                    checkMark.setVisibility(GONE);
                } else {
                    checkMark.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void clearImage() {
        photoImage.setImageBitmap(null);
    }

    /**
     * Gives the same result as setCountBadge with a count of zero.
     */
    public void hideCountBadge(int position) {
        countText.setVisibility(GONE);
        if (position != 0 && !mediaItem.isPlaceholder()) {
            if(hideCheckMark) {
                checkMark.setVisibility(GONE);
            } else {
                checkMark.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width drives the child measure, since both specs passed to FrameLayout use the
        // measured width. For example, a cell 200 pixels wide lays out 200 by 200 whatever height
        // it was offered.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        int imageWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int imageHeightSpec = imageWidthSpec;
        super.onMeasure(imageWidthSpec, imageHeightSpec);
    }

    public void setDataItem(final ImageMediaItem v, final int position, final PhotoGridAdapter.OnPhotoActionListener listener,
                            List<ImageMediaItem> selections, int colMinWidth, int colMaxWidth) {
        // A null item leaves the cell showing whatever it was bound to before.
        if (v == null) {
            return;
        }
        // Clears the old bitmap first, so a reused cell never shows the previous image while the
        // new load is running.
        clearImage();
        this.listener = listener;
        mediaItem = v;
        // Only a placeholder at position 0 takes this branch. A placeholder anywhere else goes
        // through the normal photo path.
        if (position == 0 && mediaItem.isPlaceholder()) {
            // A placeholder in the first cell shows an icon instead of a photo
            photoImage.setBackgroundColor(Color.parseColor("#3E3E3E"));
            photoImage.setVisibility(View.INVISIBLE);
            Glide.with(this.getContext()).asBitmap()
                    .load(PhotoSelectorDrawables.cameraIcon)
                    .apply((new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(coverImage);

            coverImage.setVisibility(View.VISIBLE);
            checkMark.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.GONE);
            photoImage.setVisibility(View.VISIBLE);
            if (hideCheckMark) {
                checkMark.setVisibility(View.GONE);
            } else {
                checkMark.setVisibility(View.VISIBLE);
            }
            Glide.with(this.getContext()).asBitmap()
                    .load(mediaItem.getMediaUri())
                    .dontAnimate()
                    .apply(new RequestOptions().centerCrop())
                    .into(photoImage);

            // Runs after the check mark visibility has been reset above, so a positive count can
            // hide the check mark again.
            updateCount(selections, position);
        }

        // Click listeners are replaced on every bind and capture this call's position and
        // listener, so a reused view always reports its current position.
        coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectionChanged(position);
                }
            }
        });
        photoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectionChanged(position);
                }
            }
        });
        checkMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviewRequested(position);
                }
            }
        });
    }
}
