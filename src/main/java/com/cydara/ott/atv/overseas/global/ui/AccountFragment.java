/*
 * Shows the account page: nickname, email, country, a QR code chosen by the saved language, and
 * one row per subscription. Once the host activity is created, the fragment sets the QR image and,
 * if the user is logged in, fetches the profile through Go; otherwise it shows only the country. A
 * LoginSuccessEvent triggers the same fetch. Bound views are valid only between onCreateView and
 * onDestroyView, and the host activity must implement OnFragmentInteractionListener.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.Profile;
import com.cydara.go.bean.Subscription;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.SubscriptionInfoItemView;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.event.LoginSuccessEvent;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountFragment extends Fragment {
    private String TAG = this.getClass().getSimpleName();
    private int retryLimitForGetProfile = 0;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.nickname)
    TextView tvNickname;
    @BindView(R.id.emailLabel)
    TextView tvEmailLabel;
    @BindView(R.id.email)
    TextView tvEmail;
    @BindView(R.id.country)
    TextView tvCountry;

    @BindView(R.id.qrcode)
    ImageView ivQrcode;

    @BindView(R.id.content)
    RelativeLayout rlContent;


    @BindView(R.id.subscription_info_layout)
    LinearLayout llSubscriptionInfo;

    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it, after which
     * the bound view fields must not be used.
     */
    Unbinder unbinder;
    private OnFragmentInteractionListener mListener;
    Date subDate;
    SimpleDateFormat format;
    /**
     * Set in onAttach from the context and used by initView, the profile callbacks and the error
     * dialog.
     */
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onMessageEvent receive LoginSuccessEvent; onDestroyView undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If Go has no configuration yet, it is initialised with the host activity before any Go
        // call on this page.
        if (Go.goConfig == null)
            Utils.initGo(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the context is an Activity; any other context throws ClassCastException
        // before the listener check runs.
        activity = (Activity) context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener fails as soon as the fragment attaches.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so ivQrcode is already bound.
        initView();
        format = new SimpleDateFormat("yyyy-MM-dd");

        if (Utils.isLogin()) {
            getProfile();
        } else {
            tvCountry.setText(CoreData.country);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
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
        Activity activity = this.activity;
        // "tc" and "sc" pick their own images; any other value, including a missing key, falls
        // through to the English image.
        String lang = activity.getSharedPreferences("setting", 0).getString("language", "");
        switch (lang) {
            case "tc":
                ivQrcode.setImageResource(R.drawable.qrcode_tc_prod);
                break;
            case "sc":
                ivQrcode.setImageResource(R.drawable.qrcode_sc_prod);
                break;
            default:
                ivQrcode.setImageResource(R.drawable.qrcode_en_prod);
                break;
        }
    }

    public void getProfile() {
        Go.getProfile(new GoTvCallback<Profile>() {
            @Override
            public void onHttpSuccess(Profile result) {
                // The response can arrive after the fragment has left its activity; returning
                // early avoids touching views or calling getString without one.
                if (getActivity() == null) return;

                // The content area is revealed only once a response arrives, on both the success
                // and the error path.
                rlContent.setVisibility(View.VISIBLE);
                Utils.setProfileRelatedValue(activity, result);
                // Each level is null-checked, so a missing profile, customer or nickname shows an
                // empty name.
                tvNickname.setText(result != null && result.getCustomer() != null && result.getCustomer().getNickname() != null ? result.getCustomer().getNickname() : "");

                if (result != null && result.getCustomer() != null) {
                    // The contact email wins over the account email, and the label changes to
                    // match; with no customer, both email views keep their layout text.
                    if (result.getCustomer().getContactEmail() != null) {
                        tvEmailLabel.setText(getString(R.string.contact_email));
                        tvEmail.setText(result.getCustomer().getContactEmail());
                    } else {
                        tvEmailLabel.setText(getString(R.string.email));
                        tvEmail.setText(result.getCustomer().getEmail() != null ? result.getCustomer().getEmail() : "");
                    }
                }

                tvCountry.setText(CoreData.country);

                if (result != null && result.getSubscriptions() != null) {
                    // Rows are appended without clearing, so a second successful fetch adds its
                    // rows after the existing ones.
                    for (int i = 0; i < result.getSubscriptions().size(); i++) {
                        Subscription subscription = result.getSubscriptions().get(i);
                        SubscriptionInfoItemView siiv = new SubscriptionInfoItemView(activity);

                        llSubscriptionInfo.addView(siiv);
                        // The row is attached to the layout before its subscription is set.
                        siiv.setSubscription(subscription);
                    }
                }
            }

            @Override
            public void onHttpError(Error error) {
                // This path checks getView rather than getActivity before it touches rlContent.
                if (getView() == null) return;
                rlContent.setVisibility(View.VISIBLE);
                // The dialog's single button leaves the page: a PageAndListRowActivity returns
                // home, and any other host is finished.
                Utils.showOneBtnDialog(Utils.getErrorMessage(error), () -> {
                    if (activity instanceof PageAndListRowActivity) ((PageAndListRowActivity) activity).backHome();
                    else activity.finish();
                    return null;
                }, activity);
            }

            @Override
            public void onRetry(Error error) {
                // A retry reissues the request with this same callback object, so the retried call
                // gets the same handling.
                Go.getProfile(this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj result) {
                // After the session token is refreshed, the profile request is sent again with
                // this callback.
                Go.getProfile(this);
            }

        });
    }

    /**
     * Lets the host move focus into this page by focusing the scroll view.
     */
    public void focusView() {
        scrollView.requestFocus();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent loginSuccessEvent) {
        // Fills the page after a login that happens while the fragment is alive, through the same
        // fetch used in onActivityCreated.
        getProfile();
    }
}
