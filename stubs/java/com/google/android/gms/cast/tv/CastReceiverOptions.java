package com.google.android.gms.cast.tv;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.util.List;

/** Stand-in for play-services-cast-tv's CastReceiverOptions (not served); the plain host reads no options. */
public class CastReceiverOptions {

    public interface LaunchRequestChecker {
        Task<Boolean> checkLaunchRequestSupported(CastLaunchRequest castLaunchRequest);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setStatusText(String statusText) {
            return this;
        }

        public Builder setCustomNamespaces(List<String> customNamespaces) {
            return this;
        }

        public Builder setLaunchRequestChecker(LaunchRequestChecker launchRequestChecker) {
            return this;
        }

        public CastReceiverOptions build() {
            return new CastReceiverOptions();
        }
    }
}
