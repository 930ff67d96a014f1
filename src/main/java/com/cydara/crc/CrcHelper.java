/*
 * Wraps a native encrypt routine from a JNI library that SoLoader loads when the class
 * initializes.
 */
package com.cydara.crc;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import java.sql.Timestamp;

public class CrcHelper {
    private Context mContext;

    public CrcHelper(Context context) {
        mContext = context;
    }

    public String getEncyptedValue(String value){
        return encrypt(value);
    }

    public String getEncyptedValue(long input) {
        // Timestamp(input).getTime() returns the same milliseconds, so this encrypts the decimal
        // text of input.
        return encrypt(String.valueOf(new Timestamp(input).getTime()));
    }

    // Loads the native library that implements encrypt().
    static {
        SoLoader.loadLibrary("stream_crc_jni");
    }

    private native String encrypt(String value);
}
