package com.cydara.ott.atv.overseas.global.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cydara.go.bean.Channel;
import com.cydara.go.bean.EpgProgramme;
import com.cydara.go.bean.LibChannel;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.adapter.VerticalEpgAdapter;
import com.cydara.ott.atv.overseas.global.adapter.WeekDayAdapter;
import com.cydara.ott.atv.overseas.global.base.BaseFragment;
import com.cydara.ott.atv.overseas.global.bean.EpgProgrammeData;
import com.cydara.ott.atv.overseas.global.bean.VerticalLibChannelBean;
import com.cydara.ott.atv.overseas.global.customview.VerticalEpgLayoutManager;
import com.cydara.ott.atv.overseas.global.customview.WeekDayLayoutManager;
import com.cydara.ott.atv.overseas.global.data.Constants;
import com.cydara.ott.atv.overseas.global.databinding.LiveChannelListHeaderBinding;
import com.cydara.ott.atv.overseas.global.databinding.LiveChannelListItemChannelBinding;
import com.cydara.ott.atv.overseas.global.databinding.PeriodItemBinding;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.presenter.EpgPresenter;
import com.cydara.ott.atv.overseas.global.utils.DateUtils;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;
import com.cydara.ott.atv.overseas.global.view.IEpgView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * EPG overlay of LivePlayerActivity: 14 days (a week back, a week on), the channels, and each channel's programmes,
 * in the portrait (a channel's list) or landscape (a time line a channel) layout; picking a programme on now plays the
 * channel live, an earlier one with catch-up plays it as catch-up
 */
public class EpgFragment extends BaseFragment<IEpgView, EpgPresenter> implements IEpgView {

    private static final String TAG = "EpgFragment";
    private static final int TODAY = 7;
    private static final int DP_PER_MINUTE = 4;
    private static final int PERIOD_MINUTES = 30;

    ImageView ivCatchUpNow;
    TextView tvCatchUpNow;
    TextView nowPlaying;
    RelativeLayout blankPlayer;
    TextView programmeTitle;
    TextView programmeTime;
    TextView programmeDetail;
    ImageView ivWeekLeft;
    ImageView ivWeekRight;
    RecyclerView weekDay;
    ImageView ivPeriodLeft;
    ImageView ivPeriodRight;
    RecyclerView period;
    LinearLayout channelListLin;
    ScrollView channelListScrollView;
    RecyclerView rvEpg;
    RelativeLayout timeLine;
    RelativeLayout timeLineRoot;
    HorizontalScrollView timeLineScrollView;
    LinearLayout epgRoot;
    ImageView ivCatchUp;
    TextView tvCatchUp;
    ImageView ivPortrait;
    TextView tvPortrait;
    TextView tvChannel;
    Button btCatchUpStatus;
    Unbinder unbinder;

    private EpgPresenter epgPresenter;
    private LivePlayerActivity activity;
    private WeekDayAdapter weekDayAdapter;
    private String currentChannelId, currentChannelName, mainCatPath;
    private boolean isFilter;
    private boolean isVertical;
    private int selectDay = TODAY;
    private List<LibChannel> channels = new ArrayList<>();
    private List<VerticalLibChannelBean> verticalChannels = new ArrayList<>();
    private Channel selectedChannel;
    private Runnable pendingClick;

    @Override
    protected EpgPresenter createPresenter() {
        epgPresenter = new EpgPresenter(this, getArguments().getString("countryCode"));
        return epgPresenter;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_epg;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (LivePlayerActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        currentChannelId = args.getString("currentChannelId");
        currentChannelName = args.getString("currentChannelName");
        mainCatPath = args.getString("mainCatPath");
        isFilter = args.getBoolean("initialFilterCatchupChannel", false);
        selectDay = args.getInt("initialWeekdayIndex", activity.isCatchUp ? activity.mCatchUpWeekDay : TODAY);
    }

    @Override
    protected void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GtmHelper.logLiveEpg(mainCatPath, currentChannelId, currentChannelName);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }

    public void initView() {
        isVertical = "vertical".equals(UserUtils.getEpgPreference(activity));
        tvChannel.setText(currentChannelName);
        tvCatchUp.setText(R.string.catchup_program);
        ivCatchUp.setImageResource(isFilter ? R.drawable.icon_catch_up_on : R.drawable.icon_catch_up_off);
        tvPortrait.setText(isVertical ? R.string.landscape_EPG : R.string.portrait_EPG);
        rvEpg.setVisibility(isVertical ? View.VISIBLE : View.GONE);
        timeLineRoot.setVisibility(isVertical ? View.GONE : View.VISIBLE);
        period.setVisibility(isVertical ? View.GONE : View.VISIBLE);

        weekDayAdapter = new WeekDayAdapter(activity, Utils.getScreenWidth(activity));
        String castCatchUpDay = getArguments().getString("castCatchUpDay");
        for (int i = 0; castCatchUpDay != null && i < weekDayAdapter.days.size(); i++) {
            if (weekDayAdapter.days.get(i).date.equals(castCatchUpDay)) {
                selectDay = i;
            }
        }
        weekDayAdapter.SetOnItemClickListener((v, position) -> selectDay(position));
        WeekDayLayoutManager weekDayLayoutManager = new WeekDayLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        weekDayLayoutManager.setFocusEpgListener(() -> rvEpg.getChildCount() > 0 ? rvEpg.getChildAt(0) : null);
        weekDay.setLayoutManager(weekDayLayoutManager);
        weekDay.setAdapter(weekDayAdapter);
        weekDay.scrollToPosition(selectDay);

        if (activity.isCatchUp && activity.mCatchUpEpgProgramme != null) {
            tvCatchUpNow.setText(activity.mCatchUpEpgProgramme.getEpgProgramme().getProgrammeName());
            tvCatchUpNow.setVisibility(View.VISIBLE);
            ivCatchUpNow.setVisibility(View.VISIBLE);
        } else {
            tvCatchUpNow.setVisibility(View.GONE);
            ivCatchUpNow.setVisibility(View.GONE);
        }
        epgPresenter.getChannel(isFilter);
    }

    public void selectDay(int position) {
        selectDay = position;
        loadEpg();
    }

    private void loadEpg() {
        String date = weekDayAdapter.days.get(selectDay).date.replace("/", "");
        epgPresenter.getEpg(date, selectDay, isFilter, isVertical ? "vertical" : "horizontal");
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_catch_up || id == R.id.bt_catch_up_status) {
            isFilter = !isFilter;
            ivCatchUp.setImageResource(isFilter ? R.drawable.icon_catch_up_on : R.drawable.icon_catch_up_off);
            epgPresenter.getChannel(isFilter);
        } else if (id == R.id.tv_portrait) {
            UserUtils.setEpgPreference(activity, isVertical ? "horizontal" : "vertical");
            initView();
        }
    }

    public boolean isFocusWeekDay() {
        return weekDay.hasFocus();
    }

    public void requestWeekDayFocus() {
        View day = weekDay.getLayoutManager().findViewByPosition(selectDay);
        if (day != null) {
            day.requestFocus();
        } else {
            weekDay.requestFocus();
        }
    }

    // plays the programme picked before signing in
    public void onClickProgramme() {
        if (pendingClick != null) {
            Runnable click = pendingClick;
            pendingClick = null;
            click.run();
        }
    }

    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissLoading();
    }

    @Override
    public void getChannelSuccess(List<LibChannel> channels, List<Object> timeSlices) {
        this.channels = channels;
        loadEpg();
    }

    @Override
    public void getChannelError() {
        Utils.showOneBtnDialog(getString(R.string.general_error, ""), null, activity);
    }

    @Override
    public void getEpgSuccess(Object programmes, int i, int i1, int tvProgrammeIndex, List<LibChannel> channels, List<Object> timeSlices) {
        dismissLoadingDialog();
        if (tvProgrammeIndex != selectDay || unbinder == null) {
            return;
        }
        showChannels(timeSlices);
        if (isVertical) {
            verticalChannels = (List<VerticalLibChannelBean>) programmes;
            showVerticalEpg();
        } else {
            showTimeLine((List<EpgProgrammeData>) programmes, timeSlices);
        }
    }

    @Override
    public void getEpgError() {
        Utils.showOneBtnDialog(getString(R.string.general_error, ""), null, activity);
    }

    // the channel column: library headers and channels; in portrait a channel shows its programmes
    private void showChannels(List<Object> timeSlices) {
        channelListLin.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (Object object : timeSlices) {
            if (object instanceof LibChannel) {
                LiveChannelListHeaderBinding header = LiveChannelListHeaderBinding.inflate(inflater, channelListLin, false);
                header.channelHeader.setText(((LibChannel) object).getName());
                addRow(channelListLin, header.getRoot(), 24);
            } else if (object instanceof Channel) {
                Channel channel = (Channel) object;
                LiveChannelListItemChannelBinding item = LiveChannelListItemChannelBinding.inflate(inflater, channelListLin, false);
                item.title.setText(channel.getChannelName());
                item.number.setText(String.valueOf(channel.getDisplayNum()));
                item.ivCatchUp.setVisibility(channel.getIsCatchup() ? View.VISIBLE : View.INVISIBLE);
                item.getRoot().setFocusable(isVertical);
                item.getRoot().setOnClickListener(v -> {
                    selectedChannel = channel;
                    showVerticalEpg();
                });
                if (selectedChannel == null && String.valueOf(channel.getLiveChannelId()).equals(currentChannelId)) {
                    selectedChannel = channel;
                }
                addRow(channelListLin, item.getRoot(), 38);
            }
        }
    }

    private void showVerticalEpg() {
        VerticalLibChannelBean bean = null;
        for (VerticalLibChannelBean verticalChannel : verticalChannels) {
            Channel channel = verticalChannel.getChannel();
            if (bean == null || selectedChannel != null && channel.getLiveChannelId() == selectedChannel.getLiveChannelId()) {
                bean = verticalChannel;
            }
        }
        if (bean == null) {
            rvEpg.setAdapter(null);
            return;
        }
        selectedChannel = bean.getChannel();
        tvChannel.setText(selectedChannel.getChannelName());
        Channel channel = selectedChannel;
        VerticalEpgAdapter adapter = new VerticalEpgAdapter(bean.getEpgProgrammeDataList(), activity, selectDay == TODAY, channel, selectDay);
        adapter.setOnLiveDetailListener(title -> nowPlaying.setText(title));
        adapter.setOnProgrameDetailListener((title, detail) -> {
            programmeTitle.setText(title);
            programmeDetail.setText(detail);
        });
        adapter.setOnProgrameTitleListener(time -> programmeTime.setText(time));
        adapter.setOnItemClickListener((v, position) -> clickProgramme(adapter.getData().get(position), channel, position));
        VerticalEpgLayoutManager layoutManager = new VerticalEpgLayoutManager(activity, adapter, rvEpg);
        layoutManager.setOnEpgScrolllFocusListener(() -> weekDay.getLayoutManager().findViewByPosition(selectDay));
        rvEpg.setLayoutManager(layoutManager);
        rvEpg.setAdapter(adapter);
    }

    // landscape: a row a library header or channel, a block a programme, as wide as it lasts
    private void showTimeLine(List<EpgProgrammeData> programmes, List<Object> timeSlices) {
        timeLine.removeAllViews();
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        timeLine.addView(rows);
        int slice = -1;
        LinearLayout row = null;
        EpgProgrammeData last = null;
        for (EpgProgrammeData data : programmes) {
            boolean blank = data.getEpgProgramme().getProgrammeName() == null;
            if (blank || last == null || data.getCurrentEpgChannelIndex() != last.getCurrentEpgChannelIndex()
                    || data.getLibId() != last.getLibId()) {
                slice++;
                row = new LinearLayout(activity);
                addRow(rows, row, slice < timeSlices.size() && timeSlices.get(slice) instanceof LibChannel ? 24 : 38);
            }
            last = blank ? null : data;
            if (blank || data.isHide()) {
                continue;
            }
            Channel channel = slice < timeSlices.size() && timeSlices.get(slice) instanceof Channel ? (Channel) timeSlices.get(slice) : null;
            row.addView(programmeBlock(data, channel, row.getChildCount()));
        }
        showPeriods();
        if (selectDay == TODAY) {
            long minutes = (System.currentTimeMillis() - startOfDay()) / 60000;
            timeLineScrollView.post(() -> timeLineScrollView.scrollTo(Utils.dpToPixel(activity, (int) minutes * DP_PER_MINUTE), 0));
        }
    }

    private TextView programmeBlock(EpgProgrammeData data, Channel channel, int position) {
        EpgProgramme programme = data.getEpgProgramme();
        TextView block = new TextView(activity);
        block.setText(programme.getProgrammeName());
        block.setSingleLine(true);
        block.setFocusable(true);
        block.setLayoutParams(new LinearLayout.LayoutParams(
                Utils.dpToPixel(activity, (int) (programme.getDuration() / 60) * DP_PER_MINUTE), ViewGroup.LayoutParams.MATCH_PARENT));
        boolean playing = isPlaying(programme, channel);
        if (playing && !activity.isCatchUp) {
            nowPlaying.setText(programme.getProgrammeName());
        }
        block.setBackgroundResource(playing ? R.drawable.yellow_background : R.drawable.epg_programme_background);
        block.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                programmeTitle.setText(programme.getProgrammeName());
                programmeDetail.setText(programme.getProgrammeDesc() != null ? programme.getProgrammeDesc() : "");
                try {
                    programmeTime.setText(DateUtils.stampToHHMM(programme.getStartDateTime() * 1000L)
                            + " - " + DateUtils.stampToHHMM((programme.getStartDateTime() + programme.getDuration()) * 1000L));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            v.setBackgroundResource(hasFocus ? R.drawable.epg_programme_background_border_select
                    : playing ? R.drawable.yellow_background : R.drawable.epg_programme_background);
        });
        block.setOnClickListener(v -> {
            if (channel != null) {
                clickProgramme(data, channel, position);
            }
        });
        return block;
    }

    private boolean isPlaying(EpgProgramme programme, Channel channel) {
        if (channel == null || !channel.getNetworkCode().equals(activity.getCurrentChannelNetworkCode())) {
            return false;
        }
        if (activity.isCatchUp) {
            return activity.startTime == programme.getCatchupStartTime();
        }
        long now = System.currentTimeMillis() / 1000;
        return programme.getStartDateTime() <= now && now < programme.getStartDateTime() + programme.getDuration();
    }

    // half-hour marks above the time line, scrolled with it
    private void showPeriods() {
        int width = Utils.dpToPixel(activity, PERIOD_MINUTES * DP_PER_MINUTE);
        period.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        period.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                PeriodItemBinding item = PeriodItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                item.getRoot().setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(item.getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                int minutes = position * PERIOD_MINUTES;
                PeriodItemBinding.bind(holder.itemView).time.setText(String.format("%02d:%02d", minutes / 60, minutes % 60));
            }

            @Override
            public int getItemCount() {
                return 24 * 60 / PERIOD_MINUTES;
            }
        });
        timeLineScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> period.scrollBy(scrollX - oldScrollX, 0));
    }

    private long startOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void addRow(LinearLayout parent, View row, int heightDp) {
        parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPixel(activity, heightDp)));
    }

    // a programme on now plays its channel live; an earlier one plays as catch-up where the channel keeps it
    private void clickProgramme(EpgProgrammeData data, Channel channel, int position) {
        EpgProgramme programme = data.getEpgProgramme();
        long now = System.currentTimeMillis() / 1000;
        boolean isLive = programme.getStartDateTime() <= now && now < programme.getStartDateTime() + programme.getDuration();
        if (!isLive && !(data.isCanCatchUp() && programme.getStartDateTime() < now)) {
            return;
        }
        if (!Utils.isLogin()) {
            pendingClick = () -> clickProgramme(data, channel, position);
            Utils.showLoginDialog(getString(R.string.pairing_anywhere_service), () -> {
                Intent intent = new Intent(activity, LoginV2Activity.class);
                intent.putExtra("language", activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("language", "en"));
                intent.putExtra("request_code", Constants.RequestCode.GUEST_LOGIN);
                startActivity(intent);
                return null;
            }, activity);
            return;
        }
        activity.isFromEpg = true;
        if (isLive) {
            activity.checkoutLiveVideo(channel.getLiveChannelId(), channel.getLibId(), channel.getNetworkCode(), channel.getChannelName(), channel.getDisplayNum());
        } else {
            activity.mCatchUpEpgProgramme = data;
            activity.mCatchUpWeekDay = selectDay;
            activity.mCatchupEpgIndex = position;
            activity.mVerticalCatchupEpgPosition = position;
            activity.checkoutCatchUpVideo(channel.getLiveChannelId(), channel.getLibId(), channel.getNetworkCode(), channel.getChannelName(),
                    channel.getDisplayNum(), programme.getCatchupStartTime(), programme.getCatchupStopTime(), programme.getProgrammeNameTc(),
                    programme.getDuration(), programme.getProgrammeName());
        }
        activity.showFullEpg(false);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
