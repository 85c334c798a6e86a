package com.lordevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * The JavaScript side of the tests: the modules that MainApplication's host registers, and
 * promises that record how they settle.
 */
public final class Js {

  private Js() {
  }

  public static Map<String, NativeModule> modules(ReactApplicationContext reactContext) {
    return host().createModules(reactContext);
  }

  public static ReactNativeHost host() {
    return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
  }

  @SuppressWarnings("unchecked")
  public static <T extends NativeModule> T module(String name) {
    final ReactNativeHost host = host();
    return (T) host.createModules(host.createReactContext()).get(name);
  }

  /** A promise that JavaScript awaits. */
  public static final class Result implements Promise {

    private final CountDownLatch mSettled = new CountDownLatch(1);
    private Object mValue;
    private String mCode;
    private String mMessage;

    @Override
    public void resolve(Object value) {
      mValue = value;
      mSettled.countDown();
    }

    @Override
    public void reject(Throwable reason) {
      reject(null, reason.getMessage(), reason);
    }

    @Override
    public void reject(String code, String message, Throwable reason) {
      mCode = code;
      mMessage = message;
      mSettled.countDown();
    }

    private void await() throws InterruptedException {
      assertTrue("the promise settles", mSettled.await(60, TimeUnit.SECONDS));
    }

    /** The value it resolved with; fails when it was rejected. */
    @SuppressWarnings("unchecked")
    public <T> T value() throws InterruptedException {
      await();
      assertEquals("rejected: " + mMessage, null, mCode);
      return (T) mValue;
    }

    /** The message it was rejected with, after checking the code. */
    public String rejection(String code) throws InterruptedException {
      await();
      assertEquals(code, mCode);
      return mMessage;
    }
  }
}
