package com.cydara.drm.mps;

public enum MpsAppKind {
    MyTVSuper("super"),
    MyTV4_0("mytv"),
    GOTV("gotv");
    // these strings are passed directly to native code.

    final private String repr;

    MpsAppKind(String repr) {
        this.repr = repr;
    }

    /**
     * This is package-private, so only code in com.cydara.drm.mps can read the value.
     */
    String getRepr() {
        return repr;
    }
}
