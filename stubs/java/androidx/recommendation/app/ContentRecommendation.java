package androidx.recommendation.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

/** Stand-in for androidx.recommendation's ContentRecommendation (not served on Maven Central): builds the notification. */
public final class ContentRecommendation {
    public static final int INTENT_TYPE_ACTIVITY = 1;

    private final Builder builder;

    private ContentRecommendation(Builder builder) {
        this.builder = builder;
    }

    public Notification getNotificationObject(Context context) {
        Notification.Builder notification = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(builder.title)
                .setContentText(builder.text)
                .setSmallIcon(builder.badgeIcon)
                .setLargeIcon(builder.contentImage)
                .setContentIntent(PendingIntent.getActivity(context, builder.requestCode, builder.intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, builder.options));
        return notification.build();
    }

    public static final class Builder {
        private String title;
        private String text;
        private int badgeIcon;
        private Bitmap contentImage;
        private Intent intent;
        private int requestCode;
        private Bundle options;

        public Builder setIdTag(String idTag) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setBadgeIcon(int badgeIcon) {
            this.badgeIcon = badgeIcon;
            return this;
        }

        public Builder setContentImage(Bitmap contentImage) {
            this.contentImage = contentImage;
            return this;
        }

        /** intentType: only INTENT_TYPE_ACTIVITY is used */
        public Builder setContentIntentData(int intentType, Intent intent, int requestCode, Bundle options) {
            this.intent = intent;
            this.requestCode = requestCode;
            this.options = options;
            return this;
        }

        public ContentRecommendation build() {
            return new ContentRecommendation(this);
        }
    }
}
