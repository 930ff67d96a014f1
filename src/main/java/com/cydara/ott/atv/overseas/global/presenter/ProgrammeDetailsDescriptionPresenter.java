/*
 * Fills a programme detail description with its title and body. It hides the arrow when there are
 * no episodes and shows the cast list through the holder's artist adapter. Focus changes from the
 * artist adapter and from the holder's recycler view are both forwarded to one
 * `OnArtistFocusListener`. Both forwarders call that listener without a null check, so
 * `setOnArtistFocusListener` has to be called before those views can gain focus.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.view.View;

import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.adapter.ArtistAdapter;

public class ProgrammeDetailsDescriptionPresenter extends AbstractProgrammeDetailPresenter {
    OnArtistFocusListener onArtistFocusListener;
    @Override
    protected void onBindDescription(final ViewHolder vh, Object item) {
        final Programme programme = (Programme) item;

        if (programme != null) {
            vh.getTitle().setText(programme.getProgrammeName());
            vh.getBody().setText(programme.getProgrammeDesc());
            // A null or zero episode count hides the arrow; otherwise its visibility is left
            // untouched.
            if (programme.getEpisodeCount() ==null || programme.getEpisodeCount() == 0){
                vh.mArrow.setVisibility(View.GONE);
            }

            // The artist row is only made visible when the cast list is non-empty; it is never
            // hidden here.
            if(programme.getCast() != null&&programme.getCast().size()>0){
                vh.mArtist.setVisibility(View.VISIBLE);
                vh.artistAdapter.addAll(programme.getCast());
                vh.artistAdapter.setOnArtistFocusListener(new ArtistAdapter.OnArtistFocusListener() {
                    @Override
                    public void onFocus(boolean hasFocus) {
                        onArtistFocusListener.onFocus(hasFocus);
                    }
                });
            }

            vh.recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    onArtistFocusListener.onFocus(hasFocus);
                }
            });
        }
    }

    public void setOnArtistFocusListener(OnArtistFocusListener onArtistFocusListener) {
        this.onArtistFocusListener = onArtistFocusListener;
    }

    public interface OnArtistFocusListener{
        void onFocus(boolean hasFocus);
    }
}
