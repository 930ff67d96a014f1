/*
 * Jackson model for one timed event record with dfn, part number, event time, ad type and action.
 * Records sort by event time through compareTo. startTime and loadTime are kept only in memory,
 * because the class-level JsonIgnoreProperties leaves them out when reading and when writing JSON.
 */
package com.cydara.timelogmanager.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties({"startTime", "loadTime"})
public class Content2 implements Comparable<Content2> {
    private String dfn;
    private String part_num;
    // Boxed, so it stays null until setEvent_time is called, while the setter itself takes a
    // primitive int.
    private Integer event_time;
    private String ad_type;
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

    public String getPart_num() {
        return part_num;
    }

    public void setPart_num(String part_num) {
        this.part_num = part_num;
    }

    public Integer getEvent_time() {
        return event_time;
    }

    public void setEvent_time(int event_time) {
        this.event_time = event_time;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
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
    public String toString() {
        return "Content{" +
                "dfn='" + dfn + '\'' +
                ", part_num='" + part_num + '\'' +
                ", event_time=" + event_time +
                ", ad_type='" + ad_type + '\'' +
                ", action='" + action + '\'' +
                ", startTime=" + startTime +
                ", loadTime=" + loadTime +
                '}';
    }

    @Override
    public int compareTo(Content2 o) {
        // Sorts by event_time in ascending order, so a record at 5 comes before one at 12. If
        // either record has a null event_time, this throws NullPointerException, so only records
        // whose time is set can be sorted.
        return this.getEvent_time().compareTo(o.getEvent_time());
    }
}
