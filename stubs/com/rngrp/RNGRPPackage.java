// Stand-in for react-native-get-real-path's package (see README): registers no module.
package com.rngrp;

import com.facebook.react.ReactPackage;

public class RNGRPPackage implements ReactPackage {
}
