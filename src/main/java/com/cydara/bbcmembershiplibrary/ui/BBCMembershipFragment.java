/*
 * Hosts the pair-code login screen: it shows a pair code, a countdown and a QR code, and drives
 * the web-service controller through the first-init, log-back-in or auto-login path chosen in
 * onCreate. newInstance packs the config into the arguments and registers the callback and this
 * fragment in the shared InstanceRepository, which onCreate then reads. onCreate also publishes
 * the pair-code handler, its started flag and the TimerViewModel to that repository, then
 * subscribes to the timer. Each tick updates the countdown, refreshes an expired code and starts
 * the pair handler once. The controller reports new codes back through updatePairCode.
 */
package com.cydara.bbcmembershiplibrary.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cydara.bbcmembershiplibrary.R;
import com.cydara.bbcmembershiplibrary.global.InstanceRepository;
import com.cydara.bbcmembershiplibrary.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembershiplibrary.membership_obj.InitConfig;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.LoginBodyObj;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;
import com.cydara.bbcmembershiplibrary.network.core.controller.WSControllerClient;
import com.cydara.bbcmembershiplibrary.network.core.controller.WSControllerImpl;
import com.cydara.bbcmembershiplibrary.pair_code.PairCodeCallback;
import com.cydara.bbcmembershiplibrary.pair_code.PairedCodeHandler;
import com.cydara.bbcmembershiplibrary.timer.TimerViewModel;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BBCMembershipFragment extends Fragment implements View.OnClickListener, PairCodeCallback {

    private static final String TAG = "BBCMembershipFragment";

    /**
     * Argument keys. The config must be Serializable to go into the Bundle whole, and it is read
     * back in onCreate and loadQRCode.
     */
    private static final String BUNDLE_INIT_CONFIG_KEY = "BBCMembershipFragment_INIT_CONFIG_KEY";
    private static final String BUNDLE_BBC_HAS_INIT_KEY = "BBCMembershipFragment_BBC_HAS_INIT_KEY";
    private static final String NO_BUNDLE_ERROR_TEXT = "No Bundle Error";

    public static final String INIT_ACTION_INIT = "INIT";
    public static final String INIT_ACTION_LOGIN = "LOGIN";

    /**
     * Two zero-padded fields, minutes then seconds, filled by formatTime.
     */
    final String TIME_FORMAT = "%02d:%02d";
    TextView tv_timer;
    TextView tv_pair_code;
    ImageView btn_reset;
    ImageView iv_qr_code;
    TextView tv_qr_5;
    RelativeLayout rl_progressBar_holder;

    TimerViewModel mTimerViewModel;
    PairedCodeHandler mPairHandler;

    WSControllerClient mWSController;

    /**
     * Set only on the auto-login path in onCreate, which runs before onCreateView, so the progress
     * overlay can be shown as soon as the views exist.
     */
    boolean isLoggedIn = false;

    /**
     * @return instance of BBCMembershipFragment
     */
    public static BBCMembershipFragment newInstance(InitConfig config, boolean hasInit, BBCCallback callback) {
        BBCMembershipFragment fragment = new BBCMembershipFragment();

        // Without a config no arguments are attached. onCreate then sees hasInit as false and
        // takes the init path, which only logs an error for a null bundle. loadQRCode also needs
        // the config from these arguments.
        if (config != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_INIT_CONFIG_KEY, config);
            bundle.putBoolean(BUNDLE_BBC_HAS_INIT_KEY, hasInit);

            fragment.setArguments(bundle);
        }

        /* store callback interface & fragment instance into Instance Repository */
        InstanceRepository.getInstance().setBbcCallback(callback);
        // Registered before any lifecycle call, because onCreate reads the callback back from the
        // repository to build the controller.
        InstanceRepository.getInstance().setBBCMembershipFragment(fragment);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller gets this fragment as its PairCodeCallback.
        if (mWSController == null) {
            mWSController = new WSControllerImpl(getActivity(), InstanceRepository.getInstance().getBbcCallback(), this);
        }

        mPairHandler = new PairedCodeHandler();

        /* store PairHandler into Repository*/
        InstanceRepository.getInstance().setPairHandler(mPairHandler);

        // A fresh handler is not yet running. The counter observer checks this flag and starts the
        // handler on the first tick that has a ready pair code.
        InstanceRepository.getInstance().setIsHandlerStarted(false);

        Bundle bundle = getArguments();

        // A missing bundle counts as not initialized. For example, newInstance(null, true, cb)
        // still lands in initAction_init, which then logs the bundle error.
        boolean hasInit = bundle != null && bundle.getBoolean(BUNDLE_BBC_HAS_INIT_KEY, false);
        if (!hasInit) { // this is init (first login)
            /* perform init here */
            initAction_init(bundle);
        } else {
            // Once init is done, a stored logged-out flag picks the log-back-in path, which only
            // refreshes the pair code. Otherwise login() is called on the controller.
            if (hadLoggedOut()) {
                /* perform log back in action here */
                initAction_LogBackIn(bundle);
            } else {
                /* perform login action here */
                initAction_Login();
            }
        }

        // Scoped to this fragment by ViewModelProviders, and it must exist before
        // subscribeRefreshUI observes its counter.
        mTimerViewModel = ViewModelProviders.of(this).get(TimerViewModel.class);

        /* ViewModel Map into Repository */
        InstanceRepository.getInstance().setTimerViewModel(mTimerViewModel);

        subscribeRefreshUI();
    }

    /**
     * First login: stores the passed-in config, triggers init
     * and switches to the device language.
     */

    private void initAction_init(Bundle bundle) {
        if (null != bundle) {

            InitConfig config = (InitConfig) bundle.getSerializable(BUNDLE_INIT_CONFIG_KEY);

            /* this only store when the first time get saved */
            storeOneTimePairs(config);

            /* trigger BBC init method here, passing in user info */
            initBBCMembership(config);

            /* switch the language -> device_language here */
            try {
                // Falls back to English when reading or applying the configured language throws.
                setLocal(config.getDevice_language());
            } catch (Exception e) {
                setLocal("en");
                Log.d(TAG, "Not support language: " + config.getDevice_language() + " yet, use default: " + "en");
            }


        } else {
            Log.e(TAG, NO_BUNDLE_ERROR_TEXT);
        }
    }


    /**
     * Login after a previous logout: refreshes the pair code
     * and switches to the device language.
     */
    private void initAction_LogBackIn(Bundle bundle) {
        InitConfig config = (InitConfig) bundle.getSerializable(BUNDLE_INIT_CONFIG_KEY);
        if (config != null) {
            logBackInBBCMembership();
        }
        /* switch the language -> device_language here */
        try {
            setLocal(config.getDevice_language());
        } catch (Exception e) {
            setLocal("en");
            Log.d(TAG, "Not support language: " + config.getDevice_language() + " yet, use default: " + "en");
        }
    }


    /**
     * This should be received in second or later login,
     * presenting login credentials (auto login after first login)
     */
    private void initAction_Login() {
        isLoggedIn = true;
        loginToBBCMembership();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_main, container, false);
        Log.i(TAG, getDeviceDensity());
        /* UI 初始化*/
        mapUIComponents(rootView);

        /* show progress dot when login, re-login, auto-login*/
        if (isLoggedIn) {
            rl_progressBar_holder.setVisibility(View.VISIBLE);
        }

        loadQRCode();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves focus to the reset button every time the fragment resumes.
        btn_reset.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        /* make it null */
        mTimerViewModel = null;

        // Stopping the handler and clearing the shared flag lets a later fragment's observer start
        // its own handler. The fields are nulled so this instance stops holding the controller and
        // ViewModel.
        mPairHandler.stop();
        InstanceRepository.getInstance().setIsHandlerStarted(false);
        mPairHandler = null;

        mWSController = null;
    }

    /**
     * UI Map - Components
     */
    private void mapUIComponents(View v) {
        tv_timer = (TextView) v.findViewById(R.id.tv_pair_timer);
        tv_pair_code = (TextView) v.findViewById(R.id.tv_pair_code);
        tv_qr_5 = (TextView) v.findViewById(R.id.tv_qr_5);
        btn_reset = (ImageView) v.findViewById(R.id.iv_reset);
        iv_qr_code = (ImageView) v.findViewById(R.id.iv_qr_code);

        rl_progressBar_holder = (RelativeLayout) v.findViewById(R.id.rl_progressBar_holder);

        btn_reset.setOnClickListener(this);
    }

    /**
     * Gen QR code for mobile
     */
    private void loadQRCode() {
        // Reads the config again from the arguments, so this needs the bundle that newInstance
        // built from a non-null config.
        InitConfig config = (InitConfig) getArguments().getSerializable(BUNDLE_INIT_CONFIG_KEY);

        String qr_code_format = "";
        // Only a device type of exactly "prod" uses the production host. Any other value inserts a
        // qa. subdomain before the same host. The device language then becomes a path segment
        // ahead of the final tvapp segment.
        if (config.getDevice_type().equals("prod"))
            qr_code_format = "http://www.";
        else
            qr_code_format = "http://www." + "qa.";
        qr_code_format += "tvbanywhere.com.sg/";
        qr_code_format += config.getDevice_language() + "/";
        qr_code_format += "tvapp";

        // Picasso fetches the rendered QR image from the chart URL asynchronously and sets it on
        // the image view. The text view shows the raw link.
        Picasso.with(getActivity())
                .load(getGoogleQRCode(qr_code_format))
                .into(iv_qr_code);

        tv_qr_5.setText(qr_code_format);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_reset) {
            resetCounter();
        }
    }

    /*
     *  Helper: Get device density
     */
    private String getDeviceDensity() {
        float density = getResources().getDisplayMetrics().density;
        // Android's baseline density is 160 dpi, so a density factor of 2.0 gives 320.
        int dpi = (int) (density * 160.0F);
        return "Device density: " + Integer.toString(dpi) + "dp";
    }

    /**
     * update the timer on each tick, refresh the pair code when it runs out
     */
    private void subscribeRefreshUI() {
        // Runs on each counter value. LiveData delivers values only while this fragment is at
        // least started, which is after onCreateView has bound tv_timer.
        final Observer<Long> counterObserver = new Observer<Long>() {
            @Override
            public void onChanged(@Nullable final Long aLong) {
                /* only proceed when got the pair code */
                if (!(InstanceRepository.getInstance().isPairCodeReady())) {
                    return;
                }

                // An expired counter, e.g. 0, asks the controller for a new code and still shows
                // 00:00. Both branches update the text.
                if (aLong <= 0) {
                    mWSController.refreshPairCode();
                    updateUIText(aLong);
                } else {
                    updateUIText(aLong);
                }

                // The repository flag makes the handler start once across ticks. The first ready
                // tick starts it and sets the flag, and later ticks skip this until resetCounter
                // or onDestroy clears it.
                if (!(InstanceRepository.getInstance().isIsHandlerStarted())) {
                    mPairHandler.start(mWSController);
                    InstanceRepository.getInstance().setIsHandlerStarted(true);
                }
            }
        };

        mTimerViewModel.getCounter().observe(this, counterObserver);
    }

    /**
     * Presenter: timer text
     */
    private void updateUIText(Long aLong) {
        tv_timer.setText(formatTime(aLong));
    }

    /**
     * Helper: Time format (mm:ss)
     */
    private String formatTime(Long millis) {
        // Whole minutes first, then the leftover seconds. For example, 125000 ms gives 2 minutes
        // and 125 - 120 = 5 seconds, shown as 02:05.
        String formTime = String.format(TIME_FORMAT,
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
        return formTime;
    }

    /**
     * callback to reset counter
     */
    public void resetCounter() {

        // Requests a new code, then stops the handler and clears the flag so the next ready tick
        // starts it again. Finally it begins a new pairing check on the controller.
        mWSController.refreshPairCode();

        /* if handler has already started, reset it */
        mPairHandler.stop();
        InstanceRepository.getInstance().setIsHandlerStarted(false);

        /* go into another call cycle */
        mWSController.checkIfCodeIsPaired();
    }

    /**
     * store a set of one-time needed shared pref values
     */
    private void storeOneTimePairs(InitConfig config) {
        // Called only from the first-init path. It copies five config values into shared
        // preferences under keys taken from string resources.
        SharedPreferenceManager sp = SharedPreferenceManager.getInstance(getActivity());

        int app_version = config.getApp_version();
        sp.storePairInt(getString(R.string.shared_key_app_version), app_version);

        String device_language = config.getDevice_language();
        sp.storePairString(getString(R.string.shared_key_device_language), device_language);

        String device_token = config.getDevice_token();
        sp.storePairString(getString(R.string.shared_key_device_token), device_token);

        String device_type = config.getDevice_type();
        sp.storePairString(getString(R.string.shared_key_device_type), device_type);

        String device_lifetime_id = config.getDevice_lifetime_id();
        sp.storePairString(getString(R.string.shared_key_device_lifetime_id), device_lifetime_id);
    }

    /* call init method */
    private void initBBCMembership(InitConfig config) {
        mWSController.init(config);
    }

    /* if logged out before */
    private boolean hadLoggedOut() {
        SharedPreferenceManager sp = SharedPreferenceManager.getInstance(getActivity());
        // Reads the logged-out flag kept in shared preferences. onCreate consults it only when the
        // arguments say init already happened.
        return sp.getStoredBool(getString(R.string.shared_key_had_logged_out));
    }

    /* log back in */
    private void logBackInBBCMembership() {
        mWSController.refreshPairCode();
    }

    /* trigger login method */
    private void loginToBBCMembership() {
        LoginBodyObj loginBodyObj = new LoginBodyObj(
                SharedPreferenceManager.getInstance(getActivity()).getLoginConfig()
        );
        mWSController.login();
    }


    /*
     * Helper: build the Google Chart url of the QR code
     */
    private String getGoogleQRCode(String rawQRCode) {
        Uri.Builder urlBuilder = new Uri.Builder();
        // Uri.Builder percent-encodes the raw link into the chl parameter. cht=qr asks the chart
        // service for a QR code, and chs sets its size to 500x500 pixels.
        urlBuilder.scheme("https").authority("chart.apis.google.com")
                .appendPath("chart")
                .appendQueryParameter("cht", "qr")
                .appendQueryParameter("chl", rawQRCode)
                .appendQueryParameter("chs", "500x500");

        return urlBuilder.build().toString();
    }

    private void setLocal(String lang) {
        Locale locale = new Locale(lang);
        // Changes both the JVM default locale and the base context's resource configuration, so
        // resources loaded afterwards use the new language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void updatePairCode(String pair_code) {
        // Receives pair codes through PairCodeCallback; the controller built in onCreate holds
        // this fragment as that callback.
        tv_pair_code.setText(pair_code);
    }
}
