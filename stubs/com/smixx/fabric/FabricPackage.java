// Stand-in for react-native-fabric's package (see README): registers no module.
package com.smixx.fabric;

import com.facebook.react.ReactPackage;

public class FabricPackage implements ReactPackage {
}
