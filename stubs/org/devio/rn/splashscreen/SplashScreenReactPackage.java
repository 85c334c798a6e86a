// Stand-in for react-native-splash-screen's package (see README): registers no module.
package org.devio.rn.splashscreen;

import com.facebook.react.ReactPackage;

public class SplashScreenReactPackage implements ReactPackage {
}
