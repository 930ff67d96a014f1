package com.cydara.timelogmanager.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties({"startTime", "loadTime"})
public class Target implements Comparable<Target> {
    @JsonProperty("dfn")
    private String dfn;
    @JsonProperty("part_num")
    private String partNum;
    @JsonProperty("event_time")
    private Integer eventTime;
    @JsonProperty("action")
    private String action;

    //excluded from JSON serialization
    private long startTime;

    //excluded from JSON serialization
    private long loadTime;

    public String getDfn() {
        return dfn;
    }

    public void setDfn(String dfn) {
        this.dfn = dfn;
    }

    public String getPartNum() {
        return partNum;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    public Integer getEventTime() {
        return eventTime;
    }

    public void setEventTime(int eventTime) {
        this.eventTime = eventTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    @Override
    public int compareTo(Target o) {
        return this.getEventTime().compareTo(o.getEventTime());
    }
}
