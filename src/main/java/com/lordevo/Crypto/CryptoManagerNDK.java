/*
 * Declares the bridge to the native cryptography library. Each method is implemented in native
 * code and returns its result as an Object. CryptoManager hands these results straight to
 * JavaScript, while CryptoImageView uses the raw bytes from readArchiveSection. A native method
 * can only be called after load has run, because an unloaded method throws UnsatisfiedLinkError.
 */
package com.lordevo.Crypto;

public class CryptoManagerNDK {

  public native Object generateRSA(byte[] data);
  public native Object getFingerprintForRSAPublicKey(Object rsaKey);
  public native Object serializeRSAPublicKey(Object rsaKey);
  public native Object serializeRSAPrivateKey(Object rsaKey);
  public native Object encryptRSA(Object rsaKey, Object data, Object keyType);
  public native Object decryptRSA(Object rsaKey, Object data, Object keyType);
  public native Object hashSHA256(Object data);
  public native Object signWithRSAPrivateKeySHA256(
    Object rsaKey,
    Object digest);
  public native Object verifySignatureWithRSAPublicKeySHA256(
    Object rsaKey,
    Object signatureData,
    Object digest);
  public native Object archiveString(
    Object rsaKey,
    Object keyType,
    Object string,
    Object base64,
    byte[] aesKeyData,
    byte[] aesIVData);

  public native Object unarchiveString(
          Object rsaKey,
          Object keyType,
          Object archiveString,
          Object isBinary);

  public native Object archiveMediaFile(
          Object rsaKey,
          Object keyType,
          Object mediaFilePath,
          Object isVideo,
          Object archiveFilePath,
          Object metadataString,
          byte[] thumbnail,
          byte[] random);

  // Reads the data of one section of an archive
  public native byte[] readArchiveSection(
    String rsaKey,
    Object keyType,
    String archivePath,
    boolean isThumbnail);

  /**
   * MainApplication.onCreate calls this at startup. The libraries are loaded in the order crypto,
   * ssl, then CryptoImpl.
   */
  public static void load() {
    System.loadLibrary("crypto");
    System.loadLibrary("ssl");
    System.loadLibrary("CryptoImpl");
  }
}
