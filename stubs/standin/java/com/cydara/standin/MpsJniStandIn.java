package com.cydara.standin;

import android.content.Context;
import android.provider.Settings;

import com.cydara.drm.mps.MpsContext;
import com.cydara.drm.mps.MpsNexAdapter;
import com.facebook.soloader.SoLoader;
import com.nexstreaming.nexplayerengine.NexPlayer;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Plain stand-in for the MPS DRM native library libmps_jni, which {@link MpsContext} loads through SoLoader and
 * whose native methods it calls: a Robolectric shadow of those methods (robolectric.properties names it). The
 * library "loads", a session is a number, every setting is taken, the device id is the Android id, attaching a
 * player succeeds. No license traffic, so no callbacks.
 */
@Implements(MpsContext.class)
public class MpsJniStandIn {
    private static final AtomicLong sessions = new AtomicLong();

    @Implementation
    protected static void __staticInitializer__() {
        standInLibraries();
        Shadow.directInitialize(MpsContext.class);
    }

    /** SoLoader loads every native library but the ones these shadows stand in for (mps_jni, stream_crc_jni). */
    static void standInLibraries() {
        SoLoader.setSystemLoadLibraryWrapper(name -> {
            if (!name.equals("mps_jni") && !name.equals("stream_crc_jni")) System.loadLibrary(name);
        });
    }

    @Implementation
    protected static long newNative() {
        return sessions.incrementAndGet();
    }

    @Implementation
    protected static boolean deleteNative(long thizNative) {
        return true;
    }

    @Implementation
    protected static void willChangeVideoNative(long thizNative, String oldVideoId) {
    }

    @Implementation
    protected static void shallStoreLicensesLocallyNative(long thizNative, boolean shallStore) {
    }

    @Implementation
    protected static void useLocalLicensesOnlyNative(long thizNative, boolean onlyUseLocalLicenses) {
    }

    @Implementation
    protected static void setLicenseStoreBaseDirNative(long thizNative, String baseDir) {
    }

    @Implementation
    protected static void removeStoredLicenseNative(long thizNative, String cCode, String segId) {
    }

    @Implementation
    protected static void setClientIdentityNative(long thizNative, String username, String deviceId, String deviceModel,
                                                  String systemVersion, String mode) {
    }

    @Implementation
    protected static void setAppKindReprNative(long thizNative, String appKindRepr) {
    }

    @Implementation
    protected static String askForUniqueDeviceIdNative(Context androidContext, boolean useCustomDeviceId) {
        return "ANDROID_ID:" + Settings.Secure.getString(androidContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Implementation
    protected static int attachNexPlayerNative(long thizNative, Context androidContext, NexPlayer player, MpsNexAdapter adapter) {
        return 0;
    }
}
