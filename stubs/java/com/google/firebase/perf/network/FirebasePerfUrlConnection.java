package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Stand-in for Firebase Performance's URL instrumentation (firebase-perf, not served): pass-through. */
public final class FirebasePerfUrlConnection {
    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
