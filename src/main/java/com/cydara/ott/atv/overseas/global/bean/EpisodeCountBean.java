/*
 * Holds an episode range for one episode id: start and end episode numbers, optional start and end
 * offsets, catch-up start and end numbers, and an empty flag. The three constructors differ only
 * in how many of these values they take, and any field a constructor skips stays 0 or false.
 */
package com.cydara.ott.atv.overseas.global.bean;

public class EpisodeCountBean {
    private int mEpisodeId;
    private int mStartEpisodesOffset;
    private int mEndEpisodesOffset;
    private int mStartEpisodes;
    private int mEndEpisodes;
    /**
     * No constructor fills the two catch-up numbers, so they stay 0 until their setters run.
     */
    private int mCatchStartEpisodeNumber;
    private int mCatchEndEpisodeNumber;
    private boolean isEmpty;


    /**
     * The offsets stay 0 and isEmpty stays false.
     */
    public EpisodeCountBean(int episodeId,int startEpisodes, int endEpisodes) {
        isEmpty=false;
        mEpisodeId = episodeId;
        mStartEpisodes = startEpisodes;
        mEndEpisodes = endEpisodes;
    }

    public EpisodeCountBean(int episodeId, int startEpisodesOffset, int endEpisodesOffset, int startEpisodes, int endEpisodes) {
        isEmpty=false;
        mEpisodeId = episodeId;
        mStartEpisodes = startEpisodes;
        mEndEpisodes = endEpisodes;
        mStartEpisodesOffset = startEpisodesOffset;
        mEndEpisodesOffset = endEpisodesOffset;
    }

    /**
     * The only constructor that can mark the range empty when the object is built.
     */
    public EpisodeCountBean(int episodeId, int startEpisodesOffset, int endEpisodesOffset, int startEpisodes, int endEpisodes,boolean isEmpty) {
        this.isEmpty=isEmpty;
        mEpisodeId = episodeId;
        mStartEpisodes = startEpisodes;
        mEndEpisodes = endEpisodes;
        mStartEpisodesOffset = startEpisodesOffset;
        mEndEpisodesOffset = endEpisodesOffset;
    }

    public int getEpisodeId() {
        return mEpisodeId;
    }

    public void setEpisodeId(int episodeId) {
        this.mEpisodeId = episodeId;
    }

    public int getStartEpisodes() {
        return mStartEpisodes;
    }

    public void setmStartEpisodes(int startEpisodes) {
        mStartEpisodes = startEpisodes;
    }

    public int getEndEpisodes() {
        return mEndEpisodes;
    }

    public void setEndEpisodes(int endEpisodes) {
        mEndEpisodes = endEpisodes;
    }


    /**
     * Returns mCatchStartEpisodeNumber, the same field that setCatchEpisodeNumber writes.
     */
    public int getCatchEpisodeNumber() {
        return mCatchStartEpisodeNumber;
    }

    public void setCatchEpisodeNumber(int catchEpisodeNumber) {
        mCatchStartEpisodeNumber = catchEpisodeNumber;
    }

    public int getCatchEndEpisodeNumber() {
        return mCatchEndEpisodeNumber;
    }

    public void setCatchEndEpisodeNumber(int catchEndEpisodeNumber) {
        mCatchEndEpisodeNumber = catchEndEpisodeNumber;
    }

    public int getStartEpisodesOffset() {
        return mStartEpisodesOffset;
    }
    public void setStartEpisodesOffset(int startEpisodesOffset) {
        mStartEpisodesOffset = startEpisodesOffset;
    }

    public int getEndEpisodesOffset() {
        return mEndEpisodesOffset;
    }

    public void setEndEpisodesOffset(int endEpisodesOffset) {
        mEndEpisodesOffset = endEpisodesOffset;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }
}
