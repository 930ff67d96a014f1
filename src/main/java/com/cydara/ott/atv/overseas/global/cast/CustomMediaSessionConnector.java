package com.cydara.ott.atv.overseas.global.cast;

import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.Player;

/**
 * Joins the cast media session to the player: the sender's play, pause, seek and stop act on the player and are
 * told to the {@link CastListener}; the player's state is published on the session.
 */
public class CustomMediaSessionConnector {

    public interface CastListener {
        void onCastSessionPlay();

        void onCastSessionPause();

        void onCastSessionSeekTo(long position);

        void onCastSessionStop();
    }

    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_STOP;

    private final MediaSessionCompat mediaSession;
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onEvents(Player player, Player.Events events) {
            updatePlaybackState();
        }
    };
    private Player player;

    public CustomMediaSessionConnector(MediaSessionCompat mediaSession, CastListener castListener) {
        this.mediaSession = mediaSession;
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                if (player != null) {
                    player.play();
                }
                castListener.onCastSessionPlay();
            }

            @Override
            public void onPause() {
                if (player != null) {
                    player.pause();
                }
                castListener.onCastSessionPause();
            }

            @Override
            public void onSeekTo(long pos) {
                if (player != null) {
                    player.seekTo(pos);
                }
                castListener.onCastSessionSeekTo(pos);
            }

            @Override
            public void onStop() {
                if (player != null) {
                    player.stop();
                }
                castListener.onCastSessionStop();
            }
        });
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        updatePlaybackState();
    }

    private void updatePlaybackState() {
        int state = PlaybackStateCompat.STATE_NONE;
        long position = 0;
        float speed = 0f;
        if (player != null) {
            position = player.getCurrentPosition();
            speed = player.getPlaybackParameters().speed;
            switch (player.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    state = PlaybackStateCompat.STATE_BUFFERING;
                    break;
                case Player.STATE_READY:
                    state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                    break;
                case Player.STATE_ENDED:
                    state = PlaybackStateCompat.STATE_STOPPED;
                    break;
                default:
                    break;
            }
        }
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, position, speed)
                .build());
    }
}
