// Stand-in for React Native's WritableMap (see README): a map handed out to JavaScript.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putString(String key, String value);

  void putBoolean(String key, boolean value);

  void putMap(String key, ReadableMap value);
}
