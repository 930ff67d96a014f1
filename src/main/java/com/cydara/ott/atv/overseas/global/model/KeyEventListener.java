/*
 * Base class for key handlers that carry a priority and an active flag. Each hook returns false
 * unless a subclass overrides it, and only other also receives the raw KeyEvent. The priority
 * constants run from 0 for base up to 99, and the constructor stores any priority without checking
 * it against them.
 */
package com.cydara.ott.atv.overseas.global.model;

import android.view.KeyEvent;

public abstract class KeyEventListener {
    public static int PRIORITY_DISABLE_OTHER_EXCEPT_BASE = 99;
    public static int PRIORITY_CONTROL = 3;
    public static int PRIORITY_FRAGMENT = 2;
    public static int PRIORITY_ACTIVITY = 1;
    public static int PRIORITY_BASE  = 0;
    /**
     * Starts true; nothing in this class reads or changes it.
     */
    public boolean isActive = true;
    public int priority;

    public KeyEventListener(int priority) {
        this.priority = priority;
    }

    public boolean up(boolean isKeyDown) {
        return false;
    }

    public boolean down(boolean isKeyDown) {
        return false;
    }

    public boolean left(boolean isKeyDown) {
        return false;
    }

    public boolean right(boolean isKeyDown) {
        return false;
    }

    public boolean menu(boolean isKeyDown) {
        return false;
    }

    public boolean ok(boolean isKeyDown) {
        return false;
    }


    public boolean back(boolean isKeyDown) {
        return false;
    }

    public boolean other(boolean isKeyDown, KeyEvent event) {
        return false;
    }
}
