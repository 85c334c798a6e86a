// Stand-in for react-native-fs's package (see README): registers no module.
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {
}
