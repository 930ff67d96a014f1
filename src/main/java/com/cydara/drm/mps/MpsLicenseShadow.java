/*
 * Carries the data of a license response: an optional preview duration and the content and segment
 * ids held in a nested Extra record. The factory create turns the value kPreviewUnlimited (0) into
 * a null duration and keeps any other value. A null from previewDuration therefore stands for the
 * unlimited case.
 */
package com.cydara.drm.mps;

import android.support.annotation.Nullable;

public class MpsLicenseShadow {

    private static final long kPreviewUnlimited = 0L;

    @Nullable
    private final Long mbPreviewDuration;

    @Nullable
    private final Extra extra;

    protected MpsLicenseShadow(@Nullable Long previewDuration, Extra extra) {
        this.mbPreviewDuration = previewDuration;
        this.extra = extra;
    }

    @Nullable
    public Long previewDuration() {
        return mbPreviewDuration;
    }

    public String getContentId() {
        return extra.contentId;
    }

    public String getSegmentId() {
        return extra.segmentId;
    }

    static MpsLicenseShadow create(long duration, Extra extra) {
        Long previewDuration = null;
        // For example, create(0, e) gives previewDuration() == null, while create(30000, e) keeps
        // 30000.
        if(duration != kPreviewUnlimited) {
            previewDuration = duration;
        }
        return new MpsLicenseShadow(previewDuration, extra);
    }

    static class Extra {
        private final String contentId;
        private final String segmentId;

        Extra(String contentId, String segmentId) {
            this.contentId = contentId;
            this.segmentId = segmentId;
        }

    }

}
