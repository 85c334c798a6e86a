/*
 * Streams decrypted bytes from an archive to the video player as a DataSource. open checks the URI
 * scheme, reads the archive path from the URI path and the key and key type from its query. It
 * then opens the archive natively at the requested position. read and close pass on to native code
 * that keeps its state in mNativeData. Any failure in these three methods is thrown again as
 * CryptoDataSourceException carrying only the message.
 */
package com.lordevo.Crypto;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public class CryptoVideoDataSource implements DataSource {

  /**
   * Lets the player treat every failure here as an IOException.
   */
  public static class CryptoDataSourceException extends IOException {

    public CryptoDataSourceException(String message) {
      super(message);
    }

    public CryptoDataSourceException(IOException e) {
      super(e);
    }
  }

  public static final String LORDEVO_RESOURCE_SCHEME = "lordevo.streaming";

  // Used by the native archive reader
  private long mNativeData;

  private Uri mUri;
  private String mArchivePath;
  private String mRSAKey;
  private String mKeyType;

  /**
   * The byte position the player asked for, passed to the native reader as its starting offset.
   */
  private long mInitialOffset;

  @Override
  public void addTransferListener(TransferListener transferListener) {
    // The source reports no transfers.
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    try {
      mUri = dataSpec.uri;

      // The scheme check throws inside the try, so its exception is also caught below and rethrown
      // with the same message.
      if (!TextUtils.equals(LORDEVO_RESOURCE_SCHEME, this.mUri.getScheme())) {
        throw new CryptoDataSourceException(
          "URI must use scheme " + LORDEVO_RESOURCE_SCHEME);
      }

      mArchivePath = mUri.getPath();
      mRSAKey = mUri.getQueryParameter("rsaKey");
      mKeyType = mUri.getQueryParameter("keyType");
      if (mRSAKey == null || mKeyType == null) {
        throw new CryptoDataSourceException(
          "RSA key or keyType was not specified (expected lordevo.streaming:///archive/path?rsaKey=BASE64_DATA)");
      }

      mInitialOffset = dataSpec.position;

      long availableBytes =
        openArchive(
          mArchivePath, mRSAKey, mKeyType,
          mInitialOffset);
      // A positive count is capped at the length the player asked for. For example, 1000 bytes
      // available and a length of 400 give 400. Zero or a negative count is returned unchanged,
      // and so is any count when the length is C.LENGTH_UNSET.
      if (availableBytes > 0) {
        if (dataSpec.length != C.LENGTH_UNSET) {
          availableBytes = Math.min(dataSpec.length, availableBytes);
        }
      }
      return availableBytes;
    } catch (Exception e) {
      // The native archive is closed on every failure, including a failed scheme or key check,
      // before the exception is thrown again.
      closeArchive();
      throw new CryptoDataSourceException(e.getMessage());
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    try {
      return readFromArchive(buffer, offset, readLength);
    } catch (Exception e) {
      throw new CryptoDataSourceException(e.getMessage());
    }
  }

  @Override
  public Uri getUri() {
    return mUri;
  }

  @Override
  public void close() throws IOException {
    try {
      closeArchive();
    } catch (Exception e) {
      throw new CryptoDataSourceException(e.getMessage());
    }
  }

  private native long openArchive(
    String archivePath,
    String rsaKey,
    String keyType,
    long from);

  private native int readFromArchive(
    byte[] dst,
    int offset,
    int readLength);

  private native void closeArchive();
}
