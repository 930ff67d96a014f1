/*
 * Shows one channel's programme guide for one day as a vertical RecyclerView list, dimming or
 * marking each row by whether it has ended, can be caught up or is still airing, and highlighting
 * the row now playing. The Context is cast to LivePlayerActivity wherever playback state is
 * needed: the current channel ids, the catch-up flag, the catch-up weekday and the catch-up row
 * index. Focusing a row sends its name, description and time range out through the detail and time
 * listeners. Binding the live row sends its title through the live listener. The listeners must be
 * set before rows are bound, focused or clicked, because they are called directly.
 */
package com.cydara.ott.atv.overseas.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydara.go.bean.Channel;
import com.cydara.go.bean.EpgProgramme;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.bean.EpgProgrammeData;
import com.cydara.ott.atv.overseas.global.ui.LivePlayerActivity;
import com.cydara.ott.atv.overseas.global.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VerticalEpgAdapter extends RecyclerView.Adapter<VerticalEpgAdapter.MyViewHolder> {
    List<EpgProgrammeData> epgProgrammes;
    private Context context;
    private Channel currentChannel;
    /**
     * True when this list is for today; only then can the currently airing row get the live
     * highlight and the antenna icon.
     */
    private boolean isToday;
    /**
     * Compared with the activity's mCatchUpWeekDay to tell whether catch-up is playing from this
     * list's day.
     */
    private int selectDay;
    private EpgProgrammeAdapter.OnProgrameDetailListener onProgrameDetailListener;
    private EpgProgrammeAdapter.OnProgrameTimeListener onProgrameTimeListener;
    OnItemClickListener onItemClickListener;
    /**
     * Set while binding the highlighted row and returned by getCurrentLiveProgramme; it stays null
     * until such a row is bound and then keeps the last value.
     */
    private String currentEpgProgrameName;

    public VerticalEpgAdapter(List<EpgProgrammeData> epgProgrammes, Context context, boolean isToday, Channel currentChannel, int selectDay) {
        this.epgProgrammes = epgProgrammes;
        this.context = context;
        this.isToday = isToday;
        this.currentChannel = currentChannel;
        this.selectDay = selectDay;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_epg,  parent, false);
        MyViewHolder holder=new MyViewHolder(view);
        view.setFocusable(true);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        EpgProgramme epgProgramme = epgProgrammes.get(i).getEpgProgramme();
        holder.title.setText(epgProgramme.getProgrammeName() != null ?  epgProgramme.getProgrammeName() : "");
        // Holders are recycled, so the colour and background are reset here before the branches
        // below override them.
        holder.time.setTextColor(context.getResources().getColor(R.color.white_fifty_percent));
        holder.block.setBackgroundResource(R.drawable.epg_programme_background);
        try {
            // Start and duration are in seconds and are scaled to milliseconds; start 1000 and
            // duration 1800 give an end stamp of 2,800,000 ms.
            holder.time.setText(DateUtils.stampToHHMM(epgProgramme.getStartDateTime() * 1000L) + " - " +
                    DateUtils.stampToHHMM((epgProgramme.getStartDateTime() + epgProgramme.getDuration()) * 1000L));
        } catch (Exception e) {
            // On any formatting exception the time text keeps whatever the recycled holder last
            // showed.
            e.printStackTrace();
        }
        LivePlayerActivity activity = (LivePlayerActivity) context;
        Date today = Calendar.getInstance().getTime();

        // Three cases: a catch-up row that has already started shows the clock icon and a white
        // title; a row that has not yet ended hides the icon and keeps a white title; an ended row
        // without catch-up is dimmed. At 10:00, a 09:00 to 09:30 row without catch-up falls to the
        // dimmed case.
        if (epgProgrammes.get(i).isCanCatchUp() && epgProgramme.getStartDateTime() * 1000L < today.getTime()) {
            holder.liveIcon.setVisibility(View.VISIBLE);
            holder.liveIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_catch_up_clock_off));
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
        } else if ((epgProgramme.getStartDateTime() + epgProgramme.getDuration()) * 1000L >= today.getTime()){
            holder.liveIcon.setVisibility(View.GONE);
            holder.liveIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_catch_up_clock_off));
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.liveIcon.setVisibility(View.GONE);
            holder.title.setTextColor(context.getResources().getColor(R.color.white_fifty_percent));
        }

        // Highlight in live mode when the list is today, the row belongs to the activity's channel
        // and is airing now; in catch-up mode when the weekday matches, the row belongs to the
        // channel, its index equals the activity's vertical catch-up index and the adapter's
        // channel is current.
        if ((isToday && isCurrentEpg(epgProgrammes.get(i)) && getCurrentPlayPosition() == i && !getIsCatchUp())
                || (getIsCatchUp()
                && (getLiveActivity().mCatchUpWeekDay == selectDay)
                && isCurrentEpg(epgProgrammes.get(i)) && (activity.getVerticalCatchUpEpgIndex() == i) && isCurrentChannel())) {
            currentEpgProgrameName = epgProgramme.getProgrammeName();
            holder.block.setBackgroundResource(R.drawable.epg_programme_background_border_select);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.time.setTextColor(ContextCompat.getColor(context, R.color.black));
            // Moves focus onto the highlighted row as soon as it is bound.
            holder.block.requestFocus();

            if (getIsCatchUp()) {
                holder.liveIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_catch_up_clock_program_dark_blue));
            } else {
                // Only the live path reports the title; catch-up changes only the icon.
                onLiveDetailListener.onLive(epgProgramme.getProgrammeName() != null ? epgProgramme.getProgrammeName() : "");
            }

        }

        // Runs after the highlight check, so the airing row on today's list always gets the
        // antenna icon, whatever the mode or channel.
        if (isToday && getCurrentPlayPosition() == i) {
            holder.liveIcon.setVisibility(View.VISIBLE);
            holder.liveIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_antenna));
        }


    }

    @Override
    public int getItemCount() {
        return epgProgrammes.size();
    }

    private OnLiveDetailListener onLiveDetailListener;

    public void setOnLiveDetailListener(OnLiveDetailListener onLiveDetailListener) {
        this.onLiveDetailListener = onLiveDetailListener;
    }

    public interface OnLiveDetailListener {
        void onLive(String title);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnProgrameDetailListener(EpgProgrammeAdapter.OnProgrameDetailListener onProgrameDetailListener) {
        this.onProgrameDetailListener = onProgrameDetailListener;
    }

    /**
     * Stores the listener that setStartEndTime calls with the focused row's time range.
     */
    public void setOnProgrameTitleListener(EpgProgrammeAdapter.OnProgrameTimeListener onProgrameTimeListener) {
        this.onProgrameTimeListener = onProgrameTimeListener;
    }

    /**
     * Read from the activity on every call, so each bind or focus change uses the current mode.
     */
    private boolean getIsCatchUp() {
        LivePlayerActivity activity = (LivePlayerActivity) context;
        return activity.isCatchUp;
    }

     class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        TextView title;
        TextView time;
        View block;
        ImageView liveIcon;

         public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_programme);
            time = view.findViewById(R.id.tv_time);
            block = view.findViewById(R.id.block);
            liveIcon = view.findViewById(R.id.liveIcon);
            view.setOnClickListener(this);
            view.setFocusable(true);
            view.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            onItemClickListener.onItemClick(v,index);
        }

        /**
         * A row that meets the highlight test gets the selected border when focused and the yellow
         * background when not. Other rows switch between the plain border and the plain
         * background. This test differs from the bind-time one: the live branch also requires the
         * current channel, and the catch-up branch does not check the row's channel fields.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int position = getAdapterPosition();
            EpgProgramme epgProgramme = epgProgrammes.get(position).getEpgProgramme();
            if(hasFocus){
                onProgrameDetailListener.onDetailChange(epgProgramme.getProgrammeName() == null ? "" : epgProgramme.getProgrammeName(),
                        epgProgramme.getProgrammeDesc() != null ? epgProgramme.getProgrammeDesc() : "");
                setStartEndTime(epgProgramme, position);
                if ((isToday && isCurrentEpg(epgProgrammes.get(position)) && getCurrentPlayPosition() == position && !getIsCatchUp() && isCurrentChannel()) ||
                        (getIsCatchUp()
                                && (getLiveActivity().mCatchUpWeekDay == selectDay)
                                && (getLiveActivity().getVerticalCatchUpEpgIndex() == position)
                                && isCurrentChannel() )) {
                    v.findViewById(R.id.block).setBackgroundResource(R.drawable.epg_programme_background_border_select);
                } else {
                    v.findViewById(R.id.block).setBackgroundResource(R.drawable.epg_programme_background_border);
                }
            }else{
                if ((isToday && isCurrentEpg(epgProgrammes.get(position)) && getCurrentPlayPosition() == position && !getIsCatchUp() && isCurrentChannel()) ||
                        (getIsCatchUp()
                                && (getLiveActivity().mCatchUpWeekDay == selectDay)
                                && (getLiveActivity().getVerticalCatchUpEpgIndex() == position)
                                && isCurrentChannel() )) {
                    v.findViewById(R.id.block).setBackgroundResource(R.drawable.yellow_background);
                } else {
                    v.findViewById(R.id.block).setBackgroundResource(R.drawable.epg_programme_background);
                }
            }
        }
    }

    /**
     * The end shown is the next row's start, not start plus duration. Rows at 20:00 and 21:30 give
     * "20:00 - 21:30", and the last row always ends in "00:00".
     */
    private void setStartEndTime(EpgProgramme epgProgramme, int position) {
        if(position < epgProgrammes.size()  -1){
            onProgrameTimeListener.onTimeChange(getDate(epgProgramme.getStartDateTime()) + " - " +
                    getDate(epgProgrammes.get(position + 1).getEpgProgramme().getStartDateTime()));
        }else {
            onProgrameTimeListener.onTimeChange(getDate(epgProgramme.getStartDateTime()) + " - " + "00:00");
        }
    }
    // Formats a timestamp in seconds as HH:mm
    public String getDate(long mTime) {
        // Uses the default time zone; a new formatter is created on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        long mTimeMillis = mTime * 1000;
        Date date = new Date(mTimeMillis);
        String formatStr = sdf.format(date);
        return formatStr;
    }
    public List<EpgProgrammeData> getData() {
        return epgProgrammes;
    }

    /**
     * Returns the first row whose start-to-end span in milliseconds contains now, with both ends
     * inclusive, or -1 if none does. At exactly 09:30, a 09:00 to 09:30 row wins over one starting
     * at 09:30.
     */
    public int getCurrentPlayPosition() {
        Date today = Calendar.getInstance().getTime();

        for (int i = 0; i < epgProgrammes.size(); i++) {
            EpgProgramme programme = epgProgrammes.get(i).getEpgProgramme();
            if (programme.getStartDateTime() * 1000L <= today.getTime() && (today.getTime() <= programme.getStartDateTime() * 1000L + programme.getDuration() * 1000L)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches the row's lib id, channel id (against the activity's display number) and network
     * code; the activity's network code must not be null.
     */
    private boolean isCurrentEpg(EpgProgrammeData models) {
        LivePlayerActivity activity = (LivePlayerActivity) context;
        int currentChannelLibId = activity.getCurrentChannelLibId();
        int currentChannelDisplayNum = activity.getCurrentChannelDisplayNum();
        String currentNetworkCode = activity.getCurrentChannelNetworkCode();
        return models.getLibId() == currentChannelLibId && models.getChannelId() == currentChannelDisplayNum &&  currentNetworkCode.equals(models.getNetworkCode());
    }


    private LivePlayerActivity getLiveActivity() {
        return (LivePlayerActivity) context;
    }

    public String getCurrentLiveProgramme() {
        return currentEpgProgrameName;
    }

    /**
     * Checks the channel this adapter was built for, not any single row, against the activity's
     * current channel.
     */
    private boolean isCurrentChannel() {
        return currentChannel.getLibId() == getLiveActivity().getCurrentChannelLibId() &&
                currentChannel.getDisplayNum() == getLiveActivity().getCurrentChannelDisplayNum() &&
                currentChannel.getNetworkCode().equals(getLiveActivity().getCurrentChannelNetworkCode());
    }

    /**
     * Empties the list passed to the constructor in place, so the caller's list is emptied too.
     * The RecyclerView is not notified here, so callers must refresh it.
     */
    public void clear() {
        if (epgProgrammes != null) {
            epgProgrammes.clear();
        }
    }
}
