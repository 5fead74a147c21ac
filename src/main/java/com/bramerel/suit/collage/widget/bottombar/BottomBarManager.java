/*
 * Keeps one process-wide list of bottom-bar entries and lets single entries be hidden or shown
 * again while preserving a fixed display order. Construction fills the list from the ordered enum
 * table, building one entry per constant. Hiding removes the matching entry, and showing reinserts
 * it at the slot implied by the enum indices. The list is returned by reference, so every view
 * that received it sees these edits once its adapter is refreshed.
 */
package com.bramerel.suit.collage.widget.bottombar;

import com.bramerel.suit.collage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class BottomBarManager {

  /**
   * Created lazily by getInstance; all callers share this one instance and therefore one entry
   * list.
   */
  private static BottomBarManager _instance = null;
  private List<ButtonBarBean> mButtonBarList = null;
  /**
   * Full ordering of entries; its size is the count of entries when nothing is hidden (10), and
   * showEditBar relies on it to tell when all entries are already present.
   */
  private final List<ButtonBarEnum> mButtonBarOrderList = Arrays.asList(
      ButtonBarEnum.Layout,
      ButtonBarEnum.Ratio,
      ButtonBarEnum.Adjust,
      ButtonBarEnum.Background,
      ButtonBarEnum.Filter,
      ButtonBarEnum.Frame,
      ButtonBarEnum.Sticker,
      ButtonBarEnum.Text,
      ButtonBarEnum.Add,
      ButtonBarEnum.Brush
  );

  /**
   * Maps each constant to its drawable and string resource; all ten constants have a case, so the
   * trailing null is reached only for a constant added without one.
   */
  private ButtonBarBean getEditBarBean(ButtonBarEnum buttonBarEnum) {
    switch (buttonBarEnum) {
      case Layout:
        return new ButtonBarBean(buttonBarEnum, R.drawable.collage_bottom_layout,
            R.string.collage_bottom_layout);
      case Ratio:
        return new ButtonBarBean(buttonBarEnum, R.drawable.collage_bottom_ratio,
            R.string.collage_bottom_ratio);
      case Background:
        return new ButtonBarBean(buttonBarEnum, R.drawable.collage_bottom_bg,
            R.string.collage_bottom_background);
      case Filter:
        return new ButtonBarBean(buttonBarEnum, R.drawable.collage_bottom_filter,
            R.string.collage_bottom_filter);
      case Frame:
        return new ButtonBarBean(buttonBarEnum, R.drawable.collage_bottom_frame,
            R.string.collage_bottom_frame);
      case Sticker:
        return new ButtonBarBean(buttonBarEnum, R.drawable.collage_bottom_sticker,
            R.string.collage_bottom_sticker);
      case Text:
        return new ButtonBarBean(buttonBarEnum, R.drawable.collage_bottom_text,
            R.string.collage_bottom_text);
      case Add:
        return new ButtonBarBean(buttonBarEnum, R.drawable.collage_bottom_add,
            R.string.collage_bottom_add);
      case Brush:
        return new ButtonBarBean(buttonBarEnum, R.drawable.collage_bottom_brush,
            R.string.collage_bottom_brush);
      case Adjust:
        return new ButtonBarBean(buttonBarEnum, R.drawable.collage_bottom_adjust,
            R.string.collage_bottom_adjust);
    }

    return null;
  }

  private BottomBarManager() {

    initData();
  }

  public static BottomBarManager getInstance() {

    // No locking: creation assumes calls come from one thread, such as the UI thread.
    if (_instance == null) {
      _instance = new BottomBarManager();
    }
    return _instance;
  }

  private void initData() {

    mButtonBarList = new ArrayList<>();
    // Entries are appended in mButtonBarOrderList order, so a fresh list starts with every entry
    // visible.
    mButtonBarOrderList.forEach(btnEnum -> mButtonBarList.add(getEditBarBean(btnEnum)));
  }

  public boolean hideEditBar(ButtonBarEnum buttonBarEnum) {

    // For the current constants the index check always passes since every index is below 10; the
    // result depends on whether the entry is still in the list.
    if (mButtonBarList != null && mButtonBarOrderList.size() > buttonBarEnum.getIndex()) {
      Optional<ButtonBarBean> found = mButtonBarList.stream()
          .filter(item -> item.name.equals(buttonBarEnum)).findFirst();
      if (found.isPresent()) {
        // Removes by identity of the found entry, which is the one stored in the list.
        mButtonBarList.remove(found.get());
        return true;
      }
    }

    return false;
  }

  public boolean showEditBar(ButtonBarEnum buttonBarEnum) {

    // When the list is already full, nothing can be missing, so the method returns false without
    // searching.
    if (mButtonBarList != null && mButtonBarList.size() != mButtonBarOrderList.size()) {
      Optional<ButtonBarBean> found = mButtonBarList.stream()
          .filter(item -> item.name.equals(buttonBarEnum)).findFirst();
      if (found.isPresent()) {
        // Already visible: returning false keeps duplicates out of the list.
        return false;
      }
      // The insert slot is the number of visible entries ordered before this one. Example: with
      // Layout(0), Ratio(1), Filter(4) visible, showing Adjust(2) counts 2 earlier entries and
      // inserts at 2, giving Layout, Ratio, Adjust, Filter.
      int pos = (int) mButtonBarList.stream()
          .filter(item -> item.name.getIndex() < buttonBarEnum.getIndex()).count();
      if (pos >= mButtonBarList.size()) {
        // pos equals the size when every visible entry precedes this one, so it goes at the end.
        mButtonBarList.add(getEditBarBean(buttonBarEnum));
      } else {
        // A new entry object is built each time, so any setter changes made to the removed one are
        // not kept.
        mButtonBarList.add(pos, getEditBarBean(buttonBarEnum));
      }
      return true;
    }

    return false;
  }


  /**
   * Returns the live list itself; callers that mutate it bypass the order checks above.
   */
  public List<ButtonBarBean> getButtonBarList() {
    return mButtonBarList;
  }

  public static class ButtonBarBean {

    private int descResId;
    private int iconResId;
    private ButtonBarEnum name;

    public ButtonBarBean(ButtonBarEnum name, int iconResId, int descResId) {
      this.iconResId = iconResId;
      this.descResId = descResId;
      this.name = name;
    }

    public int getDescResId() {
      return descResId;
    }

    public int getIconResId() {
      return iconResId;
    }

    public ButtonBarEnum getName() {
      return name;
    }

    public void setDescResId(int descResId) {
      this.descResId = descResId;
    }

    public void setIconResId(int iconResId) {
      this.iconResId = iconResId;
    }

    public void setName(ButtonBarEnum name) {
      this.name = name;
    }


  }

  /**
   * mIndex matches each constant's position in mButtonBarOrderList; showEditBar's slot calculation
   * depends on that order.
   */
  public enum ButtonBarEnum {
    Layout(0),
    Ratio(1),
    Adjust(2),
    Background(3),
    Filter(4),
    Frame(5),
    Sticker(6),
    Text(7),
    Add(8),
    Brush(9);

    final int mIndex;

    ButtonBarEnum(int i) {
      mIndex = i;
    }

    public int getIndex() {
      return mIndex;
    }
  }

}
