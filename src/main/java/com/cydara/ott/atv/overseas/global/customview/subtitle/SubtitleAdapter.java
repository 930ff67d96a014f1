/*
 * Supplies the rows of the subtitle list, with one Language entry for each track that records the
 * track's index in items. Selection is held as that index, not as the adapter position. Each row
 * is tagged with its index, marked selected when the index matches and labelled with the full
 * language name. Clicking a row that is not already selected updates the selection and notifies
 * the listener. Focus changes swap the row's text and background colours.
 */
package com.cydara.ott.atv.overseas.global.customview.subtitle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydara.go.bean.VideoSubtitle;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class SubtitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VideoSubtitle> items;
    /**
     * Item index of the chosen track; -1 or an out-of-range value matches no row.
     */
    private int selectedPosition;
    private List<Language> languageList = new ArrayList<>();

    private Listener listener;

    public SubtitleAdapter(List<VideoSubtitle> items, int itemSelected, Listener listener) {

        /**
         * Add language structure
         */
        for (int i = 0; i < items.size(); i++) {
            // Built in items order, so row position n always maps to player position n.
            languageList.add(new Language(setLanguageId(items.get(i).getSubtitleLanguage()), items.get(i).getSubtitleLanguage(), i));
        }

        this.items = items;
        this.selectedPosition = itemSelected;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows are made focusable so remote or D-pad focus can land on them and trigger the focus
        // styling.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quality, viewGroup, false);
        view.setFocusable(true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The tag carries the item index so the click handler reads it from the view itself rather
        // than asking the adapter.
        viewHolder.itemView.setTag(languageList.get(position).mPlayerLanguagePosition);
        viewHolder.itemView.setSelected(this.selectedPosition == languageList.get(position).mPlayerLanguagePosition);

        ((ViewHolder) viewHolder).tvTitle.setText(Utils.getFullLanguageNameFromSub(languageList.get(position).mLanguageName, viewHolder.itemView.getContext()));
    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> {
                    // A click is ignored when there is no listener or when the row is already
                    // selected, so re-picking the current track neither notifies the listener nor
                    // closes the dialog.
                    if (listener != null && selectedPosition != (Integer) v.getTag()) {
                        selectedPosition = (Integer) v.getTag();
                        listener.onSetSubtitle(selectedPosition);
                    }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // The focused row uses dark text on white, and the unfocused row uses white
                    // text on dark grey.
                    if(b)
                    {
                        tvTitle.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black_333333));
                        itemView.setBackgroundColor(ColorUtils.mColorFFFFFF);
                    }
                    else
                    {
                        tvTitle.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
                        itemView.setBackgroundColor(ColorUtils.mColor353535);
                    }
                }
            });
        }
    }

    public interface Listener {
        void onSetSubtitle(int itemSelected);
    }


    /**
     * Language structure
     */
    private static class Language {
        private int mLanguageId = -1;
        private String mLanguageName;
        private int mPlayerLanguagePosition;

        public Language(int languageId, String languageName, int playerLanguagePosition) {
            mLanguageId = languageId;
            mLanguageName = languageName;
            mPlayerLanguagePosition = playerLanguagePosition;
        }
    }

    /**
     * Maps a language code to a numeric id. For example, "ja" gives 5, "fr" falls through to 100,
     * and "tc" and "zh" both give 0. A null code throws NullPointerException on equals.
     */
    private int setLanguageId(String language) {

        int languageId = 100;

        if(language.equals("tc") || language.equals("zh"))
        {
            languageId = 0;
        }
        else if(language.equals("sc"))
        {
            languageId = 1;
        }
        else if(language.equals("en"))
        {
            languageId = 2;
        }
        else if(language.equals("id"))
        {
            languageId = 3;
        }
        else if (language.equals("ja"))
        {
            languageId = 5;
        }
        else if (language.equals("th"))
        {
            languageId = 6;
        }
        else if (language.equals("vi"))
        {
                languageId = 7;
        }

        return languageId;
    }

}
