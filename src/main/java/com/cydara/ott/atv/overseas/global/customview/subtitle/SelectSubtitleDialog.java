/*
 * Shows the subtitle tracks of a video in a bottom-sheet list with one row preselected, and passes
 * the chosen track's index to the caller's listener before closing. Each constructor first works
 * out which index to preselect, then calls init. init inflates the layout, binds the views with
 * ButterKnife and creates a SubtitleAdapter that reports back to this dialog. The adapter calls
 * onSetSubtitle, which forwards to the outer listener and dismisses; the cancel button only
 * dismisses.
 */
package com.cydara.ott.atv.overseas.global.customview.subtitle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cydara.go.bean.VideoSubtitle;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectSubtitleDialog extends BottomSheetDialog implements SubtitleAdapter.Listener{

    /**
     * Caller's callback, which may be null; onSetSubtitle checks it before forwarding.
     */
    private SubtitleAdapter.Listener listener;


    @BindView(R.id.rv_quality)
    public RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_cancel)
    Button btnCancel;


    /**
     * Preselects by language code, and a null or empty code is treated as "off". The name list is
     * not deduplicated, so an index in it equals the item's position. For example, items
     * "en","off" with "" selected gives index 1, and an unknown code gives -1, which highlights no
     * row.
     */
    public SelectSubtitleDialog(@NonNull Context context, List<VideoSubtitle> items, String selectedLanguage, SubtitleAdapter.Listener listener) {
        super(context, R.style.BottomSheetDialog);
        this.listener = listener;

        List<String> languageNameList = new ArrayList<>();
        String selectedLang = TextUtils.isEmpty(selectedLanguage) ? "off" : selectedLanguage;

        for (int i = 0; i < items.size(); i++) {
            languageNameList.add(items.get(i).getSubtitleLanguage());
        }

        init(items, languageNameList.indexOf(selectedLang));
    }


    /**
     * An explicit index is used as given, and -1 means none was chosen, so the first "off" in the
     * distinct-name list is looked up instead; if there is none, indexOf yields -1.
     */
    public SelectSubtitleDialog(Context context, List<VideoSubtitle> items, int itemSelected, SubtitleAdapter.Listener listener) {
        super(context, R.style.BottomSheetDialog);
        this.listener = listener;

        List<String> languageNameList = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (!languageNameList.contains(items.get(i).getSubtitleLanguage())) {
                languageNameList.add(items.get(i).getSubtitleLanguage());
            }
        }

        // Without an explicit selection, preselect the "off" entry
        init(items, itemSelected != -1 ? itemSelected : languageNameList.indexOf("off"));
    }

    /**
     * setContentView must come before ButterKnife.bind, because the bound fields are read straight
     * after and would still be null otherwise.
     */
    private void init(List<VideoSubtitle> items, int itemSelected) {
        View view = getLayoutInflater().inflate(R.layout.view_video_quality, null);
        super.setContentView(view);

        ButterKnife.bind(SelectSubtitleDialog.this, view);

        tvTitle.setText(getContext().getString(R.string.subtitle));


        SubtitleAdapter adapter;

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SubtitleAdapter(items, itemSelected, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Sets the unfocused look up front so the button is styled before its first focus change.
        btnCancel.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.bt_dialog_audio_unfocus));

        btnCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    btnCancel.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.bt_dialog_audio_focus));
                    btnCancel.setTextColor(ColorUtils.mColor353535);
                }
                else
                {
                    btnCancel.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.bt_dialog_audio_unfocus));
                    btnCancel.setTextColor(ColorUtils.mColorFFFFFF);
                }
            }
        });
    }

    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        dismiss();
    }

    /**
     * Receives the item index chosen by the adapter and closes the dialog whether or not a
     * listener is set.
     */
    @Override
    public void onSetSubtitle(int itemSelected) {
        if (listener != null) {
            listener.onSetSubtitle(itemSelected);
        }
        dismiss();
    }
}
