/*
 * RecyclerView adapter that shows a row of artist names taken from Cast objects. Rows with a null
 * or empty name are hidden. Focusing a row swaps its text color and notifies an optional listener.
 * Clicking a row opens SearchResultActivity as an artist search for that name. The list is built
 * by the add methods, and callers must refresh the view themselves afterwards.
 */
package com.cydara.ott.atv.overseas.global.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydara.go.bean.Cast;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.ui.SearchResultActivity;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;
import com.cydara.ott.atv.overseas.global.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {

    /**
     * Stays null until addData or addAll is called; getItemCount treats null as an empty list.
     */
    private List<Cast> casts;
    OnArtistFocusListener onArtistFocusListener;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_artist, viewGroup, false);
        com.cydara.ott.atv.overseas.global.adapter.ArtistAdapter.ViewHolder vh = new com.cydara.ott.atv.overseas.global.adapter.ArtistAdapter.ViewHolder(v);
        // Rows are made focusable so they can be reached by D-pad navigation.
        v.setFocusable(true);
        return vh;
    }

    @Override
    public void onBindViewHolder(final com.cydara.ott.atv.overseas.global.adapter.ArtistAdapter.ViewHolder viewHolder, int i) {

        // An unnamed row still counts in getItemCount but is set to GONE, so it takes no space.
        if (casts.get(i).getArtistName() != null && !casts.get(i).getArtistName().isEmpty()) {
            // Pads 20dp left and right and 10dp top and bottom, converted through the application
            // instance, which must already be created.
            viewHolder.artist.setPadding(DisplayUtil.dip2px(AndroidTVApplication.instance,20),DisplayUtil.dip2px(AndroidTVApplication.instance,10),DisplayUtil.dip2px(AndroidTVApplication.instance,20),DisplayUtil.dip2px(AndroidTVApplication.instance,10));
            viewHolder.artist.setText(casts.get(i).getArtistName());
            // Set explicitly because a recycled holder may have been set to GONE by an earlier
            // unnamed row.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            // The external listener is told about both gaining and losing focus; the text is dark
            // while focused and white otherwise.
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (onArtistFocusListener != null){
                        onArtistFocusListener.onFocus(hasFocus);
                    }
                    if (hasFocus){
                        viewHolder.artist.setTextColor(ColorUtils.mColor333333);
                    }else {
                        viewHolder.artist.setTextColor(ColorUtils.mColorFFFFFF);
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The artist name is passed as both searchName and keyword, with the type
                    // "artist".
                    Intent intent = new Intent(v.getContext(), SearchResultActivity.class);
                    intent.putExtra("type","artist");
                    intent.putExtra("searchName",casts.get(i).getArtistName());
                    intent.putExtra("keyword",casts.get(i).getArtistName());
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            viewHolder.itemView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return casts != null ? casts.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView artist;

        public ViewHolder(View v) {
            super(v);
            artist = (TextView) v.findViewById(R.id.tv_artist);
        }

    }

    /**
     * These methods change the list without notifying the RecyclerView.
     */
    public void addData(Cast cast){
        if (casts == null){
            casts = new ArrayList<>();
        }
        casts.add(cast);
    }

    public void addAll(List<Cast> myCasts){
        if (casts == null){
            casts = new ArrayList<>();
        }
        casts.addAll(myCasts);
    }

    /**
     * Keeps the list object and only empties it; it does nothing while the list is still null.
     */
    public void clear(){
        if (casts != null){
            casts.clear();
        }
    }

    public void setOnArtistFocusListener(OnArtistFocusListener onArtistFocusListener) {
        this.onArtistFocusListener = onArtistFocusListener;
    }
    public interface OnArtistFocusListener{
        void onFocus(boolean hasFocus);
    }
}
