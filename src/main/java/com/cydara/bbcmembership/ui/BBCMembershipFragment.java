/*
 * Specialises the base membership screen for two display variants chosen by Utils.isPartner. After
 * the base class builds the view, the partner variant fills the step guide with branded links in
 * bold, hides the single QR image and shows two captioned QR components for the pairing and
 * purchase links, while the other variant shows one QR and plain step text. It also restyles the
 * refresh and skip buttons so focus changes swap their backgrounds. Fields such as tv_qr_1,
 * iv_qr_code, btn_reset and btn_skip come from the base class.
 */
package com.cydara.bbcmembership.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.global.Utils;

public class BBCMembershipFragment extends BBCMembershipFragmentBase {

    /***********************************************************************************/
    /* components */
    /***********************************************************************************/
    private MembershipQRComponent purchaseQRComponent;
    private MembershipQRComponent pairingQRComponent;

    /***********************************************************************************/
    /* UI Function */
    /***********************************************************************************/
    @Override
    protected void initResetButton(View view) {
        super.initResetButton(view);

        // The reset-settings button is always hidden on this screen, after the base class has set
        // it up.
        btnResetSettings.setVisibility(View.GONE);
    }

    @Override
    public void initRefreshButton(View view) {

        final ImageView refreshBackground = view.findViewById(R.id.iv_refresh_bg);

        btn_reset = view.findViewById(R.id.iv_reset);
        // The fragment itself is the click listener here, unlike skip, which gets its own
        // listener.
        btn_reset.setOnClickListener(this);

        // Only the background image changes with focus, not the button.
        setFocusChangeBackground(btn_reset, refreshBackground);
    }

    @Override
    public void initSkipButton(View view) {

        btn_skip = view.findViewById(R.id.iv_skip);
        final ImageView skipBackground = view.findViewById(R.id.iv_skip_bg);
        final TextView tv_skip = view.findViewById(R.id.tv_skip);

        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWSController.skip();
            }
        });

        if (Utils.isPartner()) {

            // The font and both size pairs are resolved once here and captured by the listener, so
            // focus changes need no further lookups for them.
            final Typeface robotoRegular = ResourcesCompat.getFont(getActivity(), R.font.roboto_regular);
            final int width = getActivity().getResources().getDimensionPixelSize(R.dimen.skip_button_width);
            final int height = getActivity().getResources().getDimensionPixelSize(R.dimen.skip_button_height);
            final int width_focus = getActivity().getResources().getDimensionPixelSize(R.dimen.skip_button_width_focus);
            final int height_focus = getActivity().getResources().getDimensionPixelSize(R.dimen.skip_button_height_focus);

            btn_skip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    if (hasFocus) {
                        // On focus, the button and its background grow to the focus sizes, and the
                        // label switches to the larger regular size, bold, in the active colour.
                        ViewGroup.LayoutParams layoutParams = btn_skip.getLayoutParams();
                        layoutParams.width = width_focus; //value is in pixels
                        layoutParams.height = height_focus;
                        btn_skip.setLayoutParams(layoutParams);

                        skipBackground.setImageResource(R.drawable.btn_white_bg_shadow_focus);

                        skipBackground.getLayoutParams().width = width_focus;
                        skipBackground.getLayoutParams().height = height_focus;

                        tv_skip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.regular_text_size));
                        tv_skip.setTypeface(robotoRegular, Typeface.BOLD);
                        tv_skip.setTextColor(getResources().getColor(R.color.button_active));
                    }
                    else {
                        // Losing focus restores the base sizes, the grey-black background, the
                        // small text size and white normal-weight text.
                        ViewGroup.LayoutParams layoutParams = btn_skip.getLayoutParams();
                        layoutParams.width = width; //value is in pixels
                        layoutParams.height = height;
                        btn_skip.setLayoutParams(layoutParams);

                        skipBackground.setImageResource(R.drawable.btn_gray_black_bg);

                        skipBackground.getLayoutParams().width = width;
                        skipBackground.getLayoutParams().height = height;

                        tv_skip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_text_size));
                        tv_skip.setTypeface(robotoRegular, Typeface.NORMAL);
                        tv_skip.setTextColor(Color.WHITE);
                    }
                }
            });
        }
        else {
            /* other flavor */
            tv_skip.setTextColor(Color.BLACK);
            // The non-partner variant uses black text on the refresh-style background and the same
            // focus swap as the refresh button.
            skipBackground.setImageResource(R.drawable.refresh_btn_bg);

            setFocusChangeBackground(btn_skip, skipBackground);
        }
    }

    /**
     * Shared by refresh and the non-partner skip: only the image swaps between focused and normal
     * drawables, and the view's own size stays the same.
     */
    private void setFocusChangeBackground(View view, ImageView imageView) {

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    imageView.setImageResource(R.drawable.refresh_btn_bg_focus);
                }
                else {

                    imageView.setImageResource(R.drawable.refresh_btn_bg);
                }
            }
        });
    }

    @Override
    protected void setLinkStyle(TextView tvQr1) {
        // Requires the TextView's text to be a Spannable, since it is cast before styling.
        StringUtils.setLinkStyle((Spannable) tvQr1.getText());
    }

    /***********************************************************************************/
    /* Initialisation */
    /***********************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Variant changes are applied on top of whatever the base onCreateView produced.
        updateForPartnerUI(view);

        return view;
    }

    private void updateForPartnerUI(View view) {

        boolean isPartner = Utils.isPartner();

        /* components */
        pairingQRComponent = view.findViewById(R.id.view_pairing_link_qr);
        purchaseQRComponent = view.findViewById(R.id.view_purchase_link_qr);

        // This view may be absent from a layout, hence the null checks in both branches.
        final View layoutPairCodeGroup = view.findViewById(R.id.layout_pair_code_group);
        FragmentActivity baseActivity = getActivity();

        if (isPartner) {

            /* in step guide */
            String pairingLink = Utils.getPairingLink(baseActivity);
            String purchaseLink = Utils.getPurchaseLink(baseActivity);
            String brand = Utils.getDisplayedBrand();
            String pairingBrandLink = getString(R.string.brand_pairing_link_subtitle_bold);
            String purchaseBrandLink = getString(R.string.brand_purchase_link_subtitle_bold);

            // Each placeholder is replaced everywhere it occurs, e.g. a template "[brand] app"
            // with brand "Abc" becomes "Abc app".
            final String loginSteps = getString(R.string.login_qr_steps_with_brand)
                    .replace("[brand]", brand)
                    .replace("[lang]", Utils.getLanguageToWeb(baseActivity))
                    .replace("[pairing_link]", pairingLink)
                    .replace("[purchase_link]", purchaseLink);
            // The links, the brand and both caption subtitles are passed so they can be set in
            // bold within the steps text.
            final String[] boldString = new String[] {pairingLink, purchaseLink, brand, pairingBrandLink, purchaseBrandLink};
            CharSequence boldLoginSteps = StringUtils.addBoldTexts(loginSteps, boldString);
            tv_qr_1.setText(boldLoginSteps);

            // getDimension already returns pixels, hence COMPLEX_UNIT_PX rather than SP.
            float sizeInXp = getResources().getDimension(R.dimen.small_text_size);
            tv_qr_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInXp);

            /* QR */
            iv_qr_code.setVisibility(View.GONE);

            pairingQRComponent.setCaption(pairingBrandLink);
            purchaseQRComponent.setCaption(purchaseBrandLink);
            pairingQRComponent.setVisibility(View.VISIBLE);
            purchaseQRComponent.setVisibility(View.VISIBLE);

            // Each link becomes its own QR image inside its component.
            loadQRCode(pairingLink, pairingQRComponent.getIvQRCode());
            loadQRCode(purchaseLink, purchaseQRComponent.getIvQRCode());

            /* pair code */
            if (layoutPairCodeGroup != null) {

                ((RelativeLayout.MarginLayoutParams) layoutPairCodeGroup.getLayoutParams()).leftMargin = Utils.dp2px(baseActivity, 25);
                // The partner variant offsets the pair-code group by 25 dp and adds a border; the
                // other branch sets 0 dp and clears the background, so the group's look always
                // follows the current variant.
                layoutPairCodeGroup.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_pair_code_border));
            }
        }
        else {

            /* in step guide */
            String pairingLink = Utils.getPairingLink(getActivity());
            // replace rather than String.format, so every literal "%s" becomes the link and no
            // other format codes are interpreted.
            final String loginSteps = getString(R.string.login_qr_steps).replace("%s", pairingLink);
            tv_qr_1.setText(loginSteps);

            /* QR */
            iv_qr_code.setVisibility(View.VISIBLE);

            // Both two-QR components are hidden, so only the single iv_qr_code shows.
            pairingQRComponent.setVisibility(View.GONE);
            purchaseQRComponent.setVisibility(View.GONE);

            /* pair code */
            if (layoutPairCodeGroup != null) {

                ((ConstraintLayout.LayoutParams) layoutPairCodeGroup.getLayoutParams()).leftMargin = Utils.dp2px(baseActivity, 0);

                layoutPairCodeGroup.setBackground(null);
            }
        }

        // Runs for both variants after the text is set, so the link styling applies to the final
        // text.
        setLinkStyle(tv_qr_1);
    }
}
