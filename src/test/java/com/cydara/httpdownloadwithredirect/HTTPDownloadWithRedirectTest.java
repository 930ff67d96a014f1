package com.cydara.httpdownloadwithredirect;

import static org.junit.Assert.assertEquals;

import com.cydara.standin.StandIn;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A download that follows the stand-in CDN's redirect, and one that may not follow it. */
@RunWith(RobolectricTestRunner.class)
public class HTTPDownloadWithRedirectTest {
    private static final String URL = "https://static.ott.example/cdn/hls/live.m3u8";

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    /** What the callback got: the body's start and the final URL, or the error. */
    private static String download(int maxRedirect) throws Exception {
        CompletableFuture<String> got = new CompletableFuture<>();
        new HTTPDownloadWithRedirect().getDownloadInputStream(URL, maxRedirect, 10_000, new HTTPDownloadWithRedirect.DownloadCallback() {
            @Override
            public void onInputStreamReady(BufferedInputStream in, Map<String, List<String>> headers, boolean redirected, String toUrl) {
                try {
                    got.complete(new String(in.readNBytes(7)) + " " + redirected + " " + toUrl);
                } catch (Exception e) {
                    got.completeExceptionally(e);
                }
            }

            @Override
            public void onHTTPError(int httpErrorCode, boolean redirected, String toUrl) {
                got.complete("HTTP " + httpErrorCode);
            }

            @Override
            public void onOtherError(HTTPDownloadWithRedirect.ERROR error, String message, boolean redirected, String toUrl) {
                got.complete(error.name());
            }
        });
        return got.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void followsTheRedirectToTheStream() throws Exception {
        assertEquals("#EXTM3U true https://static.ott.example/hls/live.m3u8", download(3));
    }

    @Test
    public void stopsAtTheRedirectLimit() throws Exception {
        assertEquals("MAX_REDIRECT_REACHED", download(0));
    }
}
