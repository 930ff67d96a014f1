package com.cydara.android.livead.pojos;

public class SpliceTime {

    private boolean timeSpecifiedFlag;
    private long ptsTime;

    public boolean isTimeSpecifiedFlag() {
        return timeSpecifiedFlag;
    }

    public void setTimeSpecifiedFlag(boolean timeSpecifiedFlag) {
        this.timeSpecifiedFlag = timeSpecifiedFlag;
    }

    public long getPtsTime() {
        return ptsTime;
    }

    public void setPtsTime(long ptsTime) {
        this.ptsTime = ptsTime;
    }
}
