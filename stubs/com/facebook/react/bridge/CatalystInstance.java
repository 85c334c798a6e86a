// Stand-in for React Native's CatalystInstance (see README): the running JavaScript side.
package com.facebook.react.bridge;

public interface CatalystInstance {
  <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);
}
