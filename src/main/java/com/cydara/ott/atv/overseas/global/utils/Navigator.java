/*
 * Starts the app's screens from ids given as strings. Each route builds an explicit Intent, adds
 * extras for the target activity to read, and calls startActivity on the given Context. Most
 * routes open PageAndListRowActivity and differ only in their extras, while programme details open
 * VideoDetailsActivity with a Programme object.
 */
package com.cydara.ott.atv.overseas.global.utils;

import android.content.Context;
import android.content.Intent;

import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.ui.PageAndListRowActivity;
import com.cydara.ott.atv.overseas.global.ui.VideoDetailsActivity;

public class Navigator {
    public void toHome(Context ctx) {
        Intent intent = new Intent(ctx, PageAndListRowActivity.class);
        // Extra keys are plain strings, so renaming one also means changing the activity that
        // reads it.
        intent.putExtra("extra_is_home", true);
        ctx.startActivity(intent);
    }

    public void toVODZoneList(Context ctx, String mainCatId, String libId, String attrId) {
        Intent intent = new Intent(ctx, PageAndListRowActivity.class);
        intent.putExtra("extra_main_cat_id", mainCatId);
        intent.putExtra("extra_lib_id", libId);
        intent.putExtra("extra_attr_id", attrId);
        ctx.startActivity(intent);
    }

    public void toEditorialMoreRow(Context ctx, String editorialGroupId) {
        Intent intent = new Intent(ctx, PageAndListRowActivity.class);
        intent.putExtra("extra_editorial_group_id", editorialGroupId);
        ctx.startActivity(intent);
    }

    public void toProgrammeDetail(Context ctx, String programmeId) {
        Programme pg = new Programme();
        // A non-numeric programmeId throws NumberFormatException here, before any activity starts.
        pg.setProgrammeId(Integer.valueOf(programmeId));
        Intent intent = new Intent(ctx, VideoDetailsActivity.class);
        intent.putExtra("programme", pg);
        ctx.startActivity(intent);
    }

    public void toChannelList(Context ctx) {
        Intent intent = new Intent(ctx, PageAndListRowActivity.class);
        intent.putExtra("extra_is_channel", true);
        ctx.startActivity(intent);
    }

    public void toEPG(Context ctx, String channelId) {
        Intent intent = new Intent(ctx, PageAndListRowActivity.class);
        intent.putExtra("extra_epg_channel_id", channelId);
        // CLEAR_TOP finishes the activities above an existing PageAndListRowActivity in the task
        // instead of stacking another copy on top; search does the same.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    public void toSearch(Context ctx, String keyword) {
        Intent intent = new Intent(ctx, PageAndListRowActivity.class);
        intent.putExtra("extra_keyword", keyword);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

}
