/*
 * Shows the outcome of a network speed test: connection type and name, the device IP address, the
 * measured speed, and a quality band chosen from that speed. The speed arrives as the "config"
 * string argument read in onCreate, and setUpContent normalizes and classifies it when the view is
 * built. onCreate uses mContext, which onAttach stores beforehand, to get system services. The
 * done button either shows an existing SpeedTestingFragment found by its tag, or clears the back
 * stack and places a fresh one in the setting_content container.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.utils.NetUtils;

public class SpeedTestCompleteFragment extends Fragment {


    private static final String TAG = "SpeedTestCompleteFragment";
    public Button doneBtn;
    /**
     * Speed in Mbps as text; it is "0" until an argument replaces it, and a value of "-1" is
     * displayed as 0.
     */
    private String speed = "0";
    private String wlanAddress;
    private OnMytvNetworkTestCompleteFragmentListner callback;
    private Context mContext;
    private ConnectivityManager connectivityManager;
    private WifiManager mWifiManager;
    TextView textIpAddress;
    Activity activity;

    public SpeedTestCompleteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having stored mContext; the fragment lifecycle calls onAttach before
        // onCreate.
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        //service that gives all the detailed info
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("config")) {
                // A "config" key that holds null sets speed to null; setUpContent resets it to
                // "0".
                speed = bundle.getString("config");
            }

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_speed_test_complete, container, false);
        doneBtn = view.findViewById(R.id.button_network_test_complete_done);
        // Focus is requested here and again after setup, so the done button is the focused control
        // when the view appears.
        doneBtn.requestFocus();
        doneBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Text is black while the button has focus and white otherwise.
                    doneBtn.setTextColor(getActivity().getResources().getColor(R.color.black));
                } else {
                    doneBtn.setTextColor(getActivity().getResources().getColor(R.color.white));
                }
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    // The tag "speedTestingFragment" is the same one SpeedTestFragment uses, so a
                    // testing fragment added earlier is reused.
                    Fragment fragment = fragmentManager.findFragmentByTag("speedTestingFragment");
                    fragmentManager.executePendingTransactions();
                    if (fragment != null) {
                        fragmentManager.beginTransaction().show(fragment).commit();
                    } else {
                        SpeedTestingFragment speedTestingFragment = new SpeedTestingFragment();
                        speedTestingFragment.isEnd = false;
                        // Pops every back-stack entry before the replace, so the new testing
                        // screen ends up as the only entry.
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fragmentManager.beginTransaction().replace(R.id.setting_content, speedTestingFragment, "speedTestingFragment").addToBackStack(null).commit();
                    }
                }


            }
        });
        doneBtn.requestFocus();

        setUpContent(view);
        return view;
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
        activity = context;
    }

    @Override
    public void onDestroy() {
        activity = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void setUpContent(View view) {

        TextView textNetConnection = view.findViewById(R.id.text_speed_test_complete_con);
        textIpAddress = view.findViewById(R.id.text_speed_test_complete_ip);
        TextView textSpeedTestingResult = view.findViewById(R.id.text_speed_test_complete_res);
        TextView textResultQualification = view.findViewById(R.id.text_speed_test_complete_res_qualify);


        // With no network connected, the text views keep whatever the layout gives them.
        if (NetUtils.isNetworkConnected(getActivity())) {
            String TXT_Current_Connection = "";
            String netConnectionVal = "";
            String TXT_testing_netMode = "";
            String netMode = "";
            String ipAddr = "";


            // Ethernet takes priority and uses the LAN label and the Ethernet IP; otherwise the
            // Wi-Fi label, network name and Wi-Fi IP are used.
            if (NetUtils.isEtherNetConnected()) {
                TXT_Current_Connection = getActivity().getResources().getString(
                        R.string.sysinfo_network_lan);
                netConnectionVal = getActivity().getResources().getString(
                        R.string.sysinfo_network_lan);
                ipAddr = NetUtils.getEthIpAddress();
            } else {
                TXT_Current_Connection = getActivity().getResources().getString(R.string.wifi);
                netConnectionVal = NetUtils.getWifiName();
                ipAddr = NetUtils.getWifiIpAddress();
            }
            // Produces text shaped like ": <connection label> (<name>)", which is appended below
            // to the current-connection label.
            netConnectionVal = ": " + TXT_Current_Connection + " (" + netConnectionVal + ")";
            TXT_testing_netMode = mContext.getResources()
                    .getString(R.string.TXT_Current_Connection);
            netMode = mContext.getResources().getString(R.string.ip_address) + ": " + ipAddr;


            if (TXT_Current_Connection == null) {
                TXT_testing_netMode = "";
                netConnectionVal = "";
                netMode = "";
            }

            if (speed == null) {
                speed = "0";
            }

            // Comma decimals become dots so Double.parseDouble accepts them; for example "8,5"
            // becomes "8.5".
            speed=speed.replace(",",".");

            // The score line is prefixed with the text of the over-12 resource; "-1" is shown as 0
            // here, yet it falls into the error band below.
            String resultScore = mContext.getResources().getString(R.string.TXT_Speed_Test_Result_Qualify_Over_12)+" = "+(speed.equals("-1")?"0":speed)+"Mbps";
            String resultQualification = "";
            // The bands are 12 and up, 7.2 up to 12, 2 up to 7.2, and 0 up to 2; any negative
            // value such as -1 selects the network error text. For example, 8.5 selects the 7.2–12
            // message. A non-numeric string makes parseDouble throw NumberFormatException.
            if (Double.parseDouble(speed) >= 12) {
                resultQualification = mContext.getResources().getString(R.string.TXT_Speed_Test_Result_Qualify_Over_12);
            } else if (Double.parseDouble(speed) >= 7.2 && Double.parseDouble(speed) < 12) {
                resultQualification = mContext.getResources().getString(R.string.TXT_Speed_Test_Result_Qualify_72_12);
            } else if (Double.parseDouble(speed) >= 2 && Double.parseDouble(speed) < 7.2) {
                resultQualification = mContext.getResources().getString(R.string.TXT_Speed_Test_Result_Qualify_2_72);
            } else if (Double.parseDouble(speed) >= 0 && Double.parseDouble(speed) < 2) {
                resultQualification = mContext.getResources().getString(R.string.TXT_Speed_Test_Result_Qualify_below_2);
            } else {
                resultQualification = mContext.getResources().getString(R.string.TXT_Speed_Test_Result_Qualify_Net_Error);
            }


            textNetConnection.setText(TXT_testing_netMode + netConnectionVal);

            textIpAddress.setText(netMode);

            textSpeedTestingResult.setText(resultScore);
            textResultQualification.setText(resultQualification);

        }


    }

    /**
     * Callback shape for passing a Uri to the host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Callbacks a host can implement for the done and back actions; the done callback carries the
     * speed string.
     */
    public interface OnMytvNetworkTestCompleteFragmentListner {
        public void onSpeedTestCompleteDoneBtnOnClick(String speed);

        public void onSpeedTestCompleteBackBtnOnClick();
    }

}
