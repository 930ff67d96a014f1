package com.cydara.ott.atv.overseas.global.customview.quality;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.databinding.ItemQualityBinding;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

import java.util.Arrays;
import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.ViewHolder> {

    private final List<String> items = Arrays.asList("auto", "high", "medium", "low");
    private String current;
    private final Listener listener;

    public QualityAdapter(String current, Listener listener) {
        this.current = current;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ItemQualityBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String quality = items.get(position);
        holder.itemView.setSelected(quality.equals(current));
        holder.binding.tvTitle.setText(Utils.getQualityName(quality, holder.itemView.getContext()));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && !quality.equals(current)) {
                current = quality;
                listener.onChangeQuality(quality);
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
        void onChangeQuality(String quality);
    }
}
