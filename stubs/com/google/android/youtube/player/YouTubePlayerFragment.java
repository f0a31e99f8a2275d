// Stand-in for the YouTube Android Player API's player fragment (a player, not rebuilt): it shows
// an empty dark frame, plays nothing, and hands its listener a player that remembers the video it
// was given and whether it is playing, so a run can read them.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    public final Player player = new Player();

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    /**
     * The key is ignored and the listener hears success at once; the library connects first and
     * may report failure.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.DKGRAY);
        return frame;
    }

    public static class Player implements YouTubePlayer {
        public String videoId;
        private boolean playing;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = true;
        }

        @Override
        public void play() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }
    }
}
