package com.lordevo.SecureStorageManager;

import com.facebook.react.ReactPackage;

/**
 * Registered by MainApplication; it has no module or view manager to give.
 */
public class SecureStoragePackage implements ReactPackage {
}
