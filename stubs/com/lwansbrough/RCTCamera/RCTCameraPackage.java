// Stand-in for react-native-camera's package (see README): registers no module.
package com.lwansbrough.RCTCamera;

import com.facebook.react.ReactPackage;

public class RCTCameraPackage implements ReactPackage {
}
