// Stand-in for react-native-mail's package (see README): registers no module.
package com.chirag.RNMail;

import com.facebook.react.ReactPackage;

public class RNMail implements ReactPackage {
}
