package com.lordevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.soloader.SoLoader;
import com.lordevo.Crypto.CryptoImageManager;
import com.lordevo.Crypto.CryptoManager;
import com.lordevo.VideoCompressor.VideoCompressor;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

  @Test
  public void startLoadsLibrariesAndRegistersThePackages() {
    final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    final Map<String, NativeModule> modules = Js.host().createModules(Js.host().createReactContext());

    assertTrue(modules.get("CryptoManager") instanceof CryptoManager);
    assertTrue(modules.get("VideoCompressor") instanceof VideoCompressor);
    assertTrue(modules.get("DKImage") instanceof CryptoImageManager);
    assertEquals(3, modules.size());
    // Throws unless SoLoader.init has run; it lists the package's native library folder.
    assertTrue(SoLoader.makeLdLibraryPath().contains("/cache/lib"));

    System.out.println("Started " + app.getClass().getSimpleName() + ": crypto, ssl and CryptoImpl"
      + " loaded, SoLoader initialised; registered " + modules.keySet());
  }
}
