package com.cydara.ott.atv.overseas.global.customview.speed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.databinding.ItemQualityBinding;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

import java.util.Arrays;
import java.util.List;

public class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.ViewHolder> {

    private final List<String> items = Arrays.asList("normal", "medium", "high");
    private float current;
    private final Listener listener;

    public SpeedAdapter(float current, Listener listener) {
        this.current = current;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ItemQualityBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        float speed = Utils.getSpeed(items.get(position));
        holder.itemView.setSelected(speed == current);
        holder.binding.tvTitle.setText(Utils.getSpeedName(items.get(position), holder.itemView.getContext()));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && speed != current) {
                current = speed;
                listener.onChangeSpeed(speed);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemQualityBinding binding;

        ViewHolder(ItemQualityBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setFocusable(true);
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                binding.tvTitle.setTextColor(hasFocus ? ColorUtils.mColor333333 : ColorUtils.mColorFFFFFF);
                v.setBackgroundColor(hasFocus ? ColorUtils.mColorFFFFFF : ColorUtils.mColor353535);
            });
        }
    }

    public interface Listener {
        void onChangeSpeed(float speed);
    }
}
