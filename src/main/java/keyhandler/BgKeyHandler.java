package keyhandler;

import android.view.KeyEvent;

/** A panel that handles the back key itself while it is open; true when it used the key. */
public interface BgKeyHandler {
    boolean onMyKeyDown(int keyCode, KeyEvent event);
}
