/*
 * Exposes CCNLivePlayer to JavaScript as "CCNLivePlayer", exports its four direct events, and maps
 * the liveUrl and actionInfo props onto player calls. Each view created here is registered for
 * host lifecycle callbacks; a dropped view is destroyed unless "destroy" already did it. Both prop
 * setters return early once the view's player has been cleared.
 */
package org.briteno.mobilelib.videoplayer;

import android.view.View;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class CCNLivePlayerManager extends SimpleViewManager {
    public static final String REACT_CLASS = "CCNLivePlayer";

    public static final String EVENT_ONSTART = "onStart";
    public static final String EVENT_ONEND = "onEnd";
    public static final String EVENT_ONERROR = "onError";
    public static final String EVENT_ONFULLCHANGE = "onFullChange";


    @Override
    @Nullable
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each event is registered with a registrationName equal to its own name, so the JS prop
        // onStart receives "onStart".
        MapBuilder.Builder builder = MapBuilder.builder();
        String[] events = {
                EVENT_ONSTART,EVENT_ONEND,EVENT_ONERROR,EVENT_ONFULLCHANGE
        };
        for (String event: events) {
            builder.put(event,MapBuilder.of("registrationName", event));
        }
        return builder.build();
    }

    @Override
    public CCNLivePlayer createViewInstance(ThemedReactContext reactContext) {
        CCNLivePlayer player = new CCNLivePlayer(reactContext);
        // Undone in CCNLivePlayer.onHostDestroy, which removes the listener.
        reactContext.addLifecycleEventListener(player);
        return player;
    }

    @Override
    public void onDropViewInstance(View view) {
        super.onDropViewInstance(view);
        // The view leaves the screen for good: stop its stream and its lifecycle listening, unless "destroy" did.
        if (((CCNLivePlayer) view).getLivePlayer() != null) ((CCNLivePlayer) view).onHostDestroy();
    }

    @ReactProp(name = "liveUrl")
    public void setLiveUrl(CCNLivePlayer view, @Nullable String liveUrl) {
        // Ignored once the player is destroyed.
        if (view.getLivePlayer() == null) return;
        int type = view.checkPlayUrl(liveUrl);

        // A null or empty URL also lands here; checkPlayUrl has already sent an invalidUrl
        // onError, so JS receives two onError events, the second with code errorUrl.
        if (type == -1){
            // error url!
            Map<String,String> map = new HashMap<>();
            map.put("code","errorUrl");
            map.put("message","直播地址错误");
            view.sendEvent(EVENT_ONERROR,map);
        } else {
            // A zero result sends nothing here; onStart arrives later through onPlayEvent.
            int result = view.getLivePlayer().startPlay(liveUrl, type);

            if (result != 0){
                // 播放器启动失败
                Map<String,String> map = new HashMap<>();
                map.put("code","playerError");
                map.put("message","播放器启动失败");
                view.sendEvent(EVENT_ONERROR,map);
            }
        }
    }

    @ReactProp(name = "actionInfo")
    public void setActionInfo(CCNLivePlayer view,@Nullable String action){
        if (view.getLivePlayer() == null || action == null) return;

        // One call serves both actions: "resume" passes true, "pause" false; unknown actions are
        // ignored.
        if (action.equals("pause") || action.equals("resume")){
            view.changePlayStatus(action.equals("resume"));
        }else if (action.equals("destroy")){
            view.onHostDestroy();
        }else if (action.equals("toggleFullScreen")){
            view.toggleFullScreen();
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
