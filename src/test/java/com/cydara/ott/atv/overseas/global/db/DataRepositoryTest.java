package com.cydara.ott.atv.overseas.global.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydara.go.bean.Profile;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.db.entity.SavedProfile;
import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The signed-in profile is kept (Utils.setProfileRelatedValue after login) and cleared at logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class DataRepositoryTest {

    @Test
    public void theProfileIsKeptUntilLogoutClearsIt() throws Exception {
        Profile profile = new Gson().fromJson("{\"customer\":{\"id\":1001,\"nickname\":\"Ann\"},"
                + "\"subscriptions\":[{\"effective_to\":\"2030-01-01 00:00:00\",\"libs\":[\"7\"]}]}", Profile.class);
        Utils.setProfileRelatedValue(AndroidTVApplication.instance, profile);

        SavedProfile saved = (SavedProfile) savedProfile();
        assertEquals(1001, saved.getCustomer().getId().intValue());
        assertEquals("Ann", saved.getCustomer().getNickname());
        assertEquals("2030-01-01 00:00:00", saved.getSubscriptions().get(0).getEffectiveTo());

        CountDownLatch deleted = new CountDownLatch(1);
        DataRepository.getInstance().deleteSavedProfile(deleted::countDown);
        assertTrue(deleted.await(5, TimeUnit.SECONDS));
        assertNull(savedProfile());
    }

    private static Object savedProfile() throws InterruptedException {
        Object[] result = {"none"};
        CountDownLatch got = new CountDownLatch(1);
        DataRepository.getInstance().getSavedProfile(r -> {
            result[0] = r;
            got.countDown();
        });
        assertTrue(got.await(5, TimeUnit.SECONDS));
        return result[0];
    }
}
