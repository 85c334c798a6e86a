// Stand-in for react-native-fcm's package (see README): registers no module.
package com.evollu.react.fcm;

import com.facebook.react.ReactPackage;

public class FIRMessagingPackage implements ReactPackage {
}
