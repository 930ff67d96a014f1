/*
 * Flattens a list of channel libraries into one RecyclerView list in which each library header row
 * is followed by its channel rows, and binds each row as either a header or a channel. combineList
 * fills the shared channels list that getItemCount, onBindViewHolder and getCombinedChannels all
 * read, so setData clears and rebuilds it before notifying the view. Clicking a channel row walks
 * back to its header to find the library id and hands the channel to the hosting
 * LivePlayerActivity. When a channel row gains focus, its position is recorded in currentIndex and
 * its text turns black, and it turns white again when focus leaves.
 */
package com.cydara.ott.atv.overseas.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydara.go.bean.Channel;
import com.cydara.go.bean.LibChannel;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.ui.LivePlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.VersionViewHolder> {
    String TAG = "ChannelListAdapter";
    OnItemClickListener clickListener;
    List<LibChannel> libChannels;
    /**
     * Flattened rows in display order, mixing LibChannel headers and Channel entries; every
     * position-based method indexes into this list.
     */
    List<Object> channels = new ArrayList<>();
    List<Integer> viewIds = new ArrayList<>();
    List<View> channelsView = new ArrayList<>();
    Context context;
    /**
     * Adapter position of the channel row that most recently gained focus; it starts at the first
     * row.
     */
    public int currentIndex = 0;

    /**
     * Leaves libChannels null and channels empty, so getItemCount is zero until setData supplies a
     * list.
     */
    public ChannelListAdapter(Context context) {
        this.context = context;
    }

    public ChannelListAdapter(List<LibChannel> libChannels, Context context) {
        this.libChannels = libChannels;
        this.context = context;
        // Flattening must come before generateViewId, which adds one id per flattened row.
        combineList();
        generateViewId();
    }

    public List<Object> getCombinedChannels() {
        return channels;
    }

    public void setData(List<LibChannel> libChannel) {
        libChannels = libChannel;
        // Clearing first keeps combineList from appending the new rows after the old ones.
        channels.clear();
        combineList();
        notifyDataSetChanged();
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.channel_item, viewGroup, false);
        VersionViewHolder vh = new VersionViewHolder(v);
        v.setFocusable(true);
        return vh;
    }

    private void generateViewId() {
        for (int i = 0; i < channels.size(); i++) {
            viewIds.add(View.generateViewId());
        }
    }

    private void setFocus() {
        // Chains each view's down-focus to the view after it; the last view has no successor and
        // is left unchanged.
        for (int i = 0; i < channelsView.size(); i++) {
            if (i != channelsView.size() - 1) {
                channelsView.get(i).setNextFocusDownId(channelsView.get(i + 1).getId());
            }
        }
    }

    @Override
    public void onBindViewHolder(VersionViewHolder holder, final int position) {
        Object libChannel = channels.get(position);

        if (libChannel instanceof Channel) {
            holder.channel.setVisibility(View.VISIBLE);
            holder.header.setVisibility(View.GONE);
            holder.title.setText(((Channel) libChannel).getChannelName());
            holder.number.setText("" + ((Channel) libChannel).getDisplayNum());
            holder.channel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // find the library header that this channel belongs to
                    int libId = -1;
                    // Walks back from this row to the nearest header. For example, in [A, a1, a2,
                    // B, b1], clicking b1 at position 4 stops at B at position 3 and uses B's
                    // library id. libId stays -1 when no header precedes the row.
                    for (int i = position; i >= 0; i--) {
                        if (channels.get(i) instanceof LibChannel) {
                            libId = ((LibChannel) channels.get(i)).getLibId();
                            break;
                        }
                    }
                    // The hosting context must be a LivePlayerActivity, since it is cast to call
                    // checkoutLiveVideo with the channel's id, library id, network code, name and
                    // number.
                    if (channels.get(position) instanceof Channel) {
                        ((LivePlayerActivity) context).checkoutLiveVideo(((Channel) channels.get(position)).getLiveChannelId(),
                                libId,
                                ((Channel) channels.get(position)).getNetworkCode(),
                                ((Channel) channels.get(position)).getChannelName(),
                                ((Channel) channels.get(position)).getDisplayNum()
                        );
                    }
                }
            });

        } else if (libChannel instanceof LibChannel) {
            // Header rows show only the library name, with the channel views hidden.
            holder.channel.setVisibility(View.GONE);
            holder.header.setVisibility(View.VISIBLE);
            holder.channelHeader.setText(((LibChannel) libChannel).getName());

        }

    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private void combineList() {
        // Each library is added as a header, even when it is null, followed by its channels in
        // order. For example, A with two channels and B with one gives [A, a1, a2, B, b1].
        for (int i = 0; i < libChannels.size(); i++) {
            LibChannel libChannel = libChannels.get(i);
            channels.add(libChannel);
            if (libChannels.get(i) != null && libChannels.get(i).getChannels() != null) {
                for (int j = 0; j < libChannels.get(i).getChannels().size(); j++) {
                    channels.add(libChannels.get(i).getChannels().get(j));
                }
            }
        }
    }

    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView reuses a holder
        // only for the same position.
        return position;
    }

    class VersionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        TextView title, number, channelHeader;
        View header, channel;
        ImageView icon;

        public VersionViewHolder(View v) {
            super(v);
            channel = v.findViewById(R.id.channel);
            header = v.findViewById(R.id.header);
            number = (TextView) v.findViewById(R.id.number);
            channelHeader = (TextView) v.findViewById(R.id.channel_header);
            title = (TextView) v.findViewById(R.id.title);
            icon = (ImageView) v.findViewById(R.id.icon);
            // Root clicks report the holder position to the registered listener; channel rows also
            // get their own click handler in onBindViewHolder.
            v.setOnClickListener(this);
            v.setFocusable(true);
            // Focus is tracked on the channel subview, which header rows hide, so headers do not
            // change currentIndex.
            channel.setOnFocusChangeListener(this);

        }

        @Override
        public void onClick(final View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // On focus, the position is stored and the title and number turn black; losing focus
            // turns them white.
            if (hasFocus) {
                currentIndex = getPosition();
                ((TextView)view.findViewById(R.id.title)).setTextColor(context.getColor(R.color.black));
                ((TextView)view.findViewById(R.id.number)).setTextColor(context.getColor(R.color.black));
            } else {
                ((TextView)view.findViewById(R.id.title)).setTextColor(context.getColor(R.color.white));
                ((TextView)view.findViewById(R.id.number)).setTextColor(context.getColor(R.color.white));
            }
        }
    }


}
