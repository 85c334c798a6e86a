// Stand-in for react-native-firebase's database's package (see README): registers no module.
package io.invertase.firebase.database;

import com.facebook.react.ReactPackage;

public class RNFirebaseDatabasePackage implements ReactPackage {
}
