/*
 * Fetches a country's channel line-up and one day's programme guide through Go and turns them into
 * flat lists for a guide screen. getServerChannelData must succeed first, because it caches the
 * full channel list and the filter flag that getServerEpgData then reads. For each guide request
 * the cached channels are deep-copied and pruned to those the guide covers. They are then laid out
 * as mixed lists in which a LibChannel header is followed by its channels or guide entries. The
 * row loop walks those lists in step to emit one row per programme plus blank rows, which reach
 * the listener flat or grouped per channel.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.AllEpg;
import com.cydara.go.bean.Channel;
import com.cydara.go.bean.Epg;
import com.cydara.go.bean.EpgProgramme;
import com.cydara.go.bean.LibChannel;
import com.cydara.ott.atv.overseas.global.bean.EpgProgrammeData;
import com.cydara.ott.atv.overseas.global.bean.VerticalLibChannelBean;
import com.cydara.ott.atv.overseas.global.listener.EpgListener;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.ui.LivePlayerActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EpgModelImpl implements IEpgModel {

    private String countryCode;

    /**
     * Header-and-channel list built by the last channel fetch; it is handed to the listener and
     * not read again here.
     */
    private List<Object> combinedChannels;
    /**
     * Header-and-channel list rebuilt from the pruned copy on each guide fetch; it drives the
     * highlight index and the vertical grouping.
     */
    private List<Object> combinedChannelsData;
    /**
     * Filter flag stored by the last successful channel fetch; the guide fetch uses it to build
     * combinedChannelsData, while that fetch's own argument drives the rows.
     */
    boolean isFilter = false;
    /**
     * Unpruned channel list from the last channel fetch; afterwards it is only read, as the source
     * of each deep copy and of filterChannel's scan.
     */
    private List<LibChannel> allServerChannels;
    /**
     * Per-request copy of allServerChannels that filterChannel prunes in place and the row loop
     * looks channels up in.
     */
    private List<LibChannel> mChannelData;
    /**
     * Non-catch-up channels skipped by the last combineList or combineDataList call; each of those
     * calls replaces the list, and containFilter reads it.
     */
    private List<FilterBean> mFilterBeanList;

    public EpgModelImpl(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void getServerChannelData(boolean isFilterdChannel, EpgListener.ChannelDataListener callBackListener) {
        // Both retry paths reissue the same request with this same callback object, so the success
        // and error handlers stay the ones shown here.
        Go.getAllChannels(countryCode, new GoTvCallback<List<LibChannel>>() {

            @Override
            public void onHttpSuccess(List<LibChannel> libChannels) {
                // combineList also rebuilds mFilterBeanList as a side effect.
                combinedChannels = combineList(libChannels, isFilterdChannel);
                allServerChannels = libChannels;
                isFilter = isFilterdChannel;
                callBackListener.onChannelDataSuccess(libChannels, combinedChannels);
            }

            @Override
            public void onHttpError(Error error) {
                callBackListener.onChannelDataError(error.getMessage());
                GtmHelper.logErrorEvent(error);
            }

            @Override
            public void onRetry(Error error) {
                Go.getAllChannels(countryCode, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                Go.getAllChannels(countryCode, this);
            }

        });
    }

    @Override
    public void getServerEpgData(String currentDate, int currentId, boolean isFilterdChannel, String mPreference, EpgListener.EpgDataListener callBackListener) {
        // Reads allServerChannels and isFilter, so a channel fetch must have succeeded before this
        // request.
        Go.getAllEpgV3(countryCode, currentDate, new GoTvCallback<AllEpg>() {

            @Override
            public void onHttpSuccess(final AllEpg allEpg) {

                try {
                    // Copying keeps filterChannel's removals off allServerChannels, so a later
                    // date can still show channels that this date's guide lacks. If the copy
                    // throws, only the stack trace is printed and mChannelData keeps whatever it
                    // held before.
                    mChannelData = deepCopy(allServerChannels);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // Must run before both list builders, since they read mChannelData and should see
                // only channels the guide covers.
                filterChannel(allEpg.getEpgs());
                // Rebuilds mFilterBeanList from the pruned channels using the stored flag;
                // containFilter reads that list later in this method.
                combinedChannelsData = combineDataList(mChannelData, isFilter);

                List<Object> combinedList = filterEpg(allEpg.getEpgs(), isFilterdChannel);

                int highlightChannelLocation = -1;
                boolean foundCurrentChannelId = false;


                // find current channel location from list
                int start = 0;
                // Counts only Channel entries and skips LibChannel headers, so the index is
                // zero-based among channels. For [L1, c1, c2, L2, c3] with c3 live, start reaches
                // 3 and the index becomes 2. With no match the index stays -1.
                for (int j = 0; j < combinedChannelsData.size(); j++) {
                    if (combinedChannelsData.get(j) instanceof Channel) {
                        start++;
                        if (((Channel) combinedChannelsData.get(j)).getLiveChannelId() == LivePlayerActivity.currentChannelId) {
                            highlightChannelLocation = start - 1;
                            foundCurrentChannelId = true;
                            break;
                        }
                    }

                }

                if (foundCurrentChannelId == false) {
                    highlightChannelLocation = -1;
                }

                List<EpgProgrammeData> epgProgrammeDataList = new ArrayList<EpgProgrammeData>();

                // currentLibId tracks the lib of the last header or matched channel and is also
                // passed to the listener after the loop; currentDisplayNum is the position within
                // the current lib.
                int currentLibId = -1;
                int currentDisplayNum = 0;
                for (int z = 0; z < combinedList.size(); z++) {
                    // A header becomes a TYPE_BLANK row with duration 86400 and lib id -1, and
                    // restarts the per-lib position at 0.
                    if (combinedList.get(z) instanceof LibChannel) {
                        currentDisplayNum = 0;
                        currentLibId = ((LibChannel) combinedList.get(z)).getLibId();
                        EpgProgramme blankEpgProgramme = new EpgProgramme();
                        blankEpgProgramme.setDuration(86400);
                        blankEpgProgramme.setProgrammeDesc(null);
                        blankEpgProgramme.setProgrammeName(null);
                        EpgProgrammeData epgProgrammeData = new EpgProgrammeData(0, blankEpgProgramme, -1, false, -1, "");
                        epgProgrammeData.setEpgType(EpgProgrammeData.TYPE_BLANK);
                        epgProgrammeDataList.add(epgProgrammeData);

                    } else if (combinedList.get(z) instanceof Epg) {
                        boolean isCatchup = false;
                        String networkCode = null;
                        int displayNum = 0;
                        // Emits one row per programme; the channel details looked up below are the
                        // same for every programme of this entry.
                        for (EpgProgramme epgProgramme : ((Epg) combinedList.get(z)).getProgrammes()) {
                            List<Channel> channels = null;
                            // Finds the current lib's channels in the pruned copy; channels stays
                            // null if the lib is absent.
                            for (int i = 0; i < mChannelData.size(); i++) {
                                if (mChannelData.get(i).getLibId() == currentLibId) {
                                    channels = mChannelData.get(i).getChannels();
                                    break;
                                }
                            }
                            // Filtered mode matches the guide entry to a channel by network code
                            // within the current lib. If none matches, isCatchup, displayNum and
                            // networkCode keep their defaults false, 0 and null.
                            if (isFilterdChannel) {
                                for (LibChannel libChannel : mChannelData) {
                                    if (libChannel.getLibId() == currentLibId) {
                                        for (Channel channel : libChannel.getChannels()) {
                                            if (channel.getNetworkCode().equals(((Epg) combinedList.get(z)).getNetworkCode())) {
                                                isCatchup = channel.getIsCatchup();
                                                displayNum = channel.getDisplayNum();
                                                currentLibId = channel.getLibId();
                                                networkCode = channel.getNetworkCode();
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            } else if (channels != null & channels.size() > 0) {
                                // Unfiltered mode picks the channel by position. This works
                                // because filterEpg emits exactly one Epg or null per channel of a
                                // lib, in order, and both branches advance currentDisplayNum once
                                // per entry. For a lib [x, y, z] with no guide for y, the entries
                                // are L, Epg(x), null, Epg(z), so z is read at position 2.
                                isCatchup = channels.get(currentDisplayNum).getIsCatchup();
                                displayNum = channels.get(currentDisplayNum).getDisplayNum();
                                currentLibId = channels.get(currentDisplayNum).getLibId();
                                networkCode = channels.get(currentDisplayNum).getNetworkCode();
                            }


                            // A row is hidden when its lib id, network code and display number
                            // match a skipped non-catch-up channel in mFilterBeanList; without
                            // filtering nothing is hidden.
                            EpgProgrammeData epgProgrammeData = new EpgProgrammeData(currentDisplayNum, epgProgramme, displayNum, isCatchup, currentLibId, networkCode);
                            if (isFilterdChannel) {
                                if (containFilter(currentLibId, networkCode, displayNum)) {
                                    epgProgrammeData.setHide(true);
                                } else {
                                    epgProgrammeData.setHide(false);
                                }
                            } else {
                                epgProgrammeData.setHide(false);
                            }

                            epgProgrammeDataList.add(epgProgrammeData);
                        }

                        currentDisplayNum++;

                    } else if (combinedList.get(z) == null) {
                        // Each missing-guide entry at a position below the highlight index lowers
                        // that index by one, and then a blank row is added at the current
                        // position.
                        if (highlightChannelLocation > z) {
                            highlightChannelLocation--;
                        }
                        EpgProgramme blankEpgProgramme = new EpgProgramme();
                        blankEpgProgramme.setDuration(86400);
                        blankEpgProgramme.setProgrammeDesc(null);
                        blankEpgProgramme.setProgrammeName(null);
                        EpgProgrammeData epgProgrammeData = new EpgProgrammeData(currentDisplayNum, blankEpgProgramme, -1, false, -1, "");
                        epgProgrammeDataList.add(epgProgrammeData);
                        currentDisplayNum++;
                    }
                }

                // mPreference must not be null. The vertical layout groups rows under each Channel
                // of combinedChannelsData, keeping rows whose lib id, network code and channel id
                // equal the channel's lib id, network code and display number. Blank rows carry
                // lib id -1.
                if (mPreference.equals("vertical")) {
                    List<VerticalLibChannelBean> verticalLibChannelBeanList = new ArrayList<>();
                    for (Object object : combinedChannelsData) {
                        if (object instanceof Channel) {
                            List<EpgProgrammeData> list = new ArrayList<>();
                            for (EpgProgrammeData data : epgProgrammeDataList) {
                                if (((Channel) object).getLibId() == data.getLibId()
                                        && ((Channel) object).getNetworkCode().equals(data.getNetworkCode())
                                        && ((Channel) object).getDisplayNum() == data.getChannelId()) {
                                    list.add(data);
                                }
                            }
                            VerticalLibChannelBean verticalLibChannelBean = new VerticalLibChannelBean((Channel) object, list);
                            verticalLibChannelBeanList.add(verticalLibChannelBean);
                        }
                    }
                    // currentLibId here is whatever the row loop last set, not a request
                    // parameter.
                    callBackListener.onEpgDataSuccess(verticalLibChannelBeanList, currentLibId, highlightChannelLocation, mChannelData, combinedChannelsData);
                } else {
                    callBackListener.onEpgDataSuccess(epgProgrammeDataList, currentLibId, highlightChannelLocation, mChannelData, combinedChannelsData);
                }
            }

            @Override
            public void onHttpError(Error error) {
                callBackListener.onEpgDataError(error.getMessage());
            }

            @Override
            public void onRetry(Error error) {

                Go.getAllEpgV3(countryCode, currentDate, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                Go.getAllEpgV3(countryCode, currentDate, this);
            }


        });
    }


    /**
     * Builds the header-and-guide list that the row loop walks, taken from mChannelData. When
     * filtering, only catch-up channels count: the header is added once, on the lib's first
     * catch-up channel, and a channel without a guide entry adds nothing. Without filtering, every
     * lib header is added, then for each channel its Epg if it has programmes, otherwise null. For
     * lib L with x guided and y not, the result is [L, epgX, null].
     */
    private List<Object> filterEpg(List<Epg> epgList, boolean isFilterdChannel) {
        List<Object> combinedList = new ArrayList<>();

        if (isFilterdChannel) {

            for (LibChannel libChannel : mChannelData) {
                for (Channel channel : libChannel.getChannels()) {
                    if (channel.getIsCatchup()) {
                        // Keeps a single header per lib even when it has several catch-up
                        // channels.
                        if (!combinedList.contains(libChannel)) {
                            combinedList.add(libChannel);
                        }
                        for (Epg epg : epgList) {
                            if (epg.getNetworkCode().equals(channel.getNetworkCode())) {
                                combinedList.add(epg);
                                break;
                            }
                        }
                    }
                }
            }

        } else {

            for (int i = 0; i < mChannelData.size(); i++) {
                combinedList.add(mChannelData.get(i));
                for (int j = 0; j < mChannelData.get(i).getChannels().size(); j++) {
                    boolean find = false;
                    for (int k = 0; k < epgList.size(); k++) {
                        if (epgList.get(k).getNetworkCode().equals(mChannelData.get(i).getChannels().get(j).getNetworkCode())) {
                            // An Epg with no programmes or an empty list counts as missing, so it
                            // yields null and later a blank row rather than nothing.
                            if (epgList.get(k).getProgrammes() != null && epgList.get(k).getProgrammes().size() > 0) {
                                find = true;
                                combinedList.add(epgList.get(k));
                            }
                            break;
                        }
                    }
                    if (!find) {
                        combinedList.add(null);
                    }
                }
            }
        }


        return combinedList;
    }


    /**
     * Removes from mChannelData every channel whose network code matches no Epg, then drops libs
     * left with no channels. The misses are found by scanning allServerChannels and removed by lib
     * id, live channel id and network code, because the copied objects are distinct from the
     * scanned ones.
     */
    private void filterChannel(List<Epg> epgList) {

        List<FilterChannelMap> mFilterChannelMapList = new ArrayList<>();
        boolean find = false;
        for (int m = 0; m < allServerChannels.size(); m++) {
            for (int l = 0; l < allServerChannels.get(m).getChannels().size(); l++) {
                find = false;
                for (int n = 0; n < epgList.size(); n++) {
                    if (epgList.get(n).getNetworkCode().equals(allServerChannels.get(m).getChannels().get(l).getNetworkCode())) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    mFilterChannelMapList.add(new FilterChannelMap(
                            allServerChannels.get(m).getChannels().get(l).getLibId(),
                            allServerChannels.get(m).getChannels().get(l).getLiveChannelId(),
                            allServerChannels.get(m).getChannels().get(l).getNetworkCode()));
                }
            }
        }

        if (mFilterChannelMapList.size() > 0) {
            for (FilterChannelMap mFilterChannelMap : mFilterChannelMapList) {
                for (LibChannel libChannel : mChannelData) {
                    Iterator<Channel> it = libChannel.getChannels().iterator();
                    while (it.hasNext()) {
                        Channel channel = it.next();
                        if (channel.getLibId() == mFilterChannelMap.libId && channel.getLiveChannelId() == mFilterChannelMap.channelId && channel.getNetworkCode().equals(mFilterChannelMap.networkCode)) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while the channel list is being
                            // walked.
                            it.remove();
                        }
                    }
                }
            }
        }

        // Drops emptied libs so that no header without channels reaches the list builders.
        Iterator<LibChannel> it = mChannelData.iterator();
        while (it.hasNext()) {
            LibChannel libChannel = it.next();
            if (libChannel.getChannels().size() == 0) {
                it.remove();
            }
        }

    }


    /**
     * Works like combineList, but a lib header is added only when at least one of its channels is
     * kept. For lib A with c1 catch-up and c2 not, filtering gives [A, c1] and records c2 in
     * mFilterBeanList; a lib holding only c2 adds nothing. Null libs and null channel lists are
     * skipped.
     */
    private List<Object> combineDataList(List<LibChannel> libChannelList, boolean isFilterdChannel) {
        List<Object> combinedList = new ArrayList<>();
        mFilterBeanList = new ArrayList<>();
        for (int i = 0; i < libChannelList.size(); i++) {
            LibChannel libChannel = libChannelList.get(i);
            boolean findLibChannelBean = false;
            if (libChannelList.get(i) != null && libChannelList.get(i).getChannels() != null) {
                for (int j = 0; j < libChannelList.get(i).getChannels().size(); j++) {
                    if (isFilterdChannel) {
                        if (libChannelList.get(i).getChannels().get(j).getIsCatchup()) {
                            if (!findLibChannelBean) {
                                findLibChannelBean = true;
                                combinedList.add(libChannel);
                            }
                            combinedList.add(libChannelList.get(i).getChannels().get(j));
                        } else {
                            mFilterBeanList.add(new FilterBean(
                                    libChannelList.get(i).getChannels().get(j).getNetworkCode(),
                                    libChannelList.get(i).getChannels().get(j).getLibId(),
                                    libChannelList.get(i).getChannels().get(j).getDisplayNum()));
                        }
                    } else {
                        if (!findLibChannelBean) {
                            findLibChannelBean = true;
                            combinedList.add(libChannel);
                        }
                        combinedList.add(libChannelList.get(i).getChannels().get(j));
                    }
                }

            }
        }
        return combinedList;

    }

    /**
     * Header list for the channel fetch: every lib is added as a header, even a null one or one
     * with no kept channel, followed by its channels, keeping only catch-up ones when filtering.
     * For lib B with only non-catch-up channels and filtering on, the result still holds B, and
     * each of its channels goes to mFilterBeanList.
     */
    private List<Object> combineList(List<LibChannel> libChannelList, boolean isFilterdChannel) {
        List<Object> combinedList = new ArrayList<>();
        mFilterBeanList = new ArrayList<>();
        for (int i = 0; i < libChannelList.size(); i++) {
            LibChannel libChannel = libChannelList.get(i);
            combinedList.add(libChannel);
            if (libChannelList.get(i) != null && libChannelList.get(i).getChannels() != null) {
                for (int j = 0; j < libChannelList.get(i).getChannels().size(); j++) {
                    if (isFilterdChannel) {
                        if (libChannelList.get(i).getChannels().get(j).getIsCatchup()) {
                            combinedList.add(libChannelList.get(i).getChannels().get(j));
                        } else {
                            mFilterBeanList.add(new FilterBean(
                                    libChannelList.get(i).getChannels().get(j).getNetworkCode(),
                                    libChannelList.get(i).getChannels().get(j).getLibId(),
                                    libChannelList.get(i).getChannels().get(j).getDisplayNum()));
                        }
                    } else {
                        combinedList.add(libChannelList.get(i).getChannels().get(j));
                    }
                }
            }
        }
        return combinedList;

    }

    /**
     * Returns true when mFilterBeanList holds an entry with the same lib id, network code and
     * display number, and false when that list is missing or empty.
     */
    private boolean containFilter(int libId, String networkCode, int displayNum) {
        boolean find = false;
        if (mFilterBeanList == null || mFilterBeanList.size() <= 0) {
            return false;
        }
        for (FilterBean filterBean : mFilterBeanList) {
            if (filterBean.getLibId() == libId && filterBean.getNetworkCode().equals(networkCode) && filterBean.getDisplayNum() == displayNum) {
                find = true;
                break;
            }
        }
        return find;
    }


    /**
     * Key of a skipped non-catch-up channel, made of network code, lib id and display number,
     * which containFilter matches against.
     */
    private class FilterBean {
        String networkCode;
        int libId;
        int displayNum;

        public FilterBean(String networkCode, int libId, int displayNum) {
            this.networkCode = networkCode;
            this.libId = libId;
            this.displayNum = displayNum;
        }

        public int getDisplayNum() {
            return displayNum;
        }

        public void setDisplayNum(int displayNum) {
            this.displayNum = displayNum;
        }

        public String getNetworkCode() {
            return networkCode;
        }

        public void setNetworkCode(String networkCode) {
            this.networkCode = networkCode;
        }

        public int getLibId() {
            return libId;
        }

        public void setLibId(int libId) {
            this.libId = libId;
        }
    }

    /**
     * Key of a channel without a guide entry, which filterChannel uses to find the matching copied
     * channel.
     */
    private static class FilterChannelMap {
        private int libId;
        private int channelId;
        private String networkCode;

        FilterChannelMap(int libId, int channelId, String networkCode) {
            this.libId = libId;
            this.channelId = channelId;
            this.networkCode = networkCode;
        }
    }

    /**
     * Round-trips the list through Java serialization into a byte array and back, yielding new
     * element objects. The list and everything it holds must be serializable, or writeObject
     * throws. The unchecked cast relies on the stream holding exactly what was written.
     */
    private <T> List<T> deepCopy(List<T> original) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(original);

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);

        return ((List<T>) objectInputStream.readObject());
    }

}
