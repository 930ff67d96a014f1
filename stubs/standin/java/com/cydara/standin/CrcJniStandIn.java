package com.cydara.standin;

import com.cydara.crc.CrcHelper;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Plain stand-in for the native library libstream_crc_jni, which {@link CrcHelper} loads through SoLoader: a
 * Robolectric shadow (robolectric.properties names it) whose encrypt() gives the value's CRC-32 in hex.
 */
@Implements(CrcHelper.class)
public class CrcJniStandIn {
    @Implementation
    protected static void __staticInitializer__() {
        MpsJniStandIn.standInLibraries();
        Shadow.directInitialize(CrcHelper.class);
    }

    @Implementation
    protected String encrypt(String value) {
        CRC32 crc = new CRC32();
        crc.update(value.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }
}
