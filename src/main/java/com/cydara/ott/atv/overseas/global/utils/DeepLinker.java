/*
 * Turns a deep-link URL into a screen change. toUrl parses the URI, picks a branch by its host,
 * and takes ids from the last path segment or from category path tokens. It hands them to a
 * Navigator, which starts the matching activity. A single shared instance with its own Navigator
 * is created lazily, and each call reports whether the host was recognised.
 */
package com.cydara.ott.atv.overseas.global.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

public class DeepLinker {
    private static final String TAG = "DeepLinker";
    private Navigator navigator;
    private static DeepLinker instance;

    private DeepLinker(Navigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DeepLinker getInstance() {
        if(instance == null) {
            instance = new DeepLinker(new Navigator());
        }
        return instance;
    }

    /**
     * Returns true once a known host has been dispatched, even when it falls back to home, and
     * false for a null host, an unknown host, or editorialGroup without an id.
     */
    public boolean toUrl(Context ctx, String url) {
        Uri uri = Uri.parse(url);
        if(uri == null){
            return false;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        String query = uri.getQuery();
        String id = uri.getLastPathSegment();
        Gson gson = new Gson();
        // Gson serialises the URI parts only for this debug log line.
        Log.d(TAG, "uri = " + gson.toJson(new UriComponent(scheme, host, path, query, id)));
        if (host == null){
            return false;
        }else if (host.equals("homepage")) {
            navigator.toHome(ctx);
            return true;
        } else if (host.equals("editorialGroup") && !TextUtils.isEmpty(id)) {
            navigator.toEditorialMoreRow(ctx, id);
            return true;
        } else if (host.equals("channel")) {
            if (path != null && path.contains("list")) {
                navigator.toChannelList(ctx);
            } else {
                navigator.toHome(ctx);
            }
            return true;
        } else if (host.equals("search")) {
            navigator.toSearch(ctx, TextUtils.isEmpty(id) ? "" : id);
            return true;
        } else if (host.equals("epg")) {
            navigator.toEPG(ctx, TextUtils.isEmpty(id) ? "" : id);
            return true;
        } else if (host.equals("category")) {
            if (!TextUtils.isEmpty(path)) {
                // Example: path /12/library/5/attribute/7 splits into an empty string, 12,
                // library, 5, attribute, 7, so values[1] gives mainCatId 12 and the loop yields
                // libId 5 and attrId 7.
                String[] values = path.split("\\/");
                int size = values.length;
                int mainCatId = 0, libId = 0, attrId = 0;
                // The length check skips a bare slash, whose split leaves no element at index 1; a
                // non-numeric id leaves mainCatId at 0, which leads home.
                if (path.length()>1 && !values[1].isEmpty()) {
                    try {
                        mainCatId = Integer.parseInt(values[1]);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "invalid category id: " + values[1]);
                    }
                }
                for (int i = 0; i < size; i++) {
                    String val = values[i];
                    if ("library".equals(val)) {
                        // Steps onto the id token so it is read as a value and not scanned again
                        // as a keyword.
                        i++;
                        libId = getValueAtIndex(values, i, libId);
                    } else if ("attribute".equals(val)) {
                        i++;
                        attrId = getValueAtIndex(values, i, attrId);
                    }
                }

                Log.d(TAG, "mainCatId: " + mainCatId + ", libId: " + libId + ", attrId: " + attrId);
                if (mainCatId != 0) {
                    // Zero library or attribute ids are passed as empty strings, meaning not
                    // given.
                    navigator.toVODZoneList(ctx, String.valueOf(mainCatId), libId == 0 ? "" : String.valueOf(libId), attrId == 0 ? "" : String.valueOf(attrId));
                } else {
                    navigator.toHome(ctx);
                }
            } else {
                navigator.toHome(ctx);
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps oldValue when index is past the end, the token is empty, or it is not an integer, so a
     * missing or bad id keeps the earlier one.
     */
    private int getValueAtIndex(String[] arr, int index, int oldValue) {
        int res = oldValue;
        if (index < arr.length) {
            String val = arr[index];
            if (!TextUtils.isEmpty(val)) {
                try {
                    res = Integer.parseInt(val);
                } catch (NumberFormatException e) {
                    Log.w(TAG, "invalid value: " + val);
                }
            }
        }
        return res;
    }

    public class UriComponent {
        String scheme;
        String host;
        String path;
        String query;
        String lastPathSegment;

        public UriComponent(String scheme, String host, String path, String query, String lastPathSegment) {
            this.scheme = scheme;
            this.host = host;
            this.path = path;
            this.query = query;
            this.lastPathSegment = lastPathSegment;
        }
    }
}
