package org.briteno.mobilelib.videoplayer;

import android.util.Log;
import android.view.View;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class CCNVodPlayerManager extends SimpleViewManager {

    /**
     * JavaScript must look up the native component by exactly this name.
     */
    public static final String REACT_CLASS = "CCNVodPlayer";

    public static final String EVENT_ONLOADING = "onLoading";
    public static final String EVENT_ONSTART = "onStart";
    public static final String EVENT_ONPROGRESS = "onProgress";
    public static final String EVENT_ONEND = "onEnd";
    public static final String EVENT_ONSEEK = "onSeek";
    public static final String EVENT_ONFULLCHANGE = "onFullChange";
    public static final String EVENT_ONERROR = "onError";


    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Override
    public CCNVodPlayer createViewInstance(ThemedReactContext themedReactContext) {
        CCNVodPlayer player = new CCNVodPlayer(themedReactContext);
        themedReactContext.addLifecycleEventListener(player);
        return player;
    }

    @ReactProp(name = "videoUrl")
    public void setVideoUrl(CCNVodPlayer player, String url) {
        Log.d("aaaa", "setPlayUrl: " + url);
        // Each new URL starts playback immediately; ignored once the player is destroyed.
        if (player.getVodPlayer() == null) return;
        player.getVodPlayer().startPlay(url);
    }

    @ReactProp(name = "isMute", defaultBoolean = false)
    public void setMute(CCNVodPlayer player, boolean isMute) {
        if (player.getVodPlayer() == null) return;
        player.getVodPlayer().setMute(isMute);
    }

    @ReactProp(name = "loop", defaultBoolean = false)
    public void setLoop(CCNVodPlayer player, boolean loop) {
        if (player.getVodPlayer() == null) return;
        player.getVodPlayer().setLoop(loop);
    }

    @ReactProp(name = "autoPlay", defaultBoolean = true)
    public void setAutoPlay(CCNVodPlayer player, boolean autoPlay) {
        if (player.getVodPlayer() == null) return;
        player.getVodPlayer().setAutoPlay(autoPlay);
    }


    @ReactProp(name = "toolbarVisible", defaultBoolean = true)
    public void setToolbarVisible(CCNVodPlayer player, boolean toolbarVisible) {
        player.setToolbarVisible(toolbarVisible);
    }


    @Override
    public void onDropViewInstance(View view) {
        super.onDropViewInstance(view);
        // The view leaves the screen for good: stop its player and its lifecycle listening, unless "destroy" did.
        if (((CCNVodPlayer) view).getVodPlayer() != null) ((CCNVodPlayer) view).onHostDestroy();
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {

        String[] events = {EVENT_ONLOADING, EVENT_ONSTART, EVENT_ONPROGRESS, EVENT_ONEND, EVENT_ONSEEK, EVENT_ONFULLCHANGE, EVENT_ONERROR};

        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();

        for (String event : events) {
            // Each event's registrationName equals its own name, so JavaScript handles it through
            // a prop of the same name.
            builder.put(event, MapBuilder.of("registrationName", event));
        }

        return builder.build();
    }


    /**
     * Receives one command string per prop change; strings that match no branch are ignored.
     */
    @ReactProp(name = "actionInfo")
    public void setActionInfo(CCNVodPlayer player, String action) {

        // Returns without acting when the inner player is absent or action is null.
        if (player.getVodPlayer() == null || action == null) {
            return;
        }
        // "seek<seconds>" pauses, seeks to the given position and resumes
        if (action.startsWith("seek")) {
            player.getVodPlayer().pause();
            // Text after the four-letter prefix is the position in seconds, e.g. "seek30" or "seek30.5"
            // seeks to 30; without a number there is no seek, and play resumes all the same.
            try {
                player.getVodPlayer().seek((int) Double.parseDouble(action.substring(4)));
            } catch (NumberFormatException ignored) {
            }
            player.getVodPlayer().resume();
        } else if (action.equals("pause") || action.equals("resume")) {
            // Both words share one call: "resume" passes true, "pause" passes false.
            player.changePlayStatus(action.equals("resume"));
        } else if (action.equals("destroy")) {
            player.onHostDestroy();
        } else if (action.equals("toggleFullScreen")) {
            player.toggleFullScreen();
        }
    }
}
