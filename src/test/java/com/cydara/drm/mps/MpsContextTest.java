package com.cydara.drm.mps;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydara.media.player.TVBMpsNexAdapter;
import com.nexstreaming.nexplayerengine.NexPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An MPS DRM session for a NexPlayer, configured as the player wrapper does (native library: MpsJniStandIn). */
@RunWith(RobolectricTestRunner.class)
public class MpsContextTest {

    @Test
    public void configuresANexSessionOnlyUnderItsLock() {
        Context app = RuntimeEnvironment.getApplication();
        MpsContext mps = MpsContext.getInstance();
        assertThrows(AssertionError.class, () -> mps.newNexConfiguration(app));

        MpsResult result;
        synchronized (mps) {
            result = mps.configureNex(mps.newNexConfiguration(app)
                    .withClientIdentity(MpsClientIdentity.buildFrom(MpsClientIdentity.newBuilder().withUsername("guest")
                            .withDeviceModel("tv").withSystemVersion("15").withMode(MpsVideoUsage.Playback)))
                    .withNexPlayer(new NexPlayer())
                    .withNexAdapter(new TVBMpsNexAdapter(app))
                    .withAppKind(MpsAppKind.GOTV)
                    .useCustomDeviceId(false));
            mps.setLicenseStore(app.getApplicationInfo().dataDir + "/store/");
        }
        assertTrue(result.isOk());
    }
}
