/*
 * Feeds a list of chapter marks into an AdapterView, one row per mark showing its title, formatted
 * time and a marker image. Rows up to the selected index get the orange marker, and the rest get
 * the default image.
 */
package com.cydara.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydara.media.info.ChapterMarkInfo;
import com.cydara.media.util.Util;
import com.cydara.mediaplayer.R;

import java.util.List;

public class GalleryItemAdapter extends BaseAdapter{

    private List<ChapterMarkInfo> cminfolist;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * -1 means no row is highlighted, since no position is <= -1.
     */
    private int index = -1;
    private class ViewHolder {
        TextView chapter_mark_title;
        TextView chapter_mark_time;
        ImageView gallery_item_thumbnail;
    }

    public GalleryItemAdapter(Context context, List<ChapterMarkInfo> cminfolist) {
        // Holding the application context rather than the one passed in keeps any Activity
        // unreachable from the adapter.
        this.mInflater = LayoutInflater.from(context.getApplicationContext()) ;
        this.context = context.getApplicationContext();
        this.cminfolist = cminfolist;
    }

    /**
     * Does not refresh by itself; rows change when next bound, for example after the caller calls
     * notifyDataSetChanged.
     */
    public void setSelection(int index){
        this.index = index;
    }

    @Override
    public int getCount() {
        if(cminfolist == null){
            return 0;
        }
        else{
            return cminfolist.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the ChapterMarkInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null ;
        // Recycled rows reuse the view references cached in their tag, avoiding findViewById on
        // every bind.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.custom_gallery_item, null) ;

            viewHolder = new ViewHolder() ;
            viewHolder.chapter_mark_title = (TextView) convertView.findViewById(R.id.chapter_mark_title);
            viewHolder.chapter_mark_time = (TextView) convertView.findViewById(R.id.chapter_mark_time);
            viewHolder.gallery_item_thumbnail = (ImageView) convertView.findViewById(R.id.gallery_item_thumbnail) ;
            convertView.setTag(viewHolder) ;
        }else{
            viewHolder = (ViewHolder) convertView.getTag() ;
        }
        ChapterMarkInfo cminfo = cminfolist.get(position);
        if(cminfo != null){
            viewHolder.chapter_mark_title.setText(cminfo.getTitle());
            viewHolder.chapter_mark_time.setText(Util.stringForTime((int)cminfo.getTime()));
            // Example: with index 2, positions 0, 1 and 2 show the orange marker, and positions 3
            // onward show the default.
            if(position <= index){
                viewHolder.gallery_item_thumbnail.setImageResource(R.drawable.captermark_orange);
            }
            else{
                viewHolder.gallery_item_thumbnail.setImageResource(R.drawable.chapter_mark_img);
            }
        }

        return convertView;
    }


}
