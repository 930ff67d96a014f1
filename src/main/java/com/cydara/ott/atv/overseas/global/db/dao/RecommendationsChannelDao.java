package com.cydara.ott.atv.overseas.global.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cydara.ott.atv.overseas.global.db.entity.RecommendationsChannel;

import java.util.List;

@Dao
public interface RecommendationsChannelDao {

    @Query("SELECT * FROM recommendations_channel")
    List<RecommendationsChannel> getChannels();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChannel(RecommendationsChannel channel);

    @Query("DELETE FROM recommendations_channel")
    void deleteAllChannels();

    @Delete
    void deleteChannel(RecommendationsChannel channel);
}
