/*
 * Builds a leanback settings screen with one row of icon cards, and sends each card click to its
 * own activity. The row appears late: onAttach waits 200 ms, then reads the localized titles and
 * writes them into a JSON string. loadData parses that string with Gson into a CardRow,
 * createCardRow turns it into a ListRow, and only then is the click listener installed. The same
 * title fields are the keys that ItemViewClickedListener compares against, so card labels and
 * dispatch stay in step. When the language screen reports a change through onActivityResult, the
 * main page activity is restarted.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;

import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.google.gson.Gson;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.model.Card;
import com.cydara.ott.atv.overseas.global.model.CardListRow;
import com.cydara.ott.atv.overseas.global.model.CardRow;
import com.cydara.ott.atv.overseas.global.presenter.SettingsIconPresenter;

import java.util.List;

public class SettingsFragment extends RowsFragment {
    /**
     * Top-level adapter for the fragment; each loadData call appends one ListRow to it.
     */
    private final ArrayObjectAdapter mRowsAdapter;

    private Handler mHandler = new Handler();

    /**
     * Request code that ties the language screen's result back to onActivityResult.
     */
    private final int UPDATE_LANGUAGE = 886;
    /**
     * Localized card titles filled in by the delayed task in onAttach; they are also the match
     * keys for click dispatch, so they stay null until that task has run.
     */
    String title_language;
    String title_account;
    String title_auto;
    String title_tnc;
    private String setting;
    Drawable mDefaultBackground;

    public SettingsFragment() {

      ListRowPresenter mRowPresenter = new ListRowPresenter();
        // Keeps each list row to a single line of cards.
        mRowPresenter.setNumRows(1);
       mRowsAdapter = new ArrayObjectAdapter(mRowPresenter);
        setAdapter(mRowsAdapter);
        
    }

    @Override
    public void onResume() {
        super.onResume();

        // Needs both the background manager held statically by PageAndListRowFragment and a
        // default drawable; otherwise the current background is left unchanged.
        if (PageAndListRowFragment.mBackgroundManager != null && mDefaultBackground != null) {
            PageAndListRowFragment.mBackgroundManager.setDrawable(mDefaultBackground);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The load is deferred 200 ms through mHandler; onDestroy clears that handler so the task
        // cannot fire after the fragment is destroyed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                title_account = getResources().getString(R.string.account_information);
                title_language = getResources().getString(R.string.change_language);
                title_auto = getResources().getString(R.string.auto_play);
                title_tnc = getResources().getString(R.string.tnc);

                // The titles are spliced into the text as they are, giving four ICON cards in a
                // fixed order (account, language, auto play, terms); the blank title becomes the
                // row header.
                setting = "  {\n" +
                        "    \"title\": \" \",\n" +
                        "    \"shadow\": false,\n" +
                        "    \"cards\": [\n" +
                        "      {\n" +
                        "        \"type\": \"ICON\",\n" +
                        "        \"title\": \"" + title_account + "\",\n" +
                        "        \"localImageResource\": \"icon_account_info\"\n" +
                        "      },\n" +
                        "      {\n" +
                        "        \"type\": \"ICON\",\n" +
                        "        \"title\": \"" + title_language + "\",\n" +
                        "        \"localImageResource\": \"icon_language\"\n" +
                        "      },\n" +
                        "      {\n" +
                        "        \"type\": \"ICON\",\n" +
                        "        \"title\": \"" + title_auto + "\",\n" +
                        "        \"localImageResource\": \"icon_auto_play\"\n" +
                        "      },\n" +
                        "      {\n" +
                        "        \"type\": \"ICON\",\n" +
                        "        \"title\": \"" + title_tnc + "\",\n" +
                        "        \"localImageResource\": \"icon_t_c\"\n" +
                        "      }\n" +
                        "    ]\n" +
                        "  }";

                loadData();

            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending callback and message, including the delayed load
            // posted in onAttach.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    //load data of this fragment
    private void loadData() {

        // The delayed task can fire after the fragment has left its activity; returning here
        // avoids touching the adapter or host in that case.
        if (!isAdded())
            return;

        CardRow cardRow = new Gson().fromJson(setting, CardRow.class);

        ListRow listRow = createCardRow(cardRow);

        mRowsAdapter.add(listRow);

        // notify rows data ready
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }
        // Installed only after the row and the title keys are in place.
        setOnItemViewClickedListener(new ItemViewClickedListener());
    }


    /**
     * Adds each parsed card to a SettingsIconPresenter-backed adapter in list order, and returns a
     * CardListRow that also keeps the source CardRow.
     */
    private ListRow createCardRow(CardRow cardRow) {

        HeaderItem headerItem;

        headerItem = new HeaderItem(cardRow.getTitle());
        SettingsIconPresenter cardPresenter = new SettingsIconPresenter(getActivity());

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
        List<Card> cards = cardRow.getCards();
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);

            listRowAdapter.add(card);
        }
        return new CardListRow(headerItem, listRowAdapter, cardRow);

    }

    /**
     * Item click action
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Dispatch goes by title text, and the first matching branch wins; a card matching
            // none of the four titles does nothing.
            Card card = (Card) item;
            if (card.getTitle().equals(title_account)) {
                Intent intent = new Intent(getActivity(), AccountActivity.class);
                startActivity(intent);
            } else if (card.getTitle().equals(title_language)) {
                Intent intent = new Intent(getActivity(), LanguageActivity.class);
                // Started for a result so that onActivityResult can learn whether the language
                // changed.
                startActivityForResult(intent, UPDATE_LANGUAGE);
            } else if (card.getTitle().equals(title_auto)) {
                Intent intent = new Intent(getActivity(), AutoPlayActivity.class);
                startActivity(intent);
            } else if (card.getTitle().equals(title_tnc)) {
                Intent intent = new Intent(getActivity(), TNCActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the language request when its "isUpdated" extra is true; the main page
        // activity is then started fresh and this activity is finished.
        if (requestCode == UPDATE_LANGUAGE && data != null && data.getExtras() != null && data.hasExtra("isUpdated") && data.getExtras().getBoolean("isUpdated", false)) {
            startActivity(new Intent(getActivity(),PageAndListRowActivity.class));
            getActivity().finish();
        }


    }
}
