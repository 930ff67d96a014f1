package com.cydara.ott.atv.overseas.global.db;

import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.db.dao.SavedProfileDao;
import com.cydara.ott.atv.overseas.global.db.entity.SavedProfile;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The saved profile, read and written off the main thread; each callback runs on that thread.
 */
public class DataRepository {

    private static DataRepository instance;

    private final SavedProfileDao savedProfileDao;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface ResultCallback {
        void onResult(Object result);
    }

    public interface CompleteCallback {
        void onComplete();
    }

    private DataRepository(AppDatabase database) {
        savedProfileDao = database.savedProfileDao();
    }

    public static synchronized DataRepository getInstance() {
        if (instance == null) {
            instance = new DataRepository(AppDatabase.getDatabase(AndroidTVApplication.instance));
        }
        return instance;
    }

    /** Hands the saved profile, or null when none is saved, to the callback. */
    public void getSavedProfile(ResultCallback callback) {
        executor.execute(() -> callback.onResult(savedProfileDao.getSavedProfile()));
    }

    public void insertSavedProfile(SavedProfile savedProfile, CompleteCallback callback) {
        executor.execute(() -> {
            savedProfileDao.insertSavedProfile(savedProfile);
            if (callback != null) {
                callback.onComplete();
            }
        });
    }

    public void deleteSavedProfile(CompleteCallback callback) {
        executor.execute(() -> {
            savedProfileDao.deleteSavedProfile();
            if (callback != null) {
                callback.onComplete();
            }
        });
    }
}
