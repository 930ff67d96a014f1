package com.cydara.bbcmembership.global;

/**
 * Its body is empty, so exceptions routed here produce no output.
 */
public class ExceptionLogWrapper {

    public static void log(Throwable exception)
    {
        // For logging error only.
    }

}
