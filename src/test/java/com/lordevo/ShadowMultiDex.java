package com.lordevo;

import android.content.Context;
import android.support.multidex.MultiDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * MultiDex.install is the device's part (it can't parse Java 17's java.vm.version): it does
 * nothing here.
 */
@Implements(MultiDex.class)
public class ShadowMultiDex {
  @Implementation
  protected static void install(Context context) {
  }
}
