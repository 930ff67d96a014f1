package com.cydara.standin;

/** Stand-in for the content, user, recommendation, BOSS, geo, search, heartbeat and speed-test servers. */
final class ContentStandIn implements StandIn.Backend {
    private final Catalogue data;

    ContentStandIn(Catalogue data) {
        this.data = data;
    }

    @Override
    public StandIn.Reply answer(StandIn.Request r) {
        return null;
    }
}
