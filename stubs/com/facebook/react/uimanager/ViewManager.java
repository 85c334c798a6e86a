// Stand-in for React Native's ViewManager (see README): creates a native view and hands it the
// props that JavaScript sets, through the setters marked with @ReactProp.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> implements NativeModule {

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    return null;
  }

  public T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }

  public void updateProperties(T view, ReadableMap props) throws ReflectiveOperationException {
    final Map<String, Object> values = props.toHashMap();
    for (Method method : getClass().getMethods()) {
      final ReactProp prop = method.getAnnotation(ReactProp.class);
      if (prop != null && values.containsKey(prop.name())) {
        // Passes values unconverted; React Native converts them to the setter's type.
        method.invoke(this, view, values.get(prop.name()));
      }
    }
  }
}
