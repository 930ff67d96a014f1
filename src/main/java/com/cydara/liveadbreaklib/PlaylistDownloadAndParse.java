package com.cydara.liveadbreaklib;

import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.ParseException;
import com.iheartradio.m3u8.ParsingMode;
import com.iheartradio.m3u8.PlaylistException;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.data.Playlist;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Downloads a playlist, following at most maxRedirect redirects, and parses it (leniently: the date ranges
 * stay in the playlist). Answers on the calling thread.
 */
class PlaylistDownloadAndParse {
    enum ERROR { TIMEOUT, TOO_MANY_REDIRECTS, IO_ERROR, PARSE_ERROR }

    interface Callback {
        void onDone(Playlist playlist, Map<String, List<String>> headers, boolean redirected, String url);
        void onHTTPError(int respCode, boolean redirected, String url);
        void onOtherError(ERROR error, String message, boolean redirected, String url);
    }

    private final String LOGTAG;

    PlaylistDownloadAndParse(String logTag) {
        LOGTAG = logTag;
    }

    /** @param timeoutMs connect and read timeout, below 0 for none */
    void startDownloadAndParse(String url, int maxRedirect, long timeoutMs, Callback callback) {
        boolean redirected = false;
        try {
            for (int redirects = 0; ; redirects++) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout((int) Math.max(timeoutMs, 0));
                conn.setReadTimeout((int) Math.max(timeoutMs, 0));
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                if (code / 100 == 3 && location != null) {
                    conn.disconnect();
                    if (redirects >= maxRedirect) {
                        callback.onOtherError(ERROR.TOO_MANY_REDIRECTS, "after " + redirects + " redirects", redirected, url);
                        return;
                    }
                    url = new URL(new URL(url), location).toString();
                    redirected = true;
                    continue;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    callback.onHTTPError(code, redirected, url);
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                }
                Format format = body.toString("UTF-8").startsWith("#EXTM3U") ? Format.EXT_M3U : Format.M3U;
                Playlist playlist = new PlaylistParser(new ByteArrayInputStream(body.toByteArray()), format, Encoding.UTF_8, ParsingMode.LENIENT).parse();
                callback.onDone(playlist, conn.getHeaderFields(), redirected, url);
                return;
            }
        } catch (SocketTimeoutException e) {
            callback.onOtherError(ERROR.TIMEOUT, LOGTAG + ": " + e.getMessage(), redirected, url);
        } catch (ParseException | PlaylistException e) {
            callback.onOtherError(ERROR.PARSE_ERROR, LOGTAG + ": " + e.getMessage(), redirected, url);
        } catch (IOException e) {
            callback.onOtherError(ERROR.IO_ERROR, LOGTAG + ": " + e.getMessage(), redirected, url);
        }
    }
}
