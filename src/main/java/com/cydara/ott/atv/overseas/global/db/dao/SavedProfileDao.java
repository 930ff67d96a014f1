package com.cydara.ott.atv.overseas.global.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cydara.ott.atv.overseas.global.db.entity.SavedProfile;

@Dao
public interface SavedProfileDao {

    @Query("SELECT * FROM saved_profile LIMIT 1")
    SavedProfile getSavedProfile();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSavedProfile(SavedProfile savedProfile);

    @Query("DELETE FROM saved_profile")
    void deleteSavedProfile();
}
