// Stand-in for React Native's ReactNativeHost (see README): holds the application's packages and
// does the host's part of registering their modules and view managers.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactNativeHost {

  private final Application mApplication;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  /** A bridge context on the application, as the host makes when it starts. */
  public ReactApplicationContext createReactContext() {
    return new ReactApplicationContext(mApplication);
  }

  /** Every package's modules and view managers, by the name JavaScript calls them by. */
  public Map<String, NativeModule> createModules(ReactApplicationContext reactContext) {
    final Map<String, NativeModule> modules = new LinkedHashMap<>();
    for (ReactPackage reactPackage : getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        modules.put(module.getName(), module);
      }
      for (ViewManager viewManager : reactPackage.createViewManagers(reactContext)) {
        modules.put(viewManager.getName(), viewManager);
      }
    }
    return modules;
  }
}
