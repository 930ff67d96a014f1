/*
 * Opens an HTTP input stream, following a limited number of 301, 302, 303 and 307 redirects by
 * hand, and reports the outcome through a DownloadCallback. The public getDownloadInputStream
 * starts a HandlerThread, and a task posted to it runs the private recursive fetch on a
 * single-thread executor and waits for it within the timeout. Errors found after start-up are
 * reported on the HandlerThread and followed by close. A ready stream is handed over on the
 * executor thread. Each instance serves one request: a second call is refused with
 * NOT_NEW_OR_CLOSED, or with CLOSED once close has run.
 */
package com.cydara.httpdownloadwithredirect;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HTTPDownloadWithRedirect {

    /**
     * Sequence number taken from the static counter; it appears in the thread name and in log
     * lines.
     */
    private final long id;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    private ExecutorService mExService = null;
    private final Object mExserviceLock = new Object();
    private HttpURLConnection mUrlConnection = null;
    private BufferedInputStream mInputStream = null;
    private static long nextId = 0;
    private FutureTask<Void> mFutureTask;
    /**
     * Set only by close and never cleared. It is checked before each callback, so callbacks are
     * skipped once it is set, and it also makes getDownloadInputStream refuse the instance.
     */
    private boolean mIsClosed = false;
    private String LOGTAG;

      public enum ERROR {
        TIMEOUT,
        URL_EMPTY_OR_NULL,
        CLOSED,
        NOT_NEW_OR_CLOSED,
        INTERNAL_ERROR,
        NO_LOCATION_HEADER_ON_REDIRECT,
        MAX_REDIRECT_REACHED
    };

    public HTTPDownloadWithRedirect() {
        this(null);
    }
    /**
     * A null tag falls back to the simple class name.
     */
    public HTTPDownloadWithRedirect(String LOGTAG) {
        if (LOGTAG == null)
            this.LOGTAG = HTTPDownloadWithRedirect.class.getSimpleName();
        else
            this.LOGTAG = LOGTAG;
        this.id = nextId;
        nextId++;
    }

    public interface DownloadCallback {
        // this callback can happen on different thread from the thread where getDownloadInputStream() was called
        // dont do heavy operation in the callback
        void onInputStreamReady(BufferedInputStream inputStream, Map<String, List<String>> responseHeaders, boolean redirected, String toUrl);

        /**
         * Called for any status other than 200 or a followed redirect; toUrl is the URL that
         * returned that status.
         */
        void onHTTPError(int httpErrorCode, boolean redirected, String toUrl);

        /**
         * message is null for every error except INTERNAL_ERROR and
         * NO_LOCATION_HEADER_ON_REDIRECT.
         */
        void onOtherError(ERROR error, String message, boolean redirected, String toUrl);
    }

    /**
     * Returns at once and reports the result later through callback. A negative timeout waits
     * without limit; otherwise it is in milliseconds, counted from this call, and covers the whole
     * redirect chain. With maxRedirect 0, any 3xx response yields MAX_REDIRECT_REACHED.
     */
    public void getDownloadInputStream(final String currentUrl, final int maxRedirect, final long timeout, final DownloadCallback callback) {
        if (currentUrl == null || currentUrl.trim().length() == 0) {
            if (callback != null)
                callback.onOtherError(ERROR.URL_EMPTY_OR_NULL, null,false, currentUrl);
            return;
        }
        if (mIsClosed) {
            if (callback != null)
                callback.onOtherError(ERROR.CLOSED, null,false, currentUrl);
            return;
        }
        // A handler or thread exists only after an earlier call, so a second request on the same
        // instance is rejected here.
        if (mHandler != null || mHandlerThread != null) {
            if (callback != null)
                callback.onOtherError(ERROR.NOT_NEW_OR_CLOSED, null,false, currentUrl);
            return;
        }
        // Taken before thread start-up, so the time spent setting up the thread and executor
        // counts against the timeout.
        final long methodStartTime = SystemClock.elapsedRealtime();
        synchronized (this) {
            // The thread name mixes the URL hash, a random int and the id; the thread runs at
            // background priority.
            mHandlerThread = new HandlerThread("T" + currentUrl.hashCode() + new Random().nextInt() + this.id, Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
            // This task runs on the HandlerThread and blocks it while it waits on the future.
            // Error reports and close calls posted by the fetch therefore run only after the wait
            // ends.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // this is done in background thread, not UI
                    mFutureTask = new FutureTask<Void>(new Callable<Void>() {
                        @Override
                        public Void call() {
                            getDownloadInputStream(currentUrl, false, maxRedirect, callback);
                            return null;
                        }
                    });
                    synchronized (HTTPDownloadWithRedirect.this) {
                        // The fetch runs on its own executor thread so that a timed get can give
                        // up while the network call is still blocked.
                        mExService = Executors.newSingleThreadExecutor();
                        mExService.execute(mFutureTask);
                    }
                    try {
                        if (timeout >= 0) {
                            // Example: with timeout 5000 and 1200 ms spent in setup, the wait is
                            // 3800 ms. If setup used up the whole budget, TIMEOUT is reported
                            // without waiting.
                            long remainingTime = methodStartTime + timeout - SystemClock.elapsedRealtime();
                            if (remainingTime > 0)
                                mFutureTask.get(remainingTime, TimeUnit.MILLISECONDS);
                            else {
                                if (callback != null) {
                                    if (!mIsClosed)
                                        callback.onOtherError(ERROR.TIMEOUT, null, false, currentUrl);
                                }
                                close();
                            }
                        } else
                            mFutureTask.get();
                    } catch (TimeoutException e) { // cancel the task
                        // Reached when the fetch outlives the remaining time. close then cancels
                        // the future and tears down the connection.
                        if (callback != null) {
                            if (!mIsClosed)
                                callback.onOtherError(ERROR.TIMEOUT, null, false, currentUrl);
                        }
                        close();
                    } catch (Exception e) {
                        // Covers a cancelled or interrupted wait and anything thrown out of the
                        // fetch. When close caused it, mIsClosed is already set and nothing is
                        // reported.
                        if (callback != null) {
                            if (!mIsClosed)
                                callback.onOtherError(ERROR.INTERNAL_ERROR, "Exception " + e.getMessage(), false, currentUrl);
                        }
                        close();
                    }
                }
            });
        }
    }

    // this is not main thread
    private void getDownloadInputStream(final String currentUrl, final boolean isRedirect, final int maxRedirect, final DownloadCallback callback) {
        Log.d(LOGTAG, "HTTPDownloadWithRedirect.getDownloadInputStream(" + currentUrl + ", " + isRedirect + ", " + maxRedirect + ", callback) " + id);
        // Stops the redirect chain if close ran between hops.
        if (mIsClosed)
            return;
        try {
            URL urlObj = new URI(currentUrl).toURL();
            Proxy proxy = null;
            try {
                // Uses the first proxy the system selector offers for this URI. Any failure leaves
                // proxy null, and the connection then opens without an explicit proxy.
                proxy = ProxySelector.getDefault().select(urlObj.toURI()).get(0);
            } catch (Exception e) {
            }
            if (proxy == null)
                mUrlConnection = (HttpURLConnection) urlObj.openConnection();
            else
                mUrlConnection = (HttpURLConnection) urlObj.openConnection(proxy);

            // set to false in order to read the Location header, rather than accessing it and maybe getting an error in onHTTPError()
            mUrlConnection.setInstanceFollowRedirects(false);

            mUrlConnection.connect();
            final int code = mUrlConnection.getResponseCode();
            // On a 200 response the stream goes straight to the callback on the executor thread,
            // unlike the error paths, which post to the handler.
            if (code == HttpURLConnection.HTTP_OK) { // connection success 200
                mInputStream = new BufferedInputStream(mUrlConnection.getInputStream());
                if (callback != null) {
                    if (!mIsClosed)
                        callback.onInputStreamReady(mInputStream, mUrlConnection.getHeaderFields(), isRedirect, currentUrl);
                }
                // The posted close shuts mInputStream and disconnects. It runs after
                // onInputStreamReady returns and the blocked wait ends, so the stream stays open
                // only until then.
                synchronized (this) {
                    if (mHandler != null) {
                        if (!mIsClosed) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HTTPDownloadWithRedirect.this.close();
                                }
                            });
                        }
                    }
                }
            } else if (code == HttpURLConnection.HTTP_MOVED_PERM // redirection code 3xx
                    || code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_SEE_OTHER
                    || code == 307) {
                // Example: maxRedirect 2 allows two hops. A third 3xx arrives with maxRedirect 0
                // and yields MAX_REDIRECT_REACHED.
                if (maxRedirect > 0) {
                    // Get redirect url from "location" header field
                    String newUrl = mUrlConnection.getHeaderField("Location");
                    Log.d(LOGTAG, "HTTPDownloadWithRedirect.getDownloadInputStream Location " + newUrl + " " + code + " " + id);
                    if (newUrl == null) {
                        synchronized (this) {
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            if (!mIsClosed)
                                                callback.onOtherError(ERROR.NO_LOCATION_HEADER_ON_REDIRECT, "HTTP " + code + " redirection", isRedirect, currentUrl);
                                        }
                                        HTTPDownloadWithRedirect.this.close();
                                    }
                                });
                            }
                        }
                    } else {
                        // The finished connection is dropped before the next hop, so
                        // mUrlConnection only refers to the request in progress.
                        mUrlConnection.disconnect();
                        mUrlConnection = null;
                        newUrl = new URI(currentUrl).resolve(newUrl).toASCIIString();
                        // Recursion depth is bounded by maxRedirect. isRedirect turns true, so
                        // every later callback marks its URL as redirected.
                        getDownloadInputStream(newUrl, true, maxRedirect - 1, callback);
                    }
                } else {
                    synchronized (this) {
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        if (!mIsClosed)
                                            callback.onOtherError(ERROR.MAX_REDIRECT_REACHED, null, isRedirect, currentUrl);
                                    }
                                    HTTPDownloadWithRedirect.this.close();
                                }
                            });
                        }
                    }
                }
            } else { // connection failed
                // Any other status reaches here, including other 2xx codes and 3xx codes such as
                // 308, and goes to onHTTPError with that code.
                synchronized (this) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    if (!mIsClosed)
                                        callback.onHTTPError(code, isRedirect, currentUrl);
                                }
                                HTTPDownloadWithRedirect.this.close();
                            }
                        });
                    }
                }
            }
        } catch (final Exception e) {
            // Covers bad URIs, I/O failures and non-HTTP URLs that fail the cast to
            // HttpURLConnection. As with other errors, the report is posted to the handler and
            // followed by close.
            e.printStackTrace();
            synchronized (this) {
                // mHandler is null once close has run, and in that case nothing is reported.
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (!mIsClosed)
                                    callback.onOtherError(ERROR.INTERNAL_ERROR, "Exception " + e.getMessage(), isRedirect, currentUrl);
                            }
                            HTTPDownloadWithRedirect.this.close();
                        }
                    });
                }
            }
        }
    }

    // close() called and return immediately.
    public void close() {
        Log.d(LOGTAG, "HTTPDownloadWithRedirect.close() " + id);
        // Repeated calls return here. The flag set next also suppresses any callback still
        // pending.
        if (mIsClosed)
            return;
        mIsClosed = true;
        FutureTask<Void> futureTask = mFutureTask;
        if (futureTask != null) {
            // cancel(true) interrupts the executor thread if the fetch is still running.
            futureTask.cancel(true);
            mFutureTask = null;
        }
        synchronized (this) {
            // Closing the stream and disconnecting can block on the network, so they run on a new
            // thread and close does not wait for them. The executor is then shut down with
            // shutdownNow and dropped.
            if (mExService != null && mExService.isShutdown() == false)
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInputStream != null) {
                            try {
                                mInputStream.close();
                            } catch (Exception e2) {
                            }
                            mInputStream = null;
                        }
                        if (mUrlConnection != null) {
                            try {
                                mUrlConnection.disconnect();
                                mUrlConnection = null;
                            } catch (Exception e2) {
                            }
                        }
                        synchronized (HTTPDownloadWithRedirect.this) {
                            if (mExService != null) {
                                mExService.shutdownNow();
                                mExService = null;
                            }
                        }
                    }
                }).start();
        }
        synchronized (this) {
            if (mHandler != null) {
                // Drops every queued message, including error reports not yet delivered. The quit
                // is then queued behind any task currently running, such as the blocked wait.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (HTTPDownloadWithRedirect.this) {
                            // quitSafely, where available, lets messages already due finish first;
                            // older versions fall back to quit.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                mHandlerThread.quitSafely();
                            } else {
                                mHandlerThread.quit();
                            }
                            mHandlerThread = null;
                        }
                    }
                });
                // With mHandler cleared, later error paths skip posting, and together with
                // mIsClosed this marks the instance as used.
                mHandler = null;
            }
        }
    }
}
