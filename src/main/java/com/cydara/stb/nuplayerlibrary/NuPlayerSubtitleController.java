/*
 * Connects a MediaPlayer's subtitle output to an HYSurfaceView and reports the language of the
 * selected subtitle and audio tracks. setSubtitleAnchor must run first: it builds the
 * SubtitleController with a WebVTT renderer and registers the view as its anchor. Until then, and
 * again after reset, show and hide do nothing.
 */
package com.cydara.stb.nuplayerlibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SubtitleController;
import android.media.WebVttRenderer;

public class NuPlayerSubtitleController {
    private Context mContext;
    private MediaPlayer mediaPlayer;
    private HYSurfaceView mSurfaceView;
    private SubtitleController controller;

    public NuPlayerSubtitleController(Context context, MediaPlayer mediaPlayer, HYSurfaceView surfaceView) {
        mContext = context;
        this.mediaPlayer = mediaPlayer;
        this.mSurfaceView = surfaceView;
    }

    public void setSubtitleAnchor() {
        if (mediaPlayer != null) {
            controller = new SubtitleController(mContext, mediaPlayer.getMediaTimeProvider(), mediaPlayer);
            controller.registerRenderer(new WebVttRenderer(mContext));
            mediaPlayer.setSubtitleAnchor(controller, mSurfaceView);
        }
    }

    public String getCurrentSubtitleLanguage() {
        String language = null;

        if (mediaPlayer != null) {
            int index = mediaPlayer.getSelectedTrack(4/*MEDIA_TRACK_TYPE_SUBTITLE*/);
            MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
            System.err.println("getCurrentSubtitleLanguage index"+index);
            System.err.println("getCurrentSubtitleLanguage trackInfos"+trackInfos.length);
            // Gives null when nothing is selected (negative index), when the index is past the end
            // of the track list, or when the track at that index is of another type.
            if (index >= 0 && trackInfos.length > index) {
                MediaPlayer.TrackInfo trackInfo = trackInfos[index];
                if (trackInfo.getTrackType() == 4) {
                    language = trackInfo.getLanguage();
                }
            }
        }

        return language;
    }

    public String getCurrentAudioLanguage() {
        String language = null;

        if (mediaPlayer != null) {
            int index = mediaPlayer.getSelectedTrack(2/*MEDIA_TRACK_TYPE_AUDIO*/);
            MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
            System.err.println("getCurrentAudioLanguage index"+index);
            System.err.println("getCurrentAudioLanguage trackInfos"+trackInfos.length);
            // Same checks as for subtitles, using the audio track type.
            if (index >= 0 && trackInfos.length > index) {
                MediaPlayer.TrackInfo trackInfo = trackInfos[index];
                if (trackInfo.getTrackType() == 2) {
                    language = trackInfo.getLanguage();
                }
            }
        }

        return language;
    }

    public void show() {
        if (controller != null) {
            // The view's flag is set before the controller shows, so the next draw paints the
            // widget; postInvalidate allows this to be called from a non-UI thread.
            mSurfaceView.setSubtitleVisible(true);
            mSurfaceView.postInvalidate();
            controller.show();
        }
    }

    public void hide() {
        if (controller != null) {
            // The controller hides first, then the flag stops draw from painting the widget.
            controller.hide();
            mSurfaceView.setSubtitleVisible(false);
            mSurfaceView.postInvalidate();
        }
    }

    public void reset() {
        if (controller != null) {
            // Dropping the controller turns later show and hide calls into no-ops until
            // setSubtitleAnchor creates a new one.
            controller.reset();
            controller = null;
        }
    }
}
