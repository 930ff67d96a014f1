/*
 * Describes a group of episodes by title, size, start offset and group id.
 */
package com.cydara.ott.atv.overseas.global.bean;

public class EpisodeGroupBean {
    private String mGroupTitle;
    private int mGroupSize;
    private int mStartOffset;
    private int mEpisodeGroupId;


    public EpisodeGroupBean(int episodeGroupId,String groupTitle, int groupSize, int startOffset) {
        mEpisodeGroupId =episodeGroupId;
        mGroupTitle = groupTitle;
        mGroupSize = groupSize;
        mStartOffset = startOffset;
    }

    /**
     * Leaves the group id at 0.
     */
    public EpisodeGroupBean(String groupTitle, int groupSize, int startOffset) {
        mGroupTitle = groupTitle;
        mGroupSize = groupSize;
        mStartOffset = startOffset;
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        mGroupTitle = groupTitle;
    }

    public int getGroupSize() {
        return mGroupSize;
    }

    public void setGroupSize(int groupSize) {
        mGroupSize = groupSize;
    }

    public int getStartOffset() {
        return mStartOffset;
    }

    public void setStartOffset(int startOffset) {
        mStartOffset = startOffset;
    }

    public int getEpisodeGroupId() {
        return mEpisodeGroupId;
    }

    public void setEpisodeGroupId(int episodeGroupId) {
        this.mEpisodeGroupId = episodeGroupId;
    }
}
