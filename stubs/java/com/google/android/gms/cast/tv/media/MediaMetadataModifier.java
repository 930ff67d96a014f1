package com.google.android.gms.cast.tv.media;

import com.google.android.gms.common.images.WebImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for play-services-cast-tv's MediaMetadataModifier (not served): keeps what is put until clear(). */
public class MediaMetadataModifier {
    private final Map<String, Object> values = new HashMap<>();
    private List<WebImage> images;

    public Object get(String key) {
        return values.get(key);
    }

    public MediaMetadataModifier putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public MediaMetadataModifier putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public MediaMetadataModifier putTimeMillis(String key, long value) {
        values.put(key, value);
        return this;
    }

    public List<WebImage> getImages() {
        return images;
    }

    public MediaMetadataModifier setImages(List<WebImage> images) {
        this.images = images;
        return this;
    }

    public void clear() {
        values.clear();
        images = null;
    }
}
