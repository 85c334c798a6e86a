// Stand-in for React Native's ReadableMap (see README): a map that JavaScript hands in.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  boolean hasKey(String name);

  String getString(String name);

  boolean getBoolean(String name);

  HashMap<String, Object> toHashMap();
}
