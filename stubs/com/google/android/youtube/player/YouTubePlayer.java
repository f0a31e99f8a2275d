// Stand-in for the YouTube Android Player API's player (a player, not rebuilt): what the app
// tells a player to do.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    void play();

    void pause();

    boolean isPlaying();

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /**
     * The library's Provider declares initialize; this one declares nothing.
     */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
