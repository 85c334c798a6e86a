// Stand-in for react-native-fingerprint-scanner's package (see README): registers no module.
package com.hieuvp.fingerprint;

import com.facebook.react.ReactPackage;

public class ReactNativeFingerprintScannerPackage implements ReactPackage {
}
