// Stand-in for react-native-open-settings's package (see README): registers no module.
package com.opensettings;

import com.facebook.react.ReactPackage;

public class OpenSettingsPackage implements ReactPackage {
}
