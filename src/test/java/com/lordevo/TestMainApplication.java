package com.lordevo;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

/**
 * MainApplication with the part an installed package would have: SoLoader reads the package's
 * file and native library folder, which Robolectric leaves unset.
 */
public class TestMainApplication extends MainApplication {
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    final ApplicationInfo info = base.getApplicationInfo();
    final File lib = new File(base.getCacheDir(), "lib");
    final File apk = new File(base.getCacheDir(), "base.apk");
    lib.mkdirs();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
      zip.setComment("an installed package without native libraries");
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    info.nativeLibraryDir = lib.getPath();
    info.sourceDir = apk.getPath();
  }
}
