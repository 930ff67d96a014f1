/*
 * Backs an audio-track picker. The constructor wraps each track id in a Language entry and sorts
 * the entries by a fixed rank. Each row shows a title and is marked selected when it matches the
 * current track. Ids not in SORTED_AUDIO_LIST get the audio label plus a 1-based number; all other
 * ids are named through Utils.getAudioName. Clicking a row other than the current one updates
 * current and reports it through Listener. AudioListSorter is a separate comparator that orders
 * plain id strings by their SORTED_AUDIO_LIST position.
 */
package com.cydara.ott.atv.overseas.global.customview.audio_language;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.data.Constants;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> items;
    private String current;
    private Listener listener;

    private List<String> undefinedAudioList =new ArrayList<>();
    private List<Language> languageList = new ArrayList<Language>();
    /**
     * undefinedAudioList keeps the input order of unknown ids. For example, if ids a and b are
     * both absent from SORTED_AUDIO_LIST, in that order, they are labelled as audio 1 and audio 2.
     */
    public AudioAdapter(List<String> items, String current, Listener listener)
    {
        for(String id :items){
            if(!Constants.Audio.SORTED_AUDIO_LIST.contains(id))
                undefinedAudioList.add(id);
        }

        for(int i  = 0; i<items.size();i++)
        {
            Language language = new Language(setLanguageId(items.get(i)),items.get(i));
            languageList.add(language);
        }
        // Collections.sort is stable, so entries of equal rank, such as every rank-100 id, keep
        // their input order. For example, [thai, foo, cantonese] becomes cantonese (0), thai (4),
        // foo (100).
        Collections.sort(languageList, new Comparator<Language>() {
            @Override
            public int compare(Language lang1, Language lang2) {
               if (lang1.mLanguageId > lang2.mLanguageId) {
                    return 1;
                } else if (lang1.mLanguageId < lang2.mLanguageId) {
                   return -1;
               } else {
                   return 0;
               }
            }
        });

        // Rows are read from the sorted languageList, not from items.
        this.items = items;
        this.current = current;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quality, parent, false);
        v.setFocusable(true);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag holds the bound position so the click listener can look up the matching Language
        // entry.
        holder.itemView.setTag(position);
        holder.itemView.setSelected(languageList.get(position).mLanguageName.equals(current));
        ViewHolder viewHolder = (ViewHolder) holder;
        String value = languageList.get(position).mLanguageName;

        // indexOf plus 1 makes the number start at 1 for the first unknown id.
        if(undefinedAudioList.contains(value))
            viewHolder.tvTitle.setText(holder.itemView.getContext().getResources().getString(R.string.audio) + (undefinedAudioList.indexOf(value)+1));
        else
            viewHolder.tvTitle.setText(Utils.getAudioName(value, holder.itemView.getContext()));
    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }

    /**
     * Click and focus listeners are attached once per holder and read the position from the view
     * tag at event time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;

        ViewHolder(View v)
        {
            super(v);
            ButterKnife.bind(this,v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        // Clicking the track that is already current does nothing. If no listener
                        // is set, current also stays unchanged.
                        if (!languageList.get((int) v.getTag()).mLanguageName.equals(current))
                        {
                            current = languageList.get((int) v.getTag()).mLanguageName;
                            listener.onLanguage(current);
                        }

                    }
                }
            });

            v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // A focused row shows dark text on white, and an unfocused row shows white
                    // text on dark grey.
                    if (hasFocus) {
                        tvTitle.setTextColor(ContextCompat.getColor(v.getContext(), R.color.black_333333));
                        v.setBackgroundColor(ColorUtils.mColorFFFFFF);
                    } else {
                        tvTitle.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                        v.setBackgroundColor(ColorUtils.mColor353535);

                    }
                }
            });
        }
    }

    public interface Listener {
        void onLanguage(String language);
    }

    /**
     * Known ids sort by their index in SORTED_AUDIO_LIST, a known id sorts before an unknown one,
     * and two unknown ids compare as equal. For example, indexes 2 and 5 give -3.
     */
    public static class AudioListSorter implements Comparator<String> {

        private static final String TAG = "AudioListSorter";

        @Override
        public int compare(String audio1, String audio2) {
            // Known audio tracks come first, in their predefined order
            if (Constants.Audio.SORTED_AUDIO_LIST.contains(audio1)
                    && Constants.Audio.SORTED_AUDIO_LIST.contains(audio2)) {
                return Constants.Audio.SORTED_AUDIO_LIST.indexOf(audio1)
                        - Constants.Audio.SORTED_AUDIO_LIST.indexOf(audio2);
            } else if (Constants.Audio.SORTED_AUDIO_LIST.contains(audio1)) {
                return -1;
            } else if (Constants.Audio.SORTED_AUDIO_LIST.contains(audio2)) {
                return 1;
            } else {
                return 0;
            }
        }
    }
    /**
     * Matching is exact and case-sensitive. Any name other than the five listed gets rank 100, so
     * it sorts after all of them.
     */
    private int setLanguageId(String lang) {
        if (lang.equals("cantonese"))
            return 0;
        else if (lang.equals("mandarin"))
            return 1;
        else if (lang.equals("english"))
            return 2;
        else if (lang.equals("vietnamese"))
            return 3;
        else if (lang.equals("thai"))
            return 4;
        else
            return 100;
    }

    /**
     * Pairs a sort rank with the raw track id. The constructor always overwrites the -1 default.
     */
    private static class Language {
        private int mLanguageId = -1;
        private String mLanguageName;
        public Language(int id, String languageName) {
            mLanguageId = id;
            mLanguageName = languageName;
        }
    }
}
