package com.cydara.ott.atv.overseas.global.customview.speed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.databinding.ViewVideoQualityBinding;

public class SpeedDialog extends BottomSheetDialog implements SpeedAdapter.Listener {
    public RecyclerView recyclerView;
    private SpeedAdapter.Listener listener;

    public SpeedDialog(Context context, float current, SpeedAdapter.Listener listener) {
        super(context, R.style.BottomSheetDialog);
        this.listener = listener;

        ViewVideoQualityBinding binding = ViewVideoQualityBinding.inflate(getLayoutInflater());
        super.setContentView(binding.getRoot());
        binding.tvTitle.setText(getContext().getString(R.string.speed));
        binding.btnCancel.setOnClickListener(v -> dismiss());

        recyclerView = binding.rvQuality;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new SpeedAdapter(current, this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onChangeSpeed(float speed) {
        if (listener != null) {
            listener.onChangeSpeed(speed);
        }
        dismiss();
    }
}
