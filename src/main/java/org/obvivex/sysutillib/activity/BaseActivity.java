package org.obvivex.sysutillib.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: a FragmentActivity that can cover itself with a modal
 * "working" spinner while a long job (loading, saving) runs.
 */
public class BaseActivity extends AppCompatActivity {

    private Dialog processDialog;

    /** Shows the spinner; a second call while it shows does nothing. */
    public void showProcessDialog() {
        if (isFinishing()) {
            return;
        }
        if (processDialog == null) {
            processDialog = new Dialog(this);
            processDialog.setContentView(new ProgressBar(this));
            processDialog.setCancelable(false);
            if (processDialog.getWindow() != null) {
                processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        super.onDestroy();
    }
}
