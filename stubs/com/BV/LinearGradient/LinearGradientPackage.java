// Stand-in for react-native-linear-gradient's package (see README): registers no module.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
