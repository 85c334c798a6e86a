// Stand-in for react-native-firebase-analytics's package (see README): registers no module.
package com.evollu.react.fa;

import com.facebook.react.ReactPackage;

public class FIRAnalyticsPackage implements ReactPackage {
}
