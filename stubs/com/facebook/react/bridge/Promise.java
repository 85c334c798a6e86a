// Stand-in for React Native's Promise (see README): settles a JavaScript promise.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(Throwable reason);

  void reject(String code, String message, Throwable reason);
}
