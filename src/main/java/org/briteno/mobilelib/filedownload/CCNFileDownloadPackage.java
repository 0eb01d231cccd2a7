/*
 * Registers the download module with React Native: each React context gets one new CCNFileDownload
 * and no view managers.
 */
package org.briteno.mobilelib.filedownload;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CCNFileDownloadPackage implements ReactPackage {

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // No views are contributed.
    return Arrays.<ViewManager>asList();
  }

  @Override
  public List<NativeModule> createNativeModules(
                              ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new CCNFileDownload(reactContext));

    return modules;
  }

}
