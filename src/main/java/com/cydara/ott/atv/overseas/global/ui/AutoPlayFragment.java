/*
 * Shows a two-option screen that edits one of two settings, chosen by the page type given to
 * newInstance. For TYPE_AUTO_PLAY the options toggle the "autoplay" boolean in the "setting"
 * preferences. For TYPE_SELECTED_EPG the labels change to portrait and landscape EPG, and the
 * choice is stored through UserUtils as "vertical" or "horizontal". initView, called once the view
 * exists, finds the views and sets labels and focus colours. It then ticks the option matching the
 * stored value and installs click handlers that tick and save the choice.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydara.go.Go;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;

public class AutoPlayFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Values for mPageType; initView and both click handlers switch on them, and any other value
     * leaves the ticks unset and the clicks without effect.
     */
    public static final int TYPE_AUTO_PLAY = 0;
    public static final int TYPE_SELECTED_EPG = 1;

    private int mPageType;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * The same preferences file that other screens read for "language" and "quality"; this
     * fragment writes only the "autoplay" key.
     */
    public static final String PREFS_NAME = "setting";
    Activity activity;
    View root, yes, no;
    ImageView tickYes, tickNo;
    TextView titleYes, titleNo;

    @Override
    public void onResume() {
        super.onResume();
        if (Go.goConfig == null)
            Utils.initGo(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * param1 becomes mPageType in onCreate, and param2 is stored in mParam2.
     */
    public static AutoPlayFragment newInstance(int param1, String param2) {
        AutoPlayFragment fragment = new AutoPlayFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, and mPageType stays 0 when there are no
            // arguments at all, so both cases give a TYPE_AUTO_PLAY page.
            mPageType = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_autoplay, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs root, which onCreateView has already set by this point.
        initView();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void initView() {
        yes = root.findViewById(R.id.yes);
        no = root.findViewById(R.id.no);
        tickYes = root.findViewById(R.id.tick_yes);
        tickNo = root.findViewById(R.id.tick_no);
        titleYes = root.findViewById(R.id.title_yes);
        titleNo = root.findViewById(R.id.title_no);

        // Only the label text depends on the page type; the views and ticks are the same for both
        // settings.
        if(mPageType==TYPE_SELECTED_EPG){
            titleYes.setText(getActivity().getResources().getString(R.string.portrait_EPG));
            titleNo.setText(getActivity().getResources().getString(R.string.landscape_EPG));
        }else{
            titleYes.setText(getActivity().getResources().getString(R.string.yes));
            titleNo.setText(getActivity().getResources().getString(R.string.no));
        }
        // A focused option gets the dark ColorUtils.mColor333333 text, and losing focus restores
        // white.
        yes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleYes.setTextColor(ColorUtils.mColor333333);
                } else {
                    titleYes.setTextColor(Color.WHITE);
                }
            }
        });
        no.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleNo.setTextColor(ColorUtils.mColor333333);
                } else {
                    titleNo.setTextColor(Color.WHITE);
                }
            }
        });

        switch (mPageType){
            case TYPE_AUTO_PLAY:
                // With no stored value autoplay counts as on, so "yes" is ticked the first time
                // the screen opens.
                boolean isAutoPlay = activity.getSharedPreferences(PREFS_NAME, 0).getBoolean("autoplay",true);
                setSelected(isAutoPlay);
                break;
            case TYPE_SELECTED_EPG:
                // Any stored value other than "vertical" ticks "no". When the stored preference is
                // empty, neither tick is changed, so the layout's initial visibility stays until
                // the user chooses.
                boolean isVerticalEpg =  UserUtils.getEpgPreference(AndroidTVApplication.instance).equals("vertical");
                if(!UserUtils.getEpgPreference(AndroidTVApplication.instance).isEmpty()&&!UserUtils.getEpgPreference(AndroidTVApplication.instance).equals("")){
                    setSelected(isVerticalEpg);
                }
                break;
        }

        // A click both updates the tick and saves the setting. Nothing else on this screen writes
        // these preferences.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mPageType){
                    case TYPE_AUTO_PLAY:
                        setIsAutoPlay(true);
                        break;
                    case TYPE_SELECTED_EPG:
                        setIsVerticalEpg(true);
                        break;
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mPageType){
                    case TYPE_AUTO_PLAY:
                        setIsAutoPlay(false);
                        break;
                    case TYPE_SELECTED_EPG:
                        setIsVerticalEpg(false);
                        break;
                }
            }
        });
    }

    /**
     * INVISIBLE hides a tick but keeps its space, so the layout does not shift between choices.
     */
    public void setSelected(boolean selected) {
        if (selected) {
            tickYes.setVisibility(View.VISIBLE);
            tickNo.setVisibility(View.INVISIBLE);
        } else {
            tickYes.setVisibility(View.INVISIBLE);
            tickNo.setVisibility(View.VISIBLE);
        }
    }

    public void setIsAutoPlay(boolean selected) {
        setSelected(selected);
        // apply writes asynchronously, so the new value is visible in memory at once even before
        // it reaches disk.
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putBoolean("autoplay", selected);
        editor.apply();
    }

    public void setIsVerticalEpg(boolean selected) {
        setSelected(selected);
        if(selected){
            // "yes" is stored as "vertical" and "no" as "horizontal". initView compares against
            // "vertical", so these strings must stay in step.
            UserUtils.setEpgPreference(AndroidTVApplication.instance, "vertical");
        }else{
            UserUtils.setEpgPreference(AndroidTVApplication.instance, "horizontal");
        }
    }

    protected void focusView() {
        // Initial focus goes to the first option, "yes", whatever the stored value.
        yes.requestFocus();
    }
}
