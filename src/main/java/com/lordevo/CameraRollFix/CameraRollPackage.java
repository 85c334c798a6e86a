package com.lordevo.CameraRollFix;

import com.facebook.react.ReactPackage;

/**
 * Registered by MainApplication; it has no module or view manager to give.
 */
public class CameraRollPackage implements ReactPackage {
}
