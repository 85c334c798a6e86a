/*
 * Sets up the application process: it builds the React Native host with its list of packages and
 * prepares native and database libraries at startup. The host turns developer support off and
 * registers the crypto module, the image view's package and the video package. The video package
 * is given the streaming scheme together with the factory that builds CryptoVideoDataSource
 * instances. onCreate loads the crypto native libraries, turns on Firebase Database disk
 * persistence, and then starts SoLoader.
 */
package com.lordevo;

import android.support.multidex.MultiDexApplication;

import com.BV.LinearGradient.LinearGradientPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.chirag.RNMail.RNMail;
import com.lordevo.CameraRollFix.CameraRollPackage;
import com.lordevo.Crypto.CryptoManagerNDK;
import com.lordevo.Crypto.CryptoManagerPackage;
import com.lordevo.Crypto.CryptoVideoDataSource;
import com.lordevo.Crypto.CryptoVideoDataSourceFactory;
import com.lordevo.SecureStorageManager.SecureStoragePackage;
import com.lordevo.VideoCompressor.VideoCompressorPackage;
import com.evollu.react.fa.FIRAnalyticsPackage;
import com.evollu.react.fcm.FIRMessagingPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.firebase.database.FirebaseDatabase;
import com.hieuvp.fingerprint.ReactNativeFingerprintScannerPackage;
import com.idehub.Billing.InAppBillingBridgePackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.opensettings.OpenSettingsPackage;
import com.rnfs.RNFSPackage;
import com.rngrp.RNGRPPackage;
import com.rt2zz.reactnativecontacts.ReactNativeContacts;
import com.smixx.fabric.FabricPackage;
import com.tkporter.sendsms.SendSMSPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;

import io.invertase.firebase.RNFirebasePackage;
import io.invertase.firebase.auth.RNFirebaseAuthPackage;
import io.invertase.firebase.database.RNFirebaseDatabasePackage;
import io.invertase.firebase.storage.RNFirebaseStoragePackage;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.pgsqlite.SQLitePluginPackage;

public class MainApplication extends MultiDexApplication implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // With developer support off, the app runs its packaged JavaScript bundle, and the developer
      // menu is not offered.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Every native module, view manager and event reaches JavaScript only through a package in
      // this list.
      return Arrays.<ReactPackage>asList(
        new VideoCompressorPackage(),
        new RNDeviceInfo(),
        new MainReactPackage(),
        new ReactNativeContacts(),
        new RNFirebasePackage(),
        new RNFirebaseAuthPackage(),
        new RNFirebaseDatabasePackage(),
        new RNFirebaseStoragePackage(),
        new FIRAnalyticsPackage(),
        new ImageResizerPackage(),
        new SplashScreenReactPackage(),
        new InAppBillingBridgePackage("YOUR_GOOGLE_PLAY_LICENSE_KEY"),
        new FabricPackage(),
        new FIRMessagingPackage(),
        new ReactNativeFingerprintScannerPackage(),
        new ReactVideoPackage(
          CryptoVideoDataSource.LORDEVO_RESOURCE_SCHEME,
          new CryptoVideoDataSourceFactory()),
        new RNFSPackage(),
        new LinearGradientPackage(),
	      SendSMSPackage.getInstance(),
        new RCTCameraPackage(),
        new OpenSettingsPackage(),
        new SecureStoragePackage(),
        new CryptoManagerPackage(),
        new CameraRollPackage(),
        new SQLitePluginPackage(),
        new RNGRPPackage(),
        new RNMail()
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // This comes right after super.onCreate, before any JavaScript can call a native crypto
    // method.
    CryptoManagerNDK.load();

    // Firebase accepts setPersistenceEnabled only before any other use of the database instance,
    // so it is called early here.
    FirebaseDatabase.getInstance().setPersistenceEnabled(true);

    SoLoader.init(this, /* native exopackage */ false);
  }
}
