package com.cydara.ott.atv.overseas.global.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydara.ott.atv.overseas.global.db.dao.RecommendationsChannelDao;
import com.cydara.ott.atv.overseas.global.db.entity.RecommendationsChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen channels the recommendation sync keeps: one row per provider channel, cleared on background. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void aChannelIsKeptOncePerProviderIdAndAllAreCleared() {
        RecommendationsChannelDao dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).recommendationsChannelDao();
        dao.deleteAllChannels();
        RecommendationsChannel top = new RecommendationsChannel("Top 10", "top10");
        top.setChannelId(7);
        dao.insertChannel(top);
        RecommendationsChannel recommendation = new RecommendationsChannel("For you", "recommendation");
        recommendation.setChannelId(8);
        dao.insertChannel(recommendation);

        top.setDisplayName("Top ten");
        dao.insertChannel(top);
        assertEquals(2, dao.getChannels().size());
        assertEquals("Top ten", dao.getChannels().get(0).getDisplayName());
        assertEquals("recommendation", dao.getChannels().get(1).getType());

        dao.deleteAllChannels();
        assertTrue(dao.getChannels().isEmpty());
    }
}
