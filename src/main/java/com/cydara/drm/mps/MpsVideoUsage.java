/*
 * Two usage kinds, each carrying a lowercase string form returned by the package-private getRepr.
 */
package com.cydara.drm.mps;

public enum MpsVideoUsage {

    Playback("playback"),
    Download("download");

    private final String repr;

    MpsVideoUsage(String repr) {
        this.repr = repr;
    }

    String getRepr() {
        return repr;
    }

}
