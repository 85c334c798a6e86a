// Stand-in for react-native-firebase's package (see README): registers no module.
package io.invertase.firebase;

import com.facebook.react.ReactPackage;

public class RNFirebasePackage implements ReactPackage {
}
