/*
 * Shows the speed-test start screen. When its start button is pressed and fine location permission
 * is held, it opens SpeedTestingFragment in the setting_content container. initView finds the
 * start button through the activity after onActivityCreated, so it depends on this fragment's view
 * already being part of the activity's hierarchy. focusView moves focus to whichever of the start,
 * testing or complete screens is showing, reaching into the testing fragment and its complete
 * fragment.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cydara.ott.atv.overseas.global.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SpeedTestFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SpeedTestFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String TAG = "SpeedTestFragment";
    private String mParam1;
    private String mParam2;

    Button startBtn;
    Activity activity;

    private OnFragmentInteractionListener mListener;
    private SpeedTestingFragment speedTestingFragment;
    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    public SpeedTestFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SpeedTestFragment.
     */
    public static SpeedTestFragment newInstance(String param1, String param2) {
        // Stores both parameters as arguments, which onCreate reads back.
        SpeedTestFragment fragment = new SpeedTestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_speed_test, container, false);
        return view;


    }

    /**
     * Forwards the Uri to mListener when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the view lookup and resource access in initView and its listeners.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called here rather than in onCreateView because the button is looked up through the
        // activity, whose hierarchy holds this view only after creation.
        initView();

    }

    protected void initView() {
        // Looked up in the activity rather than in the inflated view; if the id is not found, the
        // result is null and the listener calls below throw.
        startBtn = (Button) activity.findViewById(R.id.start_btn);


        startBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Text is black while the button has focus and white otherwise.
                    startBtn.setTextColor(activity.getResources().getColor(R.color.black));
                } else {
                    startBtn.setTextColor(activity.getResources().getColor(R.color.white));
                }
            }
        });

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press creates a new testing fragment and replaces the stored reference that
                // focusView checks.
                speedTestingFragment = new SpeedTestingFragment();

                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The permission request is asynchronous, so the check below still fails on
                    // this press; the user must press again after granting.
                    verifyLocationPermissions();

                }

                // Re-checks the permission instead of using the request's outcome, so the test
                // starts only if the permission is already held.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    FragmentManager fragmentManager = getFragmentManager();

                    if (fragmentManager != null) {
                        fragmentManager.executePendingTransactions();
                        // The fragment was just constructed and is not yet added, so this press
                        // takes the replace branch, which tags it "speedTestingFragment" and adds
                        // it to the back stack.
                        if (speedTestingFragment.isAdded() && getFragmentManager().findFragmentByTag("speedTestingFragment") != null) {
                            fragmentManager.beginTransaction().show(speedTestingFragment).commit();
                        } else {
                            fragmentManager.beginTransaction().replace(R.id.setting_content, speedTestingFragment, "speedTestingFragment").addToBackStack(null).commit();
                        }
                    }
                }
            }
        });
    }

    public void focusView() {
        // Checks in order: the testing screen's back button first, then the complete screen's done
        // button, and the start button only when neither screen is visible.
        if (speedTestingFragment != null && speedTestingFragment.isVisible()) {
            speedTestingFragment.backButton.requestFocus();
        } else if (speedTestingFragment != null && speedTestingFragment.speedTestCompleteFragment != null && speedTestingFragment.speedTestCompleteFragment.isVisible()) {
            speedTestingFragment.speedTestCompleteFragment.doneBtn.requestFocus();
        } else {
            startBtn.requestFocus();
        }
    }

    public void verifyLocationPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Nothing is asked if the permission is already granted; 200 is the request code the
            // activity receives with the permission result.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    200);
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
