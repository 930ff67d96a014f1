/*
 * Gson-mapped EPG programme entry with a start time, names, a description, a list of on-air codes
 * and a duration, plus two catch-up times that carry no Gson annotations. The constructor sets
 * neither duration nor the catch-up times, so they stay 0 until their setters are called or
 * parsing fills them.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EpgProgramme implements Serializable {
    @SerializedName("start_datetime")
    @Expose
    private long startDateTime;

    @SerializedName("programme_name")
    @Expose
    private String programmeName;

    @SerializedName("programme_name_tc")
    @Expose
    private String programmeNameTc;

    @SerializedName("programme_desc")
    @Expose
    private String programmeDesc;

    /**
     * Stored and returned as given, and it stays null when on_air_code is absent from the JSON.
     */
    @SerializedName("on_air_code")
    @Expose
    private List<String> onAirCode;

    @Expose
    private long duration;

    private long catchupStartTime;
    private long catchupStopTime;

    public EpgProgramme() {
    }

    public EpgProgramme(long startDateTime, String programmeName, String programmeNameTc, String programmeDesc, List<String> onAirCode) {
        this.startDateTime = startDateTime;
        this.programmeName = programmeName;
        this.programmeNameTc = programmeNameTc;
        this.programmeDesc = programmeDesc;
        this.onAirCode = onAirCode;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getProgrammeName() {
        return programmeName;
    }

    public void setProgrammeName(String programmeName) {
        this.programmeName = programmeName;
    }

    public String getProgrammeNameTc() {
        return programmeNameTc;
    }

    public void setProgrammeNameTc(String programmeNameTc) {
        this.programmeNameTc = programmeNameTc;
    }

    public String getProgrammeDesc() {
        return programmeDesc;
    }

    public void setProgrammeDesc(String programmeDesc) {
        this.programmeDesc = programmeDesc;
    }

    public List<String> getOnAirCode() {
        return onAirCode;
    }

    public void setOnAirCode(List<String> onAirCode) {
        this.onAirCode = onAirCode;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCatchupStartTime() {
        return catchupStartTime;
    }

    public void setCatchupStartTime(long catchupStartTime) {
        this.catchupStartTime = catchupStartTime;
    }

    public long getCatchupStopTime() {
        return catchupStopTime;
    }

    public void setCatchupStopTime(long catchupStopTime) {
        this.catchupStopTime = catchupStopTime;
    }
}
