package com.google.android.gms.cast.tv;

/** Stand-in for play-services-cast-tv's SenderDisconnectedEventInfo (not served). */
public class SenderDisconnectedEventInfo {
    private final SenderInfo senderInfo;
    private final int disconnectReason;

    public SenderDisconnectedEventInfo(SenderInfo senderInfo, int disconnectReason) {
        this.senderInfo = senderInfo;
        this.disconnectReason = disconnectReason;
    }

    public SenderInfo getSenderInfo() {
        return senderInfo;
    }

    public int getDisconnectReason() {
        return disconnectReason;
    }
}
