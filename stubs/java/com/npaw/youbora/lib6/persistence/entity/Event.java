package com.npaw.youbora.lib6.persistence.entity;

/** Stand-in for the Youbora library's offline event row (not served), as the tree's EventDAO reads and writes it. */
public class Event {
    private final String jsonEvents;
    private final int offlineId;

    public Event(int uid, String jsonEvents, long dateUpdate, int offlineId) {
        this.jsonEvents = jsonEvents;
        this.offlineId = offlineId;
    }

    public String getJsonEvents() {
        return jsonEvents;
    }

    public int getOfflineId() {
        return offlineId;
    }
}
