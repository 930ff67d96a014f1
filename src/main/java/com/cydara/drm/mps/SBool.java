/*
 * Empty marker interfaces Y and N nested under SBool, carrying no members.
 */
package com.cydara.drm.mps;

interface SBool {

    interface Y extends SBool {

    }

    interface N extends SBool {

    }

}
