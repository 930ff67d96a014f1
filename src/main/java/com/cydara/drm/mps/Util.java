/*
 * Checks that throw AssertionError with the given message on a false condition or a null object,
 * whether or not JVM assertions are enabled.
 */
package com.cydara.drm.mps;

class Util {

    static void ensure(boolean cond, String message) {
        if (! cond) throw new AssertionError(message);
    }

    static void ensureNotNull(Object obj, String message) {
        if (obj == null) {
            throw new AssertionError(message);
        }
    }

}
