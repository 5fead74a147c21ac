/*
 * Backs a list view of gradient swatches. getView inflates a row, or reuses a recycled one through
 * its ViewHolder. It fixes the row height to 50dp in pixels, sizes the swatch image, and sets a
 * fresh copy of the resource's gradient drawable, with a 20px corner radius, as the image
 * background. getCount treats a null list as empty.
 */
package gradient.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.view.image.BorderImageView;

import util.DensityUtil;

public class GradientListAdapter extends BaseAdapter {
    private Context context;
    private List gradients;
    int itemSize;
    private List holders;

    public GradientListAdapter(Context context, List gradients) {
        this.gradients = new ArrayList();
        this.holders = new ArrayList();
        this.context = context;
        this.gradients = gradients;
        // Worked out once here, so a density change after construction does not update the row
        // height.
        this.itemSize = DensityUtil.dpToPx(context, 50.0f);
    }

    @Override // android.widget.Adapter
    public WBRes getItem(int i) {
        // Entries must be CollageGradientRes, because getView casts them to that type.
        return (WBRes) this.gradients.get(i);
    }

    /**
     * Only a BitmapDrawable with a live bitmap is recycled. Any other drawable type passes through
     * untouched.
     */
    public void recycleDrawableBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        if (this.gradients == null) {
            return 0;
        }
        return this.gradients.size();
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(LayoutIds.gradientItemLayout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (BorderImageView) view.findViewById(ViewIds.borderImageView);
            viewHolder.image.setCircleState(true);
            viewHolder.image.setRadius(20);
            viewHolder.container = view.findViewById(ViewIds.containerView);
            view.setTag(viewHolder);
            // One holder is stored for each inflated row view. Reused rows are not added again.
            this.holders.add(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // On reuse the image and any bitmap the holder recorded are released before the row is
            // rebound.
            viewHolder.image.setImageBitmap(null);
            if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
                viewHolder.bitmap.recycle();
            }
            viewHolder.bitmap = null;
        }
        CollageGradientRes res = (CollageGradientRes) this.gradients.get(i);
        viewHolder.container.getLayoutParams().height = this.itemSize;
        if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
            viewHolder.bitmap.recycle();
        }
        // The swatch is a sixth of the screen width minus 30, converted as dp, capped at the row
        // height less 8dp. For example, a 100px sixth with a 150px row and an 8dp inset of 24px
        // stays at 100px. With an 80px cap it drops to 80px.
        int imageSize = DensityUtil.dpToPx(this.context, DensityUtil.getScreenWidth(this.context) - 30) / 6;
        if (imageSize > this.itemSize - DensityUtil.dpToPx(this.context, 8.0f)) {
            imageSize = this.itemSize - DensityUtil.dpToPx(this.context, 8.0f);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
        // A view with no layout params gets new RelativeLayout params. Existing params are resized
        // in place and must be RelativeLayout.LayoutParams, or the cast throws.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        } else {
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
        }
        viewHolder.image.setLayoutParams(layoutParams);
        viewHolder.image.setImageBitmap(null);
        Drawable dable = res.getGradientDrawable();
        // getWidth and getHeight are 0 until the view has been laid out, so the bounds may be
        // empty at first bind.
        dable.setBounds(0, 0, viewHolder.image.getWidth(), viewHolder.image.getHeight());
        // The cast needs the constant state to produce a GradientDrawable, or it throws
        // ClassCastException.
        GradientDrawable d2 = (GradientDrawable) dable.getConstantState().newDrawable();
        recycleDrawableBitmap(dable);
        d2.setCornerRadius(20.0f);
        viewHolder.image.setBackground(d2);
        viewHolder.image.invalidate();
        return view;
    }

    public final class ViewHolder {
        public Bitmap bitmap;
        public BorderImageView image;
        public View container;
    }
}
