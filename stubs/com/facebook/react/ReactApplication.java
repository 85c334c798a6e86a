// Stand-in for React Native's ReactApplication (see README): the application that owns the host.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
