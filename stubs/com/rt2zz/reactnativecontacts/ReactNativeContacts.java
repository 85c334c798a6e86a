// Stand-in for react-native-contacts's package (see README): registers no module.
package com.rt2zz.reactnativecontacts;

import com.facebook.react.ReactPackage;

public class ReactNativeContacts implements ReactPackage {
}
