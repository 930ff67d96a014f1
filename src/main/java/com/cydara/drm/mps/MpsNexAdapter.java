/*
 * Callbacks for a preview nearing its end and for a license response, which comes with its result
 * and shadow.
 */
package com.cydara.drm.mps;

public interface MpsNexAdapter extends MpsNativeAdapter {

    void willFinishPreviewing(long remaining);

    void didReceiveLicenseResponse(MpsResult ret, MpsLicenseShadow shadow);

}
