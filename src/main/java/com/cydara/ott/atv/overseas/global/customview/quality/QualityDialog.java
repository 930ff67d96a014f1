package com.cydara.ott.atv.overseas.global.customview.quality;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.databinding.ViewVideoQualityBinding;

public class QualityDialog extends BottomSheetDialog implements QualityAdapter.Listener {
    public RecyclerView recyclerView;
    private QualityAdapter.Listener listener;

    public QualityDialog(Context context, String current, QualityAdapter.Listener listener) {
        super(context, R.style.BottomSheetDialog);
        this.listener = listener;

        ViewVideoQualityBinding binding = ViewVideoQualityBinding.inflate(getLayoutInflater());
        super.setContentView(binding.getRoot());
        binding.tvTitle.setText(getContext().getString(R.string.quality));
        binding.btnCancel.setOnClickListener(v -> dismiss());

        recyclerView = binding.rvQuality;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new QualityAdapter(current, this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onChangeQuality(String quality) {
        if (listener != null) {
            listener.onChangeQuality(quality);
        }
        dismiss();
    }
}
