/*
 * Describes one chapter of a video with an in_time, an out_tie, a name and a description, mapped
 * by Gson through @SerializedName; Video holds a list of these.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoChapter implements Serializable {
    @SerializedName("in_time")
    @Expose
    private Integer inTime;
    /**
     * The JSON key is out_tie, so the data must use exactly that spelling; inTime and outTie are
     * Integers, so a missing bound is null, and nothing here enforces an order between them.
     */
    @SerializedName("out_tie")
    @Expose
    private Integer outTie;
    @SerializedName("chapter_name")
    @Expose
    private String chapterName;
    @SerializedName("description")
    @Expose
    private String description;

    public VideoChapter() {
    }

    /**
     * Stores the values as given, without checking them.
     */
    public VideoChapter(Integer inTime, Integer outTie, String chapterName, String description) {
        this.inTime = inTime;
        this.outTie = outTie;
        this.chapterName = chapterName;
        this.description = description;
    }

    public Integer getInTime() {
        return inTime;
    }

    public void setInTime(Integer inTime) {
        this.inTime = inTime;
    }

    public Integer getOutTie() {
        return outTie;
    }

    public void setOutTie(Integer outTie) {
        this.outTie = outTie;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
