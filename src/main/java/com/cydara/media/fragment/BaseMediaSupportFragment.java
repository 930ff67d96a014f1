/*
 * Provides a fragment base that inflates the layout a subclass names and runs the subclass's
 * initialize hook once the host activity is created. It hides the soft keyboard each time the
 * fragment resumes, using the activity stored at attach time, and offers a helper that swaps
 * another fragment into a container.
 */
package com.cydara.media.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseMediaSupportFragment extends Fragment {
    public static final String TAG = BaseMediaSupportFragment.class.getSimpleName();
    protected int currentTitle;
    /**
     * Set in onAttach and used to find the focused view and the input method service; it stays
     * null until the fragment is attached.
     */
    protected Activity currentlyAssociatedActivity = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        currentlyAssociatedActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so layout parameters on the layout's root element are not
        // resolved against the container.
        View view = layoutInflater.inflate(getContentView(), null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bsFragement) {
        super.onActivityCreated(bsFragement);
        // Runs after the activity's own onCreate has finished, so a subclass's initialize can rely
        // on the activity and this fragment's view both existing.
        initialize();
    }

    /**
     * Does nothing when no view has focus. Otherwise it asks the input method service to hide the
     * keyboard for that view's window, unless the keyboard was opened explicitly.
     */
    private void hideTheKeyboard() {
        View focusedView = currentlyAssociatedActivity.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager fInputMethodManager = (InputMethodManager) currentlyAssociatedActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            fInputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onAttach always runs before onResume, so the activity reference used by hideTheKeyboard
        // is already set here.
        hideTheKeyboard();
    }


    /**
     * Replaces whatever is in the container and tags the new fragment with its class name so it
     * can be looked up by that name. With addStack true the swap is pushed on the back stack, so
     * Back undoes it.
     */
    protected void transaction(@IdRes int fragmentId, Fragment fragmentToAdd, boolean addStack) {
        String tag = fragmentToAdd.getClass().getName();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(fragmentId, fragmentToAdd, tag);
        if (addStack) {
            ft.addToBackStack(null);
        }
        // Commits even after the activity has saved its state, so the call does not throw then,
        // but the change can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    protected abstract void initialUIComponents(View view);

    protected abstract void initialize();

    protected abstract int getContentView();
}
