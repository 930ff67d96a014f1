package com.google.android.gms.cast.tv;

/** Stand-in for play-services-cast-tv's SenderInfo (not served). */
public class SenderInfo {
    private final String senderId;

    public SenderInfo(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId() {
        return senderId;
    }
}
