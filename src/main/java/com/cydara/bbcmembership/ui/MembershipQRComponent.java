/*
 * Compound view that inflates a QR-code layout into itself and exposes setters for its caption and
 * QR bitmap, plus the image view itself for image loaders.
 */
package com.cydara.bbcmembership.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydara.bbcmembership.R;

public class MembershipQRComponent extends RelativeLayout {

    // Members
    private ImageView ivQRCode;
    private TextView tvQRCodeCaption;

    public MembershipQRComponent(Context context) {
        super(context);
        // Each constructor ends in initView, so the child views exist however the view is created.
        initView();
    }

    public MembershipQRComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MembershipQRComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MembershipQRComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){

        // Inflating with this as root attaches the layout's children to this view and returns this
        // view, which is why the cast holds.
        RelativeLayout rootView = (RelativeLayout) inflate(getContext(), R.layout.layout_qr_code_component, this);

        ivQRCode = (ImageView) rootView.findViewById(R.id.iv_qr_code);
        tvQRCodeCaption = (TextView) rootView.findViewById(R.id.tv_qr_code_caption);
    }

    public void setCaption(String _caption){
        tvQRCodeCaption.setText(_caption);
    }

    public void setQRCodeImage(Bitmap _bitmap){
        ivQRCode.setImageBitmap(_bitmap);
    }

    public ImageView getIvQRCode() {
        return ivQRCode;
    }
}
