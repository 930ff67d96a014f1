/*
 * Empty marker interface that adapter interfaces in this package extend, such as MpsNexAdapter.
 */
package com.cydara.drm.mps;

public interface MpsNativeAdapter {

}
