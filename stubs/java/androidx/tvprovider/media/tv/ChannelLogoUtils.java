package androidx.tvprovider.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;

import java.io.OutputStream;

/** Stand-in for androidx.tvprovider's ChannelLogoUtils (not served on Maven Central): writes the logo as a PNG. */
public final class ChannelLogoUtils {
    private ChannelLogoUtils() {
    }

    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        try (OutputStream os = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            return os != null && logo.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Exception e) {
            return false;
        }
    }
}
