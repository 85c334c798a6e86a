// Stand-in for react-native-firebase's storage's package (see README): registers no module.
package io.invertase.firebase.storage;

import com.facebook.react.ReactPackage;

public class RNFirebaseStoragePackage implements ReactPackage {
}
