/*
 * Keeps one shared holder for the device's advertising ID info from Google Play services.
 * getInstance creates it lazily. getAdvertInfoObject fetches the info once, caches it in
 * identifier, and answers later requests from that cache.
 */
package com.cydara.ott.atv.overseas.global.logging;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdsRepository {

    private static AdsRepository instance;
    private AdvertisingIdClient.Info identifier;

    public static AdsRepository getInstance() {
        if (instance == null) {
            instance = new AdsRepository();
        }
        return instance;
    }

    /**
     * The first lookup runs on a background thread through AsyncTask.execute, so onDone arrives
     * off the calling thread. Once the info is cached, onDone runs synchronously on the caller's
     * thread.
     */
    public void getAdvertInfoObject(Context context, AdsRepository.advertObjectCallback callback) {
        if (identifier == null) {
            AsyncTask.execute(() -> {
                try {
                    identifier = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    String myId = identifier.getId();
                    callback.onDone(myId);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            });
        } else {
            callback.onDone(identifier.getId());
        }
    }

    public interface advertObjectCallback {
        void onDone(String adId);
    }
}
