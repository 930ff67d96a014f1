/*
 * Runs the pairing screen of a membership SDK: it shows a pair code, a countdown timer and a QR
 * code for a login URL, and drives the web-service controller through init, log-back-in or login.
 * The static factory stores a processed config in the arguments and registers the callback and
 * fragment in the shared InstanceRepository. onCreate then picks a start path from stored
 * preference flags. A TimerViewModel counter feeds an observer that updates the timer text,
 * requests a fresh pair code when the count reaches zero, and starts the PairedCodeHandler once
 * per cycle. The handler-started flag in InstanceRepository is the state that onCreate, the
 * observer and resetCounter share.
 */
package com.cydara.bbcmembership.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.picasso.Picasso;
import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.global.BBCMembershipController;
import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.membership_obj.InitConfig;
import com.cydara.bbcmembership.membership_obj.InitConfigBase;
import com.cydara.bbcmembership.membership_obj.api.request.LoginBodyObj;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.core.controller.WSControllerClient;
import com.cydara.bbcmembership.network.core.controller.WSControllerImpl;
import com.cydara.bbcmembership.pair_code.PairCodeCallback;
import com.cydara.bbcmembership.pair_code.PairedCodeHandler;
import com.cydara.bbcmembership.timer.TimerViewModel;

import java.util.concurrent.TimeUnit;

public class BBCMembershipFragmentBase extends Fragment implements View.OnClickListener, PairCodeCallback {

    private static final String TAG = BBCMembershipFragment.class.getSimpleName();

    private static final String NO_BUNDLE_ERROR_TEXT = "No Bundle Error";
    /**
     * Two-digit minutes then two-digit seconds; minutes are not capped at 59, so past 99 minutes
     * the first field grows beyond two digits.
     */
    final String TIME_FORMAT = "%02d:%02d";
    private static final String BUNDLE_INIT_CONFIG_KEY = "BBCMembershipFragment_INIT_CONFIG_KEY";
    private static final String BUNDLE_BBC_HAS_INIT_KEY = "BBCMembershipFragment_BBC_HAS_INIT_KEY";

    public static final String INIT_ACTION_INIT = "INIT";
    public static final String INIT_ACTION_LOGIN = "LOGIN";

    // Members
    View btn_reset, btn_skip;
    TextView tv_pair_code, tv_qr_1, tv_timer;
    ImageView iv_qr_code;
    RelativeLayout rl_progressBar_holder;
    Button btnResetSettings;

    PairedCodeHandler mPairHandler;
    TimerViewModel mTimerViewModel;

    /**
     * Created in onCreate and used by every init path, the timer observer and resetCounter; set to
     * null in onDestroy.
     */
    WSControllerClient mWSController;

    public BBCMembershipFragmentBase() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so the repository holds the context before the controller
        // and handlers are built.
        InstanceRepository.getInstance().setContext(context);
    }

    /**
     * Set true only on the plain login path; onCreateView reads it to show the progress overlay
     * until the first ready pair-code tick hides it.
     */
    boolean isLoggedIn = false;

    /*  Context: to handle Lifecycle and fragment operation
        Init Config: for initializing webservices
        hasInit: to identify if it's normal logged in or first initalization
     */
    public static BBCMembershipFragment newInstance(Context context, InitConfigBase config, boolean hasInit, BBCCallback callback) {

        // Init Membership Fragment
        BBCMembershipFragment membershipFragment = new BBCMembershipFragment();

        // sets init config and has login init
        if (config != null) {
            // The controller turns the supplied config into the InitConfig that is stored in the
            // arguments and read back in onCreate.
            InitConfig initConfig = BBCMembershipController.getInstance().updateAppConfig(context, config);

            //Set up data passing
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_INIT_CONFIG_KEY, initConfig);
            bundle.putBoolean(BUNDLE_BBC_HAS_INIT_KEY, hasInit);

            membershipFragment.setArguments(bundle);
        }

        // set listeners
        InstanceRepository.getInstance().setBbcCallback(callback);
        // The callback and fragment are registered even when config is null; with no arguments, a
        // first init in onCreate only logs an error.
        InstanceRepository.getInstance().setBBCMembershipFragment(membershipFragment);

        return membershipFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*  inits Webservice, will call when controller is empty
        this handles the init process when controller is null
         */
        if (mWSController == null){
            // Built first because each init branch below calls it; this fragment is passed in as
            // its PairCodeCallback.
            mWSController = new WSControllerImpl(getActivity() ,InstanceRepository.getInstance().getBbcCallback(), this);
        }

        // initializes membership paring code handler engine
        mPairHandler = new PairedCodeHandler();
        // The started flag is cleared so the timer observer starts the handler on its first ready
        // tick.
        InstanceRepository.getInstance().setPairHandler(mPairHandler);
        InstanceRepository.getInstance().setIsHandlerStarted(false);

        /* Init Config, may be null if session is already init ed
         */
        Bundle bundle = getArguments();

        // No stored init flag means first run, so the config goes to init; otherwise the fragment
        // logs back in if the logged-out flag is set, and logs in directly if it is not.
        boolean isInit = SharedPreferenceManager.getInstance(getActivity()).getStoredBool(getString(R.string.shared_key_init));
        if (!isInit) {
            initAction_init(bundle);
        }

        // already init, check if need to sign back in as dev shouldn't run init again
        else {
            if (hadLoggedOut()){
                initAction_LogBackIn(bundle);
            }

            else{
                initAction_Login();
            }
        }

        // init viewmodel
        mTimerViewModel = ViewModelProviders.of(this).get(TimerViewModel.class);
        // The view model must exist before subscribeRefreshUI, which observes its counter.
        InstanceRepository.getInstance().setTimerViewModel(mTimerViewModel);

        subscribeRefreshUI();

    }

    // when init action = INIT
    private void initAction_init(@Nullable Bundle bundle){
        if (bundle != null) {

            // Reads the InitConfig that newInstance stored, then persists it and passes it to the
            // controller's init.
            InitConfig initConfig = (InitConfig) bundle.getSerializable(BUNDLE_INIT_CONFIG_KEY);

            // Stores one-time pairs, i.e. params that wont change in this session
            SharedPreferenceManager.getInstance(getActivity()).storeOneTimePairs(getActivity(), initConfig);

            // inits BBCMembership SDK params to webservices
            initBBCMembership(initConfig);
        }

        else {
            Log.e(TAG, NO_BUNDLE_ERROR_TEXT);
        }
    }

    /* when init action = LOGIN
    happens when app has been inited already, and dev to get back sign-in
    */
    private void initAction_LogBackIn(@Nullable Bundle bundle){

        // A missing bundle or config leaves nothing to do; with a config, only a fresh pair code
        // is requested.
        InitConfig initConfig = bundle != null ? (InitConfig) bundle.getSerializable(BUNDLE_INIT_CONFIG_KEY) : null;

        // if dev did pass the config, tells it to login
        if (initConfig != null){
            logBackInBBCMembership();
        }
    }

    // init action = login
    private void initAction_Login(){

        // Set before login so onCreateView, which runs after onCreate, shows the progress overlay.
        isLoggedIn = true;
        loginToBBCMembership();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_main, container, false);

        // Logs the display density factor times 160, e.g. a factor of 1.5 gives 240.
        Log.i(TAG, getDeviceDensity());

        // Views must be mapped before the overlay check and loadQRCode, both of which use them.
        mapUIComponents(rootView);

        if (isLoggedIn){
            rl_progressBar_holder.setVisibility(View.VISIBLE);
        }

        loadQRCode();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Gives the refresh image initial focus, which its focus listener shows by switching to
        // the "on" drawable.
        btn_reset.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the pair handler so it no longer drives the controller, then drops the references
        // this fragment holds.
        mTimerViewModel = null;

        if (mPairHandler != null) {
            mPairHandler.stop();
            mPairHandler = null;
        }

        mWSController = null;
    }

    /***
     * Reset button
     * **/
    protected void initResetButton(View rootView) {
        btnResetSettings = (Button) rootView.findViewById(R.id.btn_reset_settings);

        btnResetSettings.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focused and unfocused states swap both the text colour and the background
                    // drawable.
                    btnResetSettings.setTextColor(getActivity().getResources().getColor(R.color.button_active));
                    btnResetSettings.setBackgroundResource(R.drawable.shape_reset_button_background_active);
                } else {
                    btnResetSettings.setTextColor(getActivity().getResources().getColor(R.color.button_inactive));
                    btnResetSettings.setBackgroundResource(R.drawable.shape_reset_button_background_inactive);
                }
            }
        });

        btnResetSettings.setOnClickListener(this);
    }

    private void mapUIComponents(View rootView) {

        tv_timer = (TextView) rootView.findViewById(R.id.tv_pair_timer);
        tv_pair_code = (TextView) rootView.findViewById(R.id.tv_pair_code);
        tv_qr_1 = (TextView) rootView.findViewById(R.id.tv_qr_1);

        initRefreshButton(rootView);
        initSkipButton(rootView);

        iv_qr_code = (ImageView) rootView.findViewById(R.id.iv_qr_code);

        rl_progressBar_holder = (RelativeLayout)rootView.findViewById(R.id.rl_progressBar_holder);

        initResetButton(rootView);

    }

    /**
     * Empty here; loadQRCode calls it with the caption view so that subclasses can style the link.
     */
    protected void setLinkStyle(TextView _v){

    }
    protected void loadQRCode(String url, ImageView qrView){
        Picasso.with(getActivity())
                .load(getGoogleQRCode(url))
                .into(qrView);
    }

    private void loadQRCode() {
        // Replaces every "%s" in the layout's caption text with the login URL, then renders that
        // same URL as a QR image.
        String loginUrl = new Membership(getActivity()).getLoginUrl();
        String tvQRText = tv_qr_1.getText().toString().replace("%s", loginUrl);
        tv_qr_1.setText(tvQRText);

        setLinkStyle(tv_qr_1);
        loadQRCode(loginUrl, iv_qr_code);

    }

    /***
     * ClickHandlers
     * *****/
    @Override
    public void onClick(View v) {
        // The refresh image notifies the registered callback, if there is one, then restarts the
        // pair-code cycle. The settings button opens the external settings screen.
        int id = v.getId();


        if (id == R.id.iv_reset) {
            BBCCallback _c = InstanceRepository.getInstance().getBbcCallback();
            if (_c != null) {
                _c.resetPinOnClickCallback();
            }
            resetCounter();
        }

        else if(id == R.id.btn_reset_settings){
            resetSettings();
        }
    }


    private String getDeviceDensity() {
        float density = getResources().getDisplayMetrics().density;
        float dpHeight = density * 160;

        return "Device density: " + Integer.toString((int) dpHeight) + "dp";
    }

    /***
     * Timer Code
     */
    private void subscribeRefreshUI() {
        Observer<Long> timerObserver = new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long millis) {

                // Ticks are ignored until the repository reports a ready pair code, so the overlay
                // stays up and no timer text is drawn before then.
                if (!InstanceRepository.getInstance().isPairCodeReady() ){
                    return;
                }

                rl_progressBar_holder.setVisibility(View.INVISIBLE);
                // At zero or below a new pair code is requested; formatTime shows a negative value
                // as 00:00.
                if (millis <= 0) {

                    mWSController.refreshPairCode();
                    updateUIText(millis);

                } else {
                    updateUIText(millis);
                }

                // restart
                if (!InstanceRepository.getInstance().isIsHandlerStarted()) {
                    // The repository flag makes this start run once per cycle; onCreate and
                    // resetCounter clear it to allow a restart.
                    mPairHandler.start(mWSController);
                    InstanceRepository.getInstance().setIsHandlerStarted(true);
                }
            }
        };
        // With this fragment as lifecycle owner, updates stop once it is destroyed.
        mTimerViewModel.getCounter().observe((this), timerObserver);
    }

    private void updateUIText(Long millis) {
        tv_timer.setText(formatTime(millis));


    }

    private String formatTime(Long millis) {
        // Negative counts clamp to zero. Seconds are total seconds minus the whole minutes in
        // seconds, e.g. 95000 ms gives 1 minute and 95 - 60 = 35 seconds, so "01:35".
        if (millis < 0) {
            millis = 0L;
        }

        return String.format(TIME_FORMAT, TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * reset logic
     */

    public void resetCounter() {

        // Requests a new code, stops the handler and clears its flag so the next ready timer tick
        // starts it again, then restarts the paired check.
        mWSController.refreshPairCode();
        // restart handler
        mPairHandler.stop();
        InstanceRepository.getInstance().setIsHandlerStarted(false);

        // restart login task
        mWSController.checkIfCodeIsPaired();
    }

    public void resetSettings() {

        Intent intent = new Intent();
        // Explicit component intent for a separate settings app; if that app is not installed, the
        // exception is logged instead of crashing.
        intent.setComponent(new ComponentName("com.cydara.ott.stb.overseas.settings", "com.cydara.ott.stb.overseas.settings.MainActivity"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Settings activity not found", e);
        }
    }

    /////////// Membership logic ////////////////

    // inits BBCMembership, must call when init isn't made
    private void initBBCMembership(InitConfig config) {

        mWSController.init(config);

    }

    // checks if the dev had logged out, if so, we know that previously there's already init was made
    private boolean hadLoggedOut() {

        // Read by onCreate only after the init flag is found stored.
        return SharedPreferenceManager.getInstance((getActivity())).getStoredBool(getString(R.string.shared_key_had_logged_out));
    }

    // logs back in with stored attributes
    private void logBackInBBCMembership() {

        // Logging back in reuses stored attributes, so only a new pair code is requested.
        mWSController.refreshPairCode();
    }

    ///////// Login //////////

    private void loginToBBCMembership() {

        new LoginBodyObj( SharedPreferenceManager.getInstance(getActivity()).getLoginConfig());
        mWSController.login(true);
    }

    /////  QR-Code ////////////////


    private String getGoogleQRCode(String qr_paired_url) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("chart.apis.google.com")
                .appendPath("chart")
                .appendQueryParameter("cht", "qr")
                .appendQueryParameter("chl", qr_paired_url)
                .appendQueryParameter("chs", "500x500");

        return builder.build().toString();
    }

    /*****   Pair Code Callback *****/
    @Override
    public void updatePairCode(String _c) {
        // Called through PairCodeCallback to show the newest code.
        tv_pair_code.setText(_c);
    }

    @Override
    public void showPairError(String _msg) {
        // On error the timer shows 30:00 (1800000 ms is 30 minutes), and the message takes the
        // place of the pair code.
        updateUIText(1800000L);
        tv_pair_code.setText(_msg);
    }

    // the refresh button
    public void initRefreshButton(View rootView){

        ImageView imgBtnReset = (ImageView) rootView.findViewById(R.id.iv_reset);
        btn_reset = imgBtnReset;
        // Clicks are routed through onClick by id; btn_reset keeps a reference for the focus
        // request in onResume.
        imgBtnReset.setOnClickListener(this);

        imgBtnReset.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) imgBtnReset.setImageResource(R.drawable.remote_ok_btn_on);
                else imgBtnReset.setImageResource(R.drawable.remote_ok_btn_off);
            }
        });
    }

    /**
     * Empty hook called from mapUIComponents; subclasses can wire a skip button here.
     */
    public void initSkipButton(View rootview){

    }


}
