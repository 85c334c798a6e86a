// Stand-in for React Native's JavaScriptModule (see README): an interface JavaScript implements.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
