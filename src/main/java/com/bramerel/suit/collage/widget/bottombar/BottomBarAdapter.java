/*
 * Shows each visible bottom-bar entry as an icon and a label in a RecyclerView row and forwards a
 * tapped entry's enum to one listener. The list is held by reference, so entries added or removed
 * elsewhere in that same list appear after the adapter is notified. Each row's click handler reads
 * the current list and listener when it fires, so a listener set after the rows are built still
 * receives taps.
 */
package com.bramerel.suit.collage.widget.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;

import java.util.List;

public class BottomBarAdapter extends RecyclerView.Adapter {


  private final Context mContext;
  /**
   * Same list object the caller passed in, not a copy; positions here are positions in that shared
   * list.
   */
  private List<BottomBarManager.ButtonBarBean> mEditBarList;
  private OnButtonBarListener listener;

  public BottomBarAdapter(Context context, List<BottomBarManager.ButtonBarBean> bottomBarList) {
    mContext = context;
    mEditBarList = bottomBarList;
  }

  @Override
  public int getItemCount() {
    return mEditBarList.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The cast cannot fail because onCreateViewHolder only ever creates CustomHolder instances.
    onBindViewHolder((CustomHolder) holder, position);

  }

  /**
   * Icon and label come from resource ids stored on the entry at this position.
   */
  public void onBindViewHolder(@NonNull BottomBarAdapter.CustomHolder holder, int position) {
    holder.setIcon(mEditBarList.get(position).getIconResId());
    holder.setDesc(mEditBarList.get(position).getDescResId());

  }

  @NonNull
  @Override
  public CustomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
    // passed so the item layout's params are applied.
    return new CustomHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.collage_bottom_bar_item, parent,
            false));
  }

  public void setIconColor(Color color) {

  }

  public void setListener(OnButtonBarListener listener) {
    this.listener = listener;
  }

  public void setTextColor(Color color) {

  }

  public interface OnButtonBarListener {

    void onButtonClick(BottomBarManager.ButtonBarEnum buttonEnum);
  }

  class CustomHolder extends RecyclerView.ViewHolder {

    private final TextView desc;
    private final ImageView icon;

    public void setDesc(int resId) {
      desc.setText(resId);
    }

    public void setIcon(int resId) {
      icon.setImageResource(resId);
    }

    private CustomHolder(@NonNull View itemView) {
      super(itemView);

      icon = itemView.findViewById(R.id.icon);

      desc = itemView.findViewById(R.id.text);

      // Registered once per holder rather than per bind, so the position is looked up at click
      // time instead of being captured.
      itemView.setOnClickListener(v -> {
        int pos = getAbsoluteAdapterPosition();
        // getAbsoluteAdapterPosition returns -1 (NO_POSITION) for a holder being removed, and the
        // list may have shrunk since layout; both cases are ignored.
        if (pos >= 0 && pos < mEditBarList.size()) {
          if (listener != null) {
            listener.onButtonClick(mEditBarList.get(pos).getName());
          }
        }
      });
    }
  }
}
