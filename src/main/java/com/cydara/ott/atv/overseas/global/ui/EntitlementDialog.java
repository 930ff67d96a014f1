/*
 * Shows a dialog with a text message, a QR code image and a close button. onCreate builds a portal
 * address from the stored language (default "en") and the device brand. It shows that address in
 * the text unless custom content was passed in, and it loads a QR image for the same address.
 * ButterKnife binds the views, and the close button dismisses the dialog.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;

public class EntitlementDialog extends Dialog {

    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.btn_close)
    Button btnClose;
    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * Stays empty unless the content constructor is used. When empty, the standard string
     * containing the address is shown instead.
     */
    private String content = "";

    public EntitlementDialog(@NonNull Context context) {
        super(context);
    }

    public EntitlementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EntitlementDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public EntitlementDialog(@NonNull Context context, String content) {
        super(context);
        this.content = content;
    }

    @OnClick(R.id.btn_close)
    void closeDialog() {
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_entitlement);
        // ButterKnife needs the content view in place before binding, so this call follows
        // setContentView.
        ButterKnife.bind(this);

        // The address embeds the language from the "setting" preferences and Build.BRAND.
        String enUrl = String.format("https://www.video-portal.example/%s/p/%s", this.getContext().getSharedPreferences("setting", Context.MODE_PRIVATE).getString("language", "en"), Build.BRAND);

        showLoginUrl(enUrl);
        loadQrCode(enUrl);
        // Starts focus on the close button so a remote can dismiss the dialog straight away.
        btnClose.requestFocus();
    }

    private void showLoginUrl(String url) {
        String data = !TextUtils.isEmpty(content) ? content : getContext().getString(R.string.entitlement_dialog_content, url);
        tvContent.setText(data);
        // Linkify turns the links it finds in the text into clickable spans; the link colour is
        // set afterwards.
        Linkify.addLinks(tvContent, Linkify.ALL);
        tvContent.setLinkTextColor(getContext().getResources().getColor(R.color.hyperlink_blue));

    }

    private void loadQrCode(String url) {
        // Glide loads whatever Utils.getGoogleQRCode returns for url into ivQrCode,
        // asynchronously.
        Glide.with(getContext())
                .load(Utils.getGoogleQRCode(url))
                .into(ivQrCode);
    }
}
