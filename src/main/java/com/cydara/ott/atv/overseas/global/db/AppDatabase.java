package com.cydara.ott.atv.overseas.global.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.cydara.ott.atv.overseas.global.db.dao.RecommendationsChannelDao;
import com.cydara.ott.atv.overseas.global.db.dao.SavedProfileDao;
import com.cydara.ott.atv.overseas.global.db.entity.RecommendationsChannel;
import com.cydara.ott.atv.overseas.global.db.entity.SavedProfile;

@Database(entities = {RecommendationsChannel.class, SavedProfile.class}, version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase INSTANCE;

    public abstract RecommendationsChannelDao recommendationsChannelDao();

    public abstract SavedProfileDao savedProfileDao();

    public static AppDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app_database")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
