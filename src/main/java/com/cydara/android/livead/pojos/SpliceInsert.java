package com.cydara.android.livead.pojos;

public class SpliceInsert extends SpliceCommand {

    private int spliceEventID;
    private boolean outOfNetworkIndicator;
    private SpliceTime spliceTime = new SpliceTime();
    private int uniqueProgramID;
    private int availNum;

    public int getSpliceEventID() {
        return spliceEventID;
    }

    public void setSpliceEventID(int spliceEventID) {
        this.spliceEventID = spliceEventID;
    }

    public boolean isOutOfNetworkIndicator() {
        return outOfNetworkIndicator;
    }

    public void setOutOfNetworkIndicator(boolean outOfNetworkIndicator) {
        this.outOfNetworkIndicator = outOfNetworkIndicator;
    }

    public SpliceTime getSpliceTime() {
        return spliceTime;
    }

    public int getUniqueProgramID() {
        return uniqueProgramID;
    }

    public void setUniqueProgramID(int uniqueProgramID) {
        this.uniqueProgramID = uniqueProgramID;
    }

    public int getAvailNum() {
        return availNum;
    }

    public void setAvailNum(int availNum) {
        this.availNum = availNum;
    }
}
