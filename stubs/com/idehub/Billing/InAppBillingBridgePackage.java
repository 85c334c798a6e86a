// Stand-in for react-native-billing's package (see README): billing is the store's part, so it
// keeps the licence key it is given and registers no module.
package com.idehub.Billing;

import com.facebook.react.ReactPackage;

public class InAppBillingBridgePackage implements ReactPackage {

  private final String mLicenseKey;

  public InAppBillingBridgePackage(String licenseKey) {
    mLicenseKey = licenseKey;
  }
}
