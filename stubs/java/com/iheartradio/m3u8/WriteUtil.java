package com.iheartradio.m3u8;

// Stand-in for the open-m3u8 fork's WriteUtil: the served one writes each byte with Integer.toHexString
// (no zero padding, sign-extended), which cannot be read back. Only the member LiveAdBreakLib uses.

import java.util.List;

public class WriteUtil {
    public static String writeHexadecimal(List<Byte> hex) {
        if (hex == null || hex.isEmpty()) throw new IllegalArgumentException("hex might not be null or empty!");
        StringBuilder out = new StringBuilder("0x");
        for (Byte b : hex) out.append(String.format("%02X", b));
        return out.toString();
    }
}
