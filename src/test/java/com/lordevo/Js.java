package com.lordevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The JavaScript side of the tests: the modules that MainApplication's host registers, and
 * promises that record how they settle.
 */
public final class Js {

  private static ReadableMap keys;

  private Js() {
  }

  /** A key pair from CryptoManager.generateRSA, made once. */
  public static synchronized ReadableMap keys() throws Exception {
    if (keys == null) {
      keys = call(module("CryptoManager"), "generateRSA").value();
    }
    return keys;
  }

  /** Runs the main looper, as the device would, until done. */
  public static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; !done.getAsBoolean(); i++) {
      assertTrue("done in time", i < 6000);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  public static ReactNativeHost host() {
    return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
  }

  /** Calls a module's @ReactMethod by name, as JavaScript does, with a promise after the arguments. */
  public static Result call(NativeModule module, String method, Object... arguments) throws Exception {
    final Result result = new Result();
    final Object[] withPromise = Arrays.copyOf(arguments, arguments.length + 1);
    withPromise[arguments.length] = result;
    for (Method candidate : module.getClass().getMethods()) {
      if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)) {
        candidate.invoke(module, withPromise);
      }
    }
    return result;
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
      waitFor(() -> mSettled.getCount() == 0);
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
