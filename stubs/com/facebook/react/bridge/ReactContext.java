// Stand-in for React Native's ReactContext (see README): a context that reaches JavaScript
// through the CatalystInstance handed in with initializeWithInstance.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactContext extends ContextWrapper {

  private CatalystInstance mCatalystInstance;

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithInstance(CatalystInstance catalystInstance) {
    mCatalystInstance = catalystInstance;
  }

  public CatalystInstance getCatalystInstance() {
    return mCatalystInstance;
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return mCatalystInstance.getJSModule(jsInterface);
  }
}
