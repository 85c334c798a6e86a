// Stand-in for react-native-device-info's package (see README): registers no module.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
