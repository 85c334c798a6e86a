package com.lordevo;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * MainApplication with the part an installed package would have: SoLoader reads the package's
 * file (here the resource apk of the build) and its native library folder, which Robolectric
 * leaves unset.
 */
public class TestMainApplication extends MainApplication {
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    final ApplicationInfo info = base.getApplicationInfo();
    final File lib = new File(base.getCacheDir(), "lib");
    lib.mkdirs();
    info.nativeLibraryDir = lib.getPath();
    info.sourceDir = new File("target/resources.apk").getAbsolutePath();
  }
}
