/*
 * Forwards a key press along with a flag that tells whether it concerns a category.
 */
package com.cydara.ott.atv.overseas.global.listener;

import android.view.KeyEvent;

public interface OnSideMenuKeyListener {
    void onKeyDown(int keyCode, KeyEvent event, boolean isCategory);
}
