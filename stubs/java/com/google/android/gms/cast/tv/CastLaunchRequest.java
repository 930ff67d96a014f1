package com.google.android.gms.cast.tv;

/** Stand-in for play-services-cast-tv's CastLaunchRequest (not served). */
public class CastLaunchRequest {
}
