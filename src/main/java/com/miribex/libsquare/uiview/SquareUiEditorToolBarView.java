/*
 * Inflates a row of six tabs and maps each tab's click to one EditorToolBarListener callback,
 * ignoring clicks when no listener is registered. The mapping does not follow the callback
 * numbering in tab order: background calls onFirstAction, text onSecondAction, stickers
 * onThirdAction, frame onFourthAction, draw onFifthAction and image onSixthAction.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.square.res.R;

public class SquareUiEditorToolBarView extends FrameLayout {

    /**
     * Read at click time, so a listener set after construction still receives later clicks.
     */
    private EditorToolBarListener listener;

    public SquareUiEditorToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public SquareUiEditorToolBarView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tab ids are looked up right after inflation; a layout missing any of the six makes
        // findViewById return null and the setOnClickListener call throw NullPointerException.
        inflater.inflate(R.layout.editor_tool_bar_view, this, true);

        findViewById(R.id.tab_background).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (listener != null) {
                    listener.onFirstAction();
                }
            }
        });

        // The stickers tab is wired before the text tab yet calls onThirdAction, while text calls
        // onSecondAction.
        findViewById(R.id.tab_stickers).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (listener != null) {
                    listener.onThirdAction();
                }
            }
        });

        findViewById(R.id.tab_text).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (listener != null) {
                    listener.onSecondAction();
                }
            }
        });

        findViewById(R.id.tab_frame).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (listener != null) {
                    listener.onFourthAction();
                }
            }
        });

        // The image tab calls onSixthAction, while the draw tab wired below calls onFifthAction.
        findViewById(R.id.tab_image).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (listener != null) {
                    listener.onSixthAction();
                }
            }
        });

        findViewById(R.id.tab_draw).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (listener != null) {
                    listener.onFifthAction();
                }
            }
        });
    }

    public void setOnSquareUiEditorToolBarViewListner(EditorToolBarListener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks take no arguments, so the receiver learns only which tab was clicked.
     */
    public interface EditorToolBarListener {
        void onFirstAction();

        void onSecondAction();

        void onThirdAction();

        void onFourthAction();

        void onFifthAction();

        void onSixthAction();
    }

}
