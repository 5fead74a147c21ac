/*
 * Inflates a row of tool buttons and turns each tap into a numeric type sent to one listener. init
 * looks up the buttons with ids 1, 2, 3, 5, 6 and 7. bindToolClick attaches a handler that reports
 * that same number, so button 7 reports 7.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import applib.square.base.Ids;
import applib.square.base.Layouts;

public class ToolsView extends LinearLayout {


    private View toolButton1;
    private View toolButton2;
    private View toolButton3;
    private View toolButton7;
    public interface OnToolsClickedListener{
        void onToolClicked(int type);
    }
    /**
     * Public, and also set by setOnToolsClickedListener. It is read at click time, so a listener
     * set after init still receives taps, and taps made before that are dropped.
     */
    public OnToolsClickedListener listener;
    public ToolsView(Context context) {
        super(context);
        init(context);
    }

    public ToolsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }
    private View toolButton5;
    private View toolButton6;
    private void init(Context context){


        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(Layouts.view_tools, this, true);
        bindToolClick(toolButton7 = findViewById(Ids.tool_button_7),7);
        bindToolClick(toolButton1 = findViewById(Ids.tool_button_1),1);
        bindToolClick(toolButton2 = findViewById(Ids.tool_button_2),2);
        bindToolClick(toolButton3 = findViewById(Ids.tool_button_3),3);

        bindToolClick(toolButton5 = findViewById(Ids.tool_button_5),5);
        bindToolClick(toolButton6 = findViewById(Ids.tool_button_6),6);

    }

    /**
     * The handler captures type. The view must be non-null, because setOnClickListener is called
     * on it directly.
     */
    private void bindToolClick(View view, final int type){
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onToolClicked(type);
                }
            }
        });
    }

    public void setOnToolsClickedListener(OnToolsClickedListener listener){
        this.listener = listener;

    }

}
