/*
 * Builds and shows a bottom-anchored exit-confirmation dialog for the collage screen.
 * initBackNativeAD must run first: it inflates the content view and wires its buttons, and
 * showBackAD reuses that view each time. Confirm dismisses the dialog and calls the activity's
 * onBackImpl, while cancel only dismisses. Each show creates a new dialog and stretches it to the
 * full screen width.
 */
package com.bramerel.suit.collage.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bramerel.suit.collage.R;

import util.DensityUtil;

public class BackAdUtil {
    private View diaView;
    private Dialog dialog;

    public BackAdUtil() {
    }


    public void initBackNativeAD(@NonNull final Context context) {
        diaView = View.inflate(context, R.layout.collage_dialog_back, null);
        diaView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is set only by showBackAD, so the check covers a tap before any
                // dialog exists.
                if (dialog != null)
                    dialog.dismiss();
                ((CollagePicActivity) context).onBackImpl();

            }
        });

        diaView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();

            }
        });
    }

    public void showBackAD(@NonNull Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The same view is reused across dialogs; detaching it from its previous parent lets
        // setView attach it again.
        ViewGroup parent = (ViewGroup) diaView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        builder.setView(diaView);
        dialog = builder.create();

        dialog.show();
        // The window is styled after show(); width becomes the full screen width and gravity pins
        // the dialog to the bottom.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.collage_back_dialog_trans_bg);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil.getScreenWidth(context);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

}
