package org.briteno.mobilelib.videoplayer;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.briteno.mobilelib.htmlview.CCNHtmlViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the library's view managers (the on-demand and live players, the HTML view); this
 * package adds no native modules.
 */
public class CCNVideoPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.asList(
        new CCNVodPlayerManager(),
        new CCNLivePlayerManager(),
        new CCNHtmlViewManager()
    );
  }
}
