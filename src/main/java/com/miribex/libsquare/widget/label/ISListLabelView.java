/*
 * Adds close handling to ListLabelView. Both constructors run initListeners after the superclass
 * constructor, which must already have put a view with Ids.label_close into the hierarchy.
 */
package com.miribex.libsquare.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import applib.square.base.Ids;

import org.obvivex.syslabel.edit.ListLabelView;

public class ISListLabelView extends ListLabelView {
    public ISListLabelView(Context context) {
        super(context);
        this.initListeners();
    }

    private void initListeners(){
        findViewById(Ids.label_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The inherited listener is read at click time, so one set after construction
                // still gets onClose.
                if(listener != null){
                    listener.onClose();
                }
            }
        });
    }

    public ISListLabelView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initListeners();
    }

}
