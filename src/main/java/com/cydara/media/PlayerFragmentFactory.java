/*
 * Holds a URL-scheme constant and static helpers for player fragments; obtainTvbPlayerFragment
 * returns true when given an existing fragment.
 */
package com.cydara.media;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.cydara.media.fragment.BaseVideoPlayerFragment;

public class PlayerFragmentFactory {
    public final static String SCHEME_OCTOSHAPE = "octoshape";

    /**
     * Synchronized on the class, so concurrent calls run one at a time.
     */
    public static synchronized boolean obtainTvbPlayerFragment(
            FragmentTransaction ft, int container_Id,
            BaseVideoPlayerFragment playerFragment, Bundle args,
            BaseVideoPlayerFragment.Listener... listener) throws Exception {
        // check if the same player instance already existed
        if (playerFragment != null) {
            return true;
        }
        playerFragment.getArguments();

        return false;
    }

    /**
     * Compares only the schemes of two URLs; TextUtils.equals also counts two missing schemes as
     * equal, so two relative paths match.
     */
    private static boolean checkUrlScheme(String url, String new_url) {
        return TextUtils.equals(Uri.parse(url).getScheme(), Uri.parse(new_url).getScheme());
    }


    private static void createPlayerFragment(BaseVideoPlayerFragment playerFragment, Bundle args, BaseVideoPlayerFragment.Listener... listener) {
    }
}
