/*
 * Process-wide singleton that owns the list of edit bar entries the collage toolbar shows. The
 * constructor fixes a master order of all fourteen EditBarEnum values and builds one EditBarBean
 * for each. hideEditBar removes an entry, and showEditBar reinserts it at the slot the master
 * order dictates, so the visible list always keeps that relative order. Views hold the same list
 * object from getEditBarList and must refresh their adapters after each change.
 */
package com.bramerel.suit.collage.widget.toolbar;

import com.bramerel.suit.collage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * @desc: 编辑栏管理
 */
public class PhotoEditBarManager {
    /**
     * Full order of every bar. showEditBar compares its size with the visible list to tell whether
     * anything is hidden.
     */
    private final List<PhotoEditBarManager.EditBarEnum> mEditBarOrderList;
    private List<EditBarBean> mEditBarList = null;
    private static PhotoEditBarManager _instance;

    private EditBarBean getEditBarBean(EditBarEnum barEnum) {
        // Every current enum value has a case here, so each entry built in initData has an icon
        // and a label resource.
        return switch (barEnum) {
            case Swap -> new EditBarBean(barEnum, R.drawable.collage_edit_swap, R.string.collage_edit_swap);
            case Replace -> new EditBarBean(barEnum, R.drawable.collage_edit_replace, R.string.collage_edit_replace);
            case Filter -> new EditBarBean(barEnum, R.drawable.collage_edit_filter, R.string.collage_edit_filter);
            case Mirror -> new EditBarBean(barEnum, R.drawable.collage_edit_mirror, R.string.collage_edit_mirror);
            case Flip -> new EditBarBean(barEnum, R.drawable.collage_edit_flip, R.string.collage_edit_flip);
            case Left_Rotate ->
                    new EditBarBean(barEnum, R.drawable.collage_edit_rotate_left, R.string.collage_edit_left_rotate);
            case Right_Rotate ->
                    new EditBarBean(barEnum, R.drawable.collage_edit_rotate_right, R.string.collage_edit_right_rotate);
            case Zoom_In -> new EditBarBean(barEnum, R.drawable.collage_edit_zoom_in, R.string.collage_edit_zoom_in);
            case Zoom_Out ->
                    new EditBarBean(barEnum, R.drawable.collage_edit_zoom_out, R.string.collage_edit_zoom_out);
            case Move_Left ->
                    new EditBarBean(barEnum, R.drawable.collage_edit_move_left, R.string.collage_edit_move_left);
            case Move_Right ->
                    new EditBarBean(barEnum, R.drawable.collage_edit_move_right, R.string.collage_edit_move_right);
            case Move_Up -> new EditBarBean(barEnum, R.drawable.collage_edit_move_up, R.string.collage_edit_move_up);
            case Move_Down ->
                    new EditBarBean(barEnum, R.drawable.collage_edit_move_down, R.string.collage_edit_move_down);
            case Delete -> new EditBarBean(barEnum, R.drawable.collage_edit_delete, R.string.collage_edit_delete);
            default -> null;
        };
    }

    private PhotoEditBarManager() {
        mEditBarOrderList = new ArrayList<>(Arrays.asList(EditBarEnum.Swap, EditBarEnum.Replace, EditBarEnum.Filter, EditBarEnum.Mirror, EditBarEnum.Flip, EditBarEnum.Left_Rotate, EditBarEnum.Right_Rotate,
                EditBarEnum.Zoom_In, EditBarEnum.Zoom_Out, EditBarEnum.Move_Left, EditBarEnum.Move_Right, EditBarEnum.Move_Up, EditBarEnum.Move_Down, EditBarEnum.Delete));
        initData();
    }

    /**
     * Created lazily on the first call. The instance and its list then persist for the process, so
     * bars hidden earlier stay hidden for views created later.
     */
    public static PhotoEditBarManager getInstance() {
        if (_instance == null) {
            _instance = new PhotoEditBarManager();
        }
        return _instance;
    }

    private void initData() {
        mEditBarList = new ArrayList<>();
        mEditBarOrderList.forEach(it -> mEditBarList.add(getEditBarBean(it)));
    }

    public boolean hideEditBar(EditBarEnum barEnum) {
        if (mEditBarList != null) {
            // Matches entries by enum. Returns false, without changing the list, when the bar is
            // already hidden.
            Optional<EditBarBean> editBarBeanOptional = mEditBarList.stream().filter(it -> it.getName().equals(barEnum)).findFirst();
            if (editBarBeanOptional.isPresent()) {
                mEditBarList.remove(editBarBeanOptional.get());
                return true;
            }
        }
        return false;
    }

    public boolean showEditBar(EditBarEnum barEnum) {
        // When the visible list is as long as the master order, nothing is hidden, so it returns
        // false without searching.
        if (mEditBarList != null && mEditBarList.size() != mEditBarOrderList.size()) {
            Optional<EditBarBean> editBarBeanOptional = mEditBarList.stream().filter(it -> it.getName().equals(barEnum)).findFirst();
            if (editBarBeanOptional.isPresent()) {
                return false;
            }
            // The number of visible bars that precede it in the enum order gives the insertion
            // point. The bar is appended when no visible bar follows it.
            int position = (int) mEditBarList.stream().filter(it -> it.getName().getIndex() < barEnum.getIndex()).count();
            // For example, with Swap, Filter and Delete visible, showing Replace counts only Swap,
            // so it is inserted at position 1. Showing Mirror with only Swap and Filter visible
            // counts 2, which equals the size, so it is appended.
            if (position >= mEditBarList.size()) {
                mEditBarList.add(getEditBarBean(barEnum));
            } else {
                mEditBarList.add(position, getEditBarBean(barEnum));
            }
            return true;
        }
        return false;
    }

    public List<EditBarBean> getEditBarList() {
        return mEditBarList;
    }

    /**
     * Each mIndex equals the constant's declaration position; showEditBar compares these values to
     * find where a bar belongs.
     */
    public enum EditBarEnum {

        Swap(0),
        Replace(1),
        Filter(2),
        Mirror(3),
        Flip(4),
        Left_Rotate(5),
        Right_Rotate(6),
        Zoom_In(7),
        Zoom_Out(8),
        Move_Left(9),
        Move_Right(10),
        Move_Up(11),
        Move_Down(12),
        Delete(13),
        ;

        final int mIndex;

        EditBarEnum(int i) {
            mIndex = i;
        }

        public int getIndex() {
            return mIndex;
        }
    }


    /**
     * Mutable entry that pairs a bar's enum with its drawable and string resource IDs.
     */
    public static class EditBarBean {
        private int iconResId;
        private int descResId;
        private EditBarEnum name;

        public EditBarBean(EditBarEnum name, int iconResId, int descResId) {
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

        public EditBarEnum getName() {
            return name;
        }

        public void setDescResId(int descResId) {
            this.descResId = descResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public void setName(EditBarEnum name) {
            this.name = name;
        }

    }
}
