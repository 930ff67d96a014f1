package com.google.android.gms.tagmanager.impl;

public final class R {
    private R() {
    }

    public final static class string {
        public static final int tagmanager_preview_dialog_button = 2131886568;
        public static final int tagmanager_preview_dialog_message = 2131886569;
        public static final int tagmanager_preview_dialog_title = 2131886570;

        private string() {
        }
    }
}
