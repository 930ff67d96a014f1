/*
 * Collects independent static helpers for the player: device size checks and dp-to-pixel
 * conversion, time and date formatting, SAX parsing of an XML string into a caller's handler, a
 * fire-and-forget HTTP GET, URI query rewriting, hex digests, and a per-install device identifier.
 * getAndroidDeviceId fills the shared static str_uuid, which callers read after calling it, and it
 * relies on the nested Security digest. Each formatting helper builds a new Formatter or
 * SimpleDateFormat per call, so no formatter is shared.
 */
package com.cydara.media.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.nexstreaming.nexplayerengine.NexID3TagText;
import com.cydara.mediaplayer.R;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Util {

    public static final String TAG = Util.class.getSimpleName();

    /**
     * Result codes from vastXmlParse: success, a SAXException while parsing, or any other failure.
     */
    public static int XMLPARSE_FAIL = 0x0;
    public static int XMLPARSE_SUCCESS = 0x1;
    public static int XMLPARSE_EXCEPTION = 0x2;
    public static UUID uuid = null;
    public static String str_uuid = null;



    /**
     * A device counts as a tablet when its smallest width is at least 600dp on API 13 and above,
     * or when the diagonal from getScreenSize is at least 6.5 inches on older releases; any
     * exception yields false.
     */
    public static boolean isTabletDevice(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 13) { // 3.2 or late
                return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
            } else {
                double size = getScreenSize(context);
                return size >= 6.5;
            }
        } catch (Exception e) {
            // todo: log exception
            return false;
        }


    }

    /**
     * Estimates the physical diagonal in inches from pixel counts and per-axis dpi, e.g. 1080x1920
     * at 440 dpi gives 2.45 by 4.36 inches and a diagonal of about 5.0; returns 0 if the metrics
     * cannot be read.
     */
    public static float getScreenSize(Context activity) {

        try {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            return (float) Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));

        } catch (Throwable e) {
            Log.e(TAG, "deviceType:::exception is:::" + e.getMessage());
        }
        return 0;
    }

    /**
     * The cast truncates, so at density 2.75 a value of 10dp gives 27.5 and returns 27, whereas
     * dpToPx rounds the same input to 28.
     */
    public static int convertDipsToPx(Context c, float dps) {
        Resources resources = c.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, resources.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Uses H:MM:SS from one hour up, else MM:SS; e.g. 3725000 ms gives 3725 s, split into 1 h, 2
     * min and 5 s, so "1:02:05", and 65000 ms gives "01:05". Integer division drops sub-second
     * remainders.
     */
    public static String stringForTime(int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * With is_show_hour set the hours field is always printed and zero-padded, so 65000 ms gives
     * "00:01:05"; otherwise the one-argument form is used.
     */
    public static String stringForTime(int timeMs, boolean is_show_hour) {
        if (!is_show_hour) {
            return stringForTime(timeMs);
        }
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Formats an epoch-millisecond timestamp as 24-hour HH:mm in the default time zone, returning
     * null if formatting throws; stringForHHMMSSProgramTime does the same with seconds.
     */
    public static String stringForProgramTime(long time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date date = new Date();
            date.setTime(time);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String stringForHHMMSSProgramTime(long time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date date = new Date();
            date.setTime(time);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks a single coarse unit: whole hours with the hour suffix once the duration reaches an
     * hour, else two-digit minutes with the minute suffix, so 5400000 ms gives "1" plus the hour
     * string and 900000 ms gives "15" plus the minute string. A null context falls back to the
     * literal suffixes "hr" and "min".
     */
    public static String stringForSectionTime(Context context, int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);

        return hours > 0 ? formatter.format("%d", hours).toString() + (context != null ? context.getString(R.string.time_shift_hr) : "hr")
                : formatter.format("%02d", minutes).toString() + (context != null ? context.getString(R.string.time_shift_min) : "min");
    }

    /**
     * Returns the current year, or for stringForMMdd the month and day, in the default time zone,
     * and an empty string if formatting throws.
     */
    public static String stringForyyyy() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            Date date = new Date();
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String stringForMMdd() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
            Date date = new Date();
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Accepts an optional leading + or - followed by digits only; because the digit run may be
     * empty, a lone sign or an empty string also matches.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Parses the given string itself as an XML document, encoded with the platform default
     * charset, and delivers it to the handler's callbacks on the calling thread. Returns
     * XMLPARSE_SUCCESS after the whole document is delivered, XMLPARSE_EXCEPTION for malformed XML
     * or a SAXException thrown by the handler, and XMLPARSE_FAIL for parser setup or any other
     * failure.
     */
    public static int vastXmlParse(String url, DefaultHandler handler) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities; ignored where the parser does not support the setting
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            } catch (SAXException ignored) {
            }
            try {
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            xr.setContentHandler(handler);
            ByteArrayInputStream bais = new ByteArrayInputStream(url.getBytes());
            xr.parse(new InputSource(bais));
            return XMLPARSE_SUCCESS;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return XMLPARSE_FAIL;
        } catch (SAXException e) {
            e.printStackTrace();
            return XMLPARSE_EXCEPTION;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return XMLPARSE_FAIL;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return XMLPARSE_FAIL;
        } catch (Exception e) {
            e.printStackTrace();
            return XMLPARSE_FAIL;
        }
    }

    /**
     * Sends a GET on a new background thread and discards the outcome. Reading the response code
     * forces the request out, and the connection is disconnected in every case. The method returns
     * at once, so callers see neither result nor error.
     */
    public static void httpget(final String url) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // setFollowRedirects is a static setting, so it applies to every
                    // HttpURLConnection created afterwards in the process.
                    HttpURLConnection.setFollowRedirects(true);
                    URL uri = new URL(url);
                    conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(uri.openConnection());
                    conn.addRequestProperty("Content-Type", "image/gif");
                    conn.setRequestMethod("GET");
                    conn.getResponseCode();
                } catch (Exception e) {
                    // request failures are ignored
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }.start();
    }

    /**
     * Rebuilds the query keeping each existing name in order, replacing the value for key or
     * appending key at the end when it is absent; e.g. ?a=1&b=2 with key b and value 9 gives
     * ?a=1&b=9, while key c gives ?a=1&b=2&c=9. getQueryParameter returns only the first value, so
     * a name repeated in the input appears once in the output.
     */
    public static Uri replaceUriParameter(Uri uri, String key, String newValue) {
        final Set<String> params = uri.getQueryParameterNames();
        final Uri.Builder newUri = uri.buildUpon().clearQuery();
        boolean isParam = false;

        for (String param : params) {
            String value = "";
            if (param.equals(key)) {
                value = newValue;
                isParam = true;
            } else {
                value = uri.getQueryParameter(param);
            }
            newUri.appendQueryParameter(param, value);
        }
        if (!isParam)
            newUri.appendQueryParameter(key, newValue);
        return newUri.build();
    }


    public static class Security {
        /**
         * <B>Md5加密<B>
         *
         * @param strToEncrypt 要加密的字符串
         * @param method       加密方法
         * @return 加密後的字符串
         */
        public static String Encrypt(String strToEncrypt, String method) {
            Security Computer = new Security();
            byte[] byteToEncrypt = strToEncrypt.getBytes();
            // An empty or null method name selects MD5; any other name goes to
            // MessageDigest.getInstance, and an unknown algorithm makes the method return null.
            // Input bytes use the platform default charset.
            if (method == null
                    || method.equals(""))
                method = "MD5";
            try {
                //指定加密方法
                MessageDigest algorithm = MessageDigest.getInstance(method);
                algorithm.update(byteToEncrypt);
                byte[] digestedData = algorithm.digest();
                return Computer.bytes2Hex(digestedData);
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }


        /**
         * Emits two lowercase hex digits per byte, padding with a leading zero, so 0x0A becomes
         * "0a"; masking with 0xFF stops negative bytes from being sign-extended. A 20-byte SHA-1
         * digest yields 40 characters.
         */
        private String bytes2Hex(byte[] bs) {
            String result = "";
            for (int offset = 0; offset < bs.length; offset++) {
                String hex = Integer.toHexString(bs[offset] & 0xFF);
                if (hex.length() == 1) {
                    result += "0";
                }
                result += hex;
            }
            return result;
        }

    }


    /**
     * The preference file and key keep the computed identifier across launches; BUG_DEVICE_ID is
     * the ANDROID_ID value that triggers the fallback below.
     */
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id_new";
    private static final String BUG_DEVICE_ID = "9774d56d682e549c";

    /**
     * Sets the static str_uuid at most once per process and returns nothing, so callers read
     * Util.str_uuid afterwards. The outer null check skips locking once a value exists; the inner
     * check under the class lock stops two threads from both computing and storing one. A stored
     * preference wins over recomputation, keeping the value stable across launches.
     */
    public static void getAndroidDeviceId(Context context) {
        if (str_uuid == null) {
            synchronized (Util.class) {
                if (str_uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        str_uuid = id;

                    } else {

                        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            // ANDROID_ID is used directly unless it equals BUG_DEVICE_ID; then the
                            // telephony device ID is tried, then a random UUID. Any exception here
                            // is rethrown unchecked before anything is stored.
                            if (!BUG_DEVICE_ID.equals(androidId)) {
                                str_uuid = androidId;
                            } else {
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                str_uuid = deviceId != null ? deviceId : UUID.randomUUID().toString();
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        str_uuid = Base64.encodeToString(Security.Encrypt(str_uuid, "SHA-1").getBytes(), Base64.DEFAULT);
                        if (str_uuid.length() > 0 && str_uuid.charAt(str_uuid.length() - 1) == '\n')
                            str_uuid = str_uuid.substring(0, str_uuid.length() - 1);

                        // Write the value out to the prefs file
                        prefs.edit().putString(PREFS_DEVICE_ID, str_uuid).commit();

                    }
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 and returns 28; a null
     * context returns 0.
     */
    public static int dpToPx(Context context, int dp) {

        if(context != null){
            int value = Math.round(dp * context.getResources().getDisplayMetrics().density);
            return value;
        }
        return 0;
    }

    /**
     * Decodes the ID3 text payload bytes as UTF-8; returns null when the tag or its data is null.
     */
    public static String getTextString(NexID3TagText text) {
        return text == null || text.getTextData() == null ? null : new String(text.getTextData(), StandardCharsets.UTF_8);
    }
}
