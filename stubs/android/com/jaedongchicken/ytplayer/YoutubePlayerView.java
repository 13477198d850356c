// Stand-in for the ytplayer library, which no registry serves: a WebView that shows the YouTube embed
// page of a video and tells its listener the player is ready.
package com.jaedongchicken.ytplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

public class YoutubePlayerView extends WebView {

    public enum STATE { UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED }

    public interface YouTubeListener {

        void onReady();

        void onStateChange(STATE state);

        void onPlaybackQualityChange(String quality);

        void onPlaybackRateChange(String rate);

        void onError(String error);

        void onApiChange(String change);

        void onCurrentSecond(double second);

        void onDuration(double duration);

        void logs(String log);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlayerHeight(Context context) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        setLayoutParams(params);
    }

    public void initialize(String videoId, YouTubeListener listener) {
        getSettings().setJavaScriptEnabled(true);
        loadDataWithBaseURL("https://www.youtube.com",
                "<html><body style=\"margin:0\"><iframe id=\"player\" width=\"100%\" height=\"100%\" frameborder=\"0\""
                        + " allowfullscreen src=\"https://www.youtube.com/embed/" + videoId + "?enablejsapi=1\"></iframe>"
                        + "</body></html>", "text/html", "utf-8", null);
        // Here onReady is called at once, before the embed page has loaded, and no other listener
        // method is ever called; the library reports readiness and state changes from the player's
        // JavaScript.
        listener.onReady();
    }

    public void play() {
        command("playVideo");
    }

    public void pause() {
        command("pauseVideo");
    }

    private void command(String func) {
        evaluateJavascript("var p=document.getElementById('player');if(p)p.contentWindow.postMessage("
                + "'{\"event\":\"command\",\"func\":\"" + func + "\",\"args\":\"\"}','*');", null);
    }
}
