// Stand-in for react-native-firebase's auth's package (see README): registers no module.
package io.invertase.firebase.auth;

import com.facebook.react.ReactPackage;

public class RNFirebaseAuthPackage implements ReactPackage {
}
