// Stand-in for react-native-video's package (see README): keeps the scheme and the data source
// factory that the player would stream it with, and registers no module.
package com.brentvatne.react;

import com.facebook.react.ReactPackage;
import com.google.android.exoplayer2.upstream.DataSource;

public class ReactVideoPackage implements ReactPackage {

  private final String mScheme;
  private final DataSource.Factory mDataSourceFactory;

  public ReactVideoPackage(String scheme, DataSource.Factory dataSourceFactory) {
    mScheme = scheme;
    mDataSourceFactory = dataSourceFactory;
  }
}
