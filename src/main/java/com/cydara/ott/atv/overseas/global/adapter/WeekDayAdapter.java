/*
 * Builds a strip of 14 day cells, from seven days before today to six days after. Each cell shows
 * a short weekday name and a yyyy/MM/dd date, and today's cell is labelled with a string resource.
 * Each cell is one seventh of the constructor's width, so seven fit across. Initial focus is
 * picked when views are created, from the hosting LivePlayerActivity's catch-up state; a focused
 * cell gets a yellow border, and clicks pass their position to the registered listener. A separate
 * concurrent list of "unselect" positions is kept for callers to add to, remove from and read.
 */
package com.cydara.ott.atv.overseas.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.ui.LivePlayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeekDayAdapter extends RecyclerView.Adapter<WeekDayAdapter.MyViewHolder> {
    String TAG="WeekDayAdapter";
    Context context ;
    Calendar calendar;
    public List<Day> days=new ArrayList<Day>();

    public class Day {
        public String weekday;
        public String date;

        public Day(String weekday, String date) {
            this.weekday = weekday;
            this.date =date;
        }
    }
    int itemWidth;
    public WeekDayAdapter(Context context, int width) {
        this.context = context;
        // Integer division drops the remainder; a width of 1920 gives 274 per cell, 1918 in total.
        this.itemWidth = width / 7;
        genDate();
    }
    /**
     * A copy-on-write list, so it can be read and changed from different threads; the adapter
     * itself only stores it.
     */
    private List<Integer> mUnselectItemDay = new CopyOnWriteArrayList<Integer>();


    private void selected(View v, boolean select) {

        if (select) {
            ((TextView) v.findViewById(R.id.weekday)).setTextColor(ContextCompat.getColor(context,R.color.background_yellow_on));
            ((TextView) v.findViewById(R.id.date)).setTextColor(ContextCompat.getColor(context,R.color.background_yellow_on));

        } else {
            ((TextView) v.findViewById(R.id.weekday)).setTextColor(ContextCompat.getColor(context,R.color.white));
            ((TextView) v.findViewById(R.id.date)).setTextColor(ContextCompat.getColor(context,R.color.white));

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekday_item,  parent, false);
        MyViewHolder holder=new MyViewHolder(view);
        TextView date = view.findViewById(R.id.weekday);
        TextView weekday = view.findViewById(R.id.date);
        view.setFocusable(true);

        LivePlayerActivity activity=(LivePlayerActivity) context;
        // Because getItemViewType returns the position, i here is the item position. The first
        // matching case gets focus: the catch-up weekday cell in catch-up mode, otherwise cell 0
        // when arriving from catch-up, otherwise cell 7 (today) in live mode.
        if (activity.isCatchUp && i == activity.mCatchUpWeekDay) {
            view.findViewById(R.id.root).requestFocus();
        } else if (i == 0 && ((LivePlayerActivity) context).getIsFromCatchup()) {
            view.findViewById(R.id.root).requestFocus();
        } else if (i == 7 && !activity.isCatchUp) {
            view.findViewById(R.id.root).requestFocus();
        }
        return holder;
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
            holder.date.setText(days.get(i).date);
            // A string match against today's formatted date decides whether the cell shows the
            // "today" label instead of the weekday.
            if (!days.get(i).date.equals(getTodayFormat()))
            holder.weekday.setText(days.get(i).weekday);
            else holder.weekday.setText(context.getResources().getString(R.string.today));
            // Changes the existing layout params in place to give each cell a fixed width.
            holder.root.getLayoutParams().width=itemWidth;

    }



    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener{
        TextView weekday, date;
        View root;
        public MyViewHolder(View v) {
            super(v);
            weekday=v.findViewById(R.id.weekday);
            date=v.findViewById(R.id.date);
            root = v.findViewById(R.id.root);
            v.setOnClickListener(this);
            v.setFocusable(true);
            v.setOnFocusChangeListener(this);

        }
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
               v.findViewById(R.id.root).setBackgroundResource(R.drawable.yellow_border);

            }else{
                v.findViewById(R.id.root).setBackgroundResource(R.drawable.transparent_background);
            }
        }
    }
    // Fills 14 days, starting seven days before today
    public  void genDate() {
        calendar=Calendar.getInstance();
        // Step back seven days first, add that day, then add 13 more, one day at a time: 14
        // entries in all, with today at index 7.
        calendar.add(Calendar.DAY_OF_MONTH,-7);
        getDateString(calendar.getTime());
        for (int i = 0; i < 13; i++) {
            calendar.add(Calendar.DAY_OF_MONTH,1);
            getDateString(calendar.getTime());
        }

    }
    private void getDateString(Date date){

        // "EE" gives the short weekday name in the default locale.
        SimpleDateFormat weekdayFormat=new SimpleDateFormat("EE");
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd");
        String weekdayStr=weekdayFormat.format(date);
        String dateStr=dateFormat.format(date);
        days.add(new Day(weekdayStr,dateStr));

    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    OnItemClickListener clickListener;

    public void SetOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }



    public void addUnselectDay(int position) {
        // Autoboxed and appended; the same position can be added more than once.
        mUnselectItemDay.add(position);
    }


    public void removeUnselectDay(Integer position) {
        // The Integer parameter selects List.remove(Object), so this removes the first entry equal
        // to the value, not the entry at that index; removing 3 from [5, 3] leaves [5].
        mUnselectItemDay.remove(position);
    }

    public List<Integer> getUnselectDay(){return mUnselectItemDay;}


    private String getTodayFormat() {
        long timeMilis = System.currentTimeMillis();
        Date date = new Date(timeMilis);
        SimpleDateFormat dataSDF = new SimpleDateFormat("yyyy/MM/dd");
        String today = dataSDF.format(date);
        return today;
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder is never reused for another position,
        // and onCreateViewHolder gets the position as its type.
        return position;
    }
}
