/*
 * Gives the video player a new CryptoVideoDataSource each time one is requested, since every
 * instance holds the state of a single open archive.
 */
package com.lordevo.Crypto;

import com.google.android.exoplayer2.upstream.DataSource;

public class CryptoVideoDataSourceFactory implements DataSource.Factory {

  @Override
  public DataSource createDataSource() {
    return new CryptoVideoDataSource();
  }
}
