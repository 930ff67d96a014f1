/*
 * A bottom sheet that lists audio tracks. init inflates view_video_quality, binds the fields, sets
 * the title to the audio string, and fills the list with an AudioAdapter whose listener is the
 * dialog itself. When the adapter reports a new track, onLanguage forwards it to the caller's
 * listener and then dismisses. Cancel dismisses without reporting anything. The cancel button
 * swaps its drawable and text colour as it gains or loses focus.
 */
package com.cydara.ott.atv.overseas.global.customview.audio_language;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

import java.util.List;

public class AudioDialog extends BottomSheetDialog implements AudioAdapter.Listener {
    @BindView(R.id.rv_quality)
    public RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    private AudioAdapter.Listener listener;

    public AudioDialog(Context context, List<String> items, String current, AudioAdapter.Listener listener) {
        // Uses the R.style.BottomSheetDialog theme unless the other constructor supplies one.
        super(context, R.style.BottomSheetDialog);
        this.listener = listener;
        init(items, current);
    }

    public AudioDialog(Context context, int themeResId, List<String> items, String current, AudioAdapter.Listener listener) {
        super(context, themeResId);
        this.listener = listener;
        init(items, current);
    }

    private void init(List<String> items, String current) {
        View viewRoot = getLayoutInflater().inflate( R.layout.view_video_quality, null);
        super.setContentView(viewRoot);

        // Binding must come before the lines below, which use tvTitle, recyclerView and btnCancel.
        ButterKnife.bind(this, viewRoot);

        tvTitle.setText(getContext().getString(R.string.audio));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reports to this dialog rather than straight to the caller, so the dialog can
        // dismiss itself after forwarding.
        recyclerView.setAdapter(new AudioAdapter(items, current, this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The unfocused look is set here because the focus listener only runs when focus changes.
        btnCancel.setBackground(ContextCompat.getDrawable(viewRoot.getContext(),R.drawable.bt_dialog_audio_unfocus));
        btnCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnCancel.setBackground(ContextCompat.getDrawable(viewRoot.getContext(),R.drawable.bt_dialog_audio_focus));
                    btnCancel.setTextColor(ColorUtils.mColor353535);
                } else {
                    btnCancel.setBackground(ContextCompat.getDrawable(viewRoot.getContext(),R.drawable.bt_dialog_audio_unfocus));
                    btnCancel.setTextColor(ColorUtils.mColorFFFFFF);
                }
            }
        });

    }

    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onLanguage(String language) {
        // A null caller listener still lets the dialog dismiss.
        if (listener != null) {
            listener.onLanguage(language);
        }
        dismiss();
    }
}
