/*
 * Callback interface whose only method, onFinish, takes no arguments and returns nothing.
 */
package org.obvivex.collagelayout;

public interface OnDrawListener {

    void onFinish();

}
