package com.cydara.crc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native library's value of a time is that of its milliseconds written out (a stand-in library here). */
@RunWith(RobolectricTestRunner.class)
public class CrcHelperTest {
    @Test
    public void aTimeIsSignedAsItsMilliseconds() {
        CrcHelper crc = new CrcHelper(RuntimeEnvironment.getApplication());
        assertEquals(crc.getEncyptedValue("1765400000000"), crc.getEncyptedValue(1765400000000L));
        assertNotEquals(crc.getEncyptedValue("1765400000000"), crc.getEncyptedValue(1765400000001L));
    }
}
