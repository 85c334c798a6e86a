/*
 * Gives JavaScript the CryptoManager module, whose methods return promises and run on worker
 * threads. Each method wraps its work in a CryptoExecutable and hands it to callMethod. callMethod
 * starts a new thread, creates a fresh CryptoManagerNDK and calls execute. It resolves the promise
 * with the result, or rejects it with code ECRYPTO for any Throwable. Key material, IVs and seeds
 * are produced here with SecureRandom before the native code is called. archiveMediaFile also
 * builds a JPEG thumbnail in Java and passes it to the native archiver.
 */
package com.lordevo.Crypto;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.ExecutionException;

public class CryptoManager extends ReactContextBaseJavaModule {

  public CryptoManager(final ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * One unit of work that callMethod runs on a worker thread. Whatever it returns becomes the
   * promise's value.
   */
  interface CryptoExecutable {
    Object execute(CryptoManagerNDK cryptoManagerNDK) throws Throwable;
  }

  @Override
  public String getName() {
    return "CryptoManager";
  }

  @ReactMethod
  public void secureRandom(
    final Integer size,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          // The result is the Base64 text of size random bytes, with no line breaks. For example,
          // size 16 gives 24 characters. A null size throws while unboxing and a negative one
          // throws NegativeArraySizeException; both end as ECRYPTO rejections.
          SecureRandom random = new SecureRandom();
          final byte[] bytes = new byte[size];
          random.nextBytes(bytes);
          return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
      });
  }

  @ReactMethod
  public void xorData(
    final String base64First,
    final String base64Second,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          final byte[] bytesFirst = Base64.decode(base64First, Base64.NO_WRAP);
          final byte[] bytesSecond = Base64.decode(base64Second, Base64.NO_WRAP);

          // The result is as long as the first input, and any extra bytes in the second input are
          // ignored. If the second input is shorter, indexing past its end throws and the promise
          // is rejected. For example, "AQI=" (01 02) XOR "AwM=" (03 03) gives 02 01, which is
          // "AgE=".
          for (int i = 0; i < bytesFirst.length; i++) {
            bytesFirst[i] = (byte) (bytesFirst[i] ^ bytesSecond[i]);
          }

          return Base64.encodeToString(bytesFirst, Base64.NO_WRAP);
        }
      });
  }

  /**
   * Catching Throwable means that Errors as well as exceptions reject the promise instead of
   * killing the worker thread.
   */
  private void callMethod(
    final Promise promise,
    final CryptoExecutable executable) {
    try {
      new Thread(
        new Runnable() {
          @Override
          public void run() {
            try {
              // Every call gets its own CryptoManagerNDK, so no NDK object is shared between the
              // threads.
              final CryptoManagerNDK cryptoManagerNDK = new CryptoManagerNDK();
              promise.resolve(
                executable.execute(cryptoManagerNDK));
            } catch (Throwable e) {
              promise.reject("ECRYPTO", e.getMessage(), e);
            }
          }
        }).start();
    } catch (Throwable e) {
      promise.reject("ECRYPTO", e.getMessage(), e);
    }
  }

  @ReactMethod
  public void generateRSA(final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          SecureRandom random = new SecureRandom();
          // 64 fresh random bytes go to the native generator with every call.
          final byte[] bytes = new byte[64];
          random.nextBytes(bytes);

          return cryptoManagerNDK.generateRSA(bytes);
        }
      });
  }

  @ReactMethod
  public void getFingerprintForRSAPublicKey(
    final ReadableMap data,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          return cryptoManagerNDK.getFingerprintForRSAPublicKey(data);
        }
      });
  }

  @ReactMethod
  public void serializeRSAPublicKey(
    final ReadableMap data,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          return cryptoManagerNDK.serializeRSAPublicKey(data);
        }
      });
  }

  @ReactMethod
  public void serializeRSAPrivateKey(
    final ReadableMap data,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          return cryptoManagerNDK.serializeRSAPrivateKey(data);
        }
      });
  }

  @ReactMethod
  public void encryptRSA(
    final ReadableMap rsaPublicKey,
    final String base64Data,
    final String keyTypeForUse,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          return cryptoManagerNDK.encryptRSA(
            rsaPublicKey,
            base64Data,
            keyTypeForUse);
        }
      });
  }

  @ReactMethod
  public void decryptRSA(
    final ReadableMap rsaPrivateKey,
    final String base64Data,
    final String keyTypeForUse,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          return cryptoManagerNDK.decryptRSA(
            rsaPrivateKey,
            base64Data,
            keyTypeForUse);
        }
      });
  }

  @ReactMethod
  public void hashSHA256(
    final String base64Data,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          return cryptoManagerNDK.hashSHA256(base64Data);
        }
      });
  }

  @ReactMethod
  public void signWithRSAPrivateKeySHA256(
    final ReadableMap rsaPrivateKey,
    final String base64Digest,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          return cryptoManagerNDK.signWithRSAPrivateKeySHA256(
            rsaPrivateKey,
            base64Digest);
        }
      });
  }

  @ReactMethod
  public void verifySignatureWithRSAPublicKeySHA256(
    final ReadableMap rsaPublicKey,
    final String base64Signature,
    final String base64Digest,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          return cryptoManagerNDK.verifySignatureWithRSAPublicKeySHA256(
            rsaPublicKey,
            base64Signature,
            base64Digest);
        }
      });
  }

  @ReactMethod
  public void archiveString(
    final ReadableMap rsaPublicKey,
    final String keyTypeForUse,
    final String string,
    final boolean isBase64,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          SecureRandom random = new SecureRandom();

          // A new 32-byte key and 16-byte IV are drawn for every call. These are the sizes of an
          // AES-256 key and of one AES block.
          final byte[] aesKeyData = new byte[32];
          random.nextBytes(aesKeyData);
          final byte[] aesIVData = new byte[16];
          random.nextBytes(aesIVData);

          return cryptoManagerNDK.archiveString(
            rsaPublicKey,
            keyTypeForUse,
            string,
            isBase64,
            aesKeyData,
            aesIVData);
        }
      });
  }

  @ReactMethod
  public void unarchiveString(
    final ReadableMap rsaPrivateKey,
    final String keyTypeForUse,
    final String base64Data,
    final boolean isBinaryData,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK) {
          return cryptoManagerNDK.unarchiveString(
            rsaPrivateKey,
            keyTypeForUse,
            base64Data,
            isBinaryData);
        }
      });
  }

  /**
   * get() blocks until Glide has loaded the image, which is why this is only reached from
   * callMethod's worker thread. The size bounds both width and height. A drawable that is not a
   * BitmapDrawable makes the cast throw, and the promise is rejected.
   */
  private Bitmap getThumbnail(final String filePath, final int thumbnailSize)
    throws ExecutionException, InterruptedException {
    final Drawable d =
      Glide.with(getReactApplicationContext())
        .load(filePath)
        .submit(thumbnailSize, thumbnailSize)
        .get();
    return ((BitmapDrawable) d).getBitmap();
  }

  @ReactMethod
  public void archiveMediaFile(
    final ReadableMap rsaPublicKey,
    final String keyTypeForUse,
    final String mediaFilePath,
    final boolean isVideo,
    final String archiveFilePath,
    final String metadataString,
    final Promise promise) {
    callMethod(
      promise,
      new CryptoExecutable() {
        @Override
        public Object execute(CryptoManagerNDK cryptoManagerNDK)
          throws ExecutionException, InterruptedException, IOException {
          Bitmap imageBitmap;
          if (isVideo) {
            final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
              mediaMetadataRetriever.setDataSource(mediaFilePath);
              // The time is given in microseconds, so 500000 asks for the sync frame nearest 0.5
              // s. If no frame can be taken, null is returned, compress below throws, and the
              // promise is rejected.
              imageBitmap = mediaMetadataRetriever.getFrameAtTime(500000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } finally {
              // release runs even when setDataSource throws, so the retriever's native resources
              // are always freed.
              mediaMetadataRetriever.release();
            }
          } else {
            // Glide has already turned the thumbnail upright by the photo's EXIF orientation.
            imageBitmap = getThumbnail(mediaFilePath, 250);
          }
          final ByteArrayOutputStream baos = new ByteArrayOutputStream();
          // Both kinds of thumbnail are stored as JPEG at quality 80.
          imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
          final byte[] thumbnailData = baos.toByteArray();

          SecureRandom random = new SecureRandom();

          // A single buffer of 144 random bytes (32 + 16 + 64 + 32) is handed to the native
          // archiver in one piece.
          final byte[] randomData = new byte[32 + 16 + 64 + 32];
          random.nextBytes(randomData);

          return cryptoManagerNDK.archiveMediaFile(
            rsaPublicKey,
            keyTypeForUse,
            mediaFilePath,
            isVideo,
            archiveFilePath,
            metadataString,
            thumbnailData,
            randomData);
        }
      });
  }
}
