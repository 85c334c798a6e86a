/*
 * CryptoImpl: the native functions of com.lordevo.Crypto.CryptoManagerNDK and
 * CryptoVideoDataSource, on OpenSSL's libcrypto. Binary values cross as standard Base64; a key
 * pair as a map of Base64 DER ("public": SubjectPublicKeyInfo, "private": PKCS#8). A failure
 * throws java.lang.RuntimeException. No state is shared between calls.
 *
 * Archive file (integers big-endian):
 *   "LDA1" | flags u8 (1 = video) | W u16 | W bytes: RSA-OAEP of the 144 random bytes |
 *   M u32 | T u32 | D u64 | metadata (M bytes) | thumbnail (T bytes) | media (D bytes)
 * Each section is AES-256-CTR of its plain bytes: the media under key random[0..32) and IV
 * random[32..48), the metadata under [48..80) and [80..96), the thumbnail under [96..128) and
 * [128..144).
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/rand.h>
#include <openssl/rsa.h>
#include <openssl/x509.h>

enum { ENCRYPT, DECRYPT, SIGN, VERIFY };

#define RANDOM_SIZE 144
#define MAX_WRAPPED 512

/* An archive opened for reading, positioned at its metadata. */
typedef struct {
  FILE *file;
  unsigned char random[MAX_WRAPPED];
  uint64_t metadata_len, thumbnail_len, media_len;
} Archive;

/* The decrypting stream of a CryptoVideoDataSource, at its mNativeData. */
typedef struct {
  FILE *file;
  EVP_CIPHER_CTX *ctx;
  uint64_t left;
} Stream;

static void *fail(JNIEnv *env, const char *message) {
  if (!(*env)->ExceptionCheck(env)) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), message);
  }
  return NULL;
}

/* Standard Base64 to a malloc'd buffer; NULL, with an exception thrown, when it isn't Base64. */
static unsigned char *base64_decode(JNIEnv *env, jstring text, int *len) {
  if (text == NULL) {
    return fail(env, "missing data");
  }
  const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
  size_t n = strlen(chars);
  unsigned char *out = malloc(n / 4 * 3 + 1);
  int decoded = n % 4 ? -1 : EVP_DecodeBlock(out, (const unsigned char *) chars, (int) n);
  for (size_t i = n; decoded > 0 && i > 0 && chars[i - 1] == '='; i--) {
    decoded--;
  }
  (*env)->ReleaseStringUTFChars(env, text, chars);
  if (decoded < 0) {
    free(out);
    return fail(env, "bad Base64");
  }
  *len = decoded;
  return out;
}

static jstring base64_encode(JNIEnv *env, const unsigned char *data, size_t len) {
  char *text = malloc(4 * ((len + 2) / 3) + 1);
  EVP_EncodeBlock((unsigned char *) text, data, (int) len);
  jstring result = (*env)->NewStringUTF(env, text);
  free(text);
  return result;
}

static unsigned char *array_bytes(JNIEnv *env, jbyteArray array, int *len) {
  *len = array == NULL ? 0 : (*env)->GetArrayLength(env, array);
  unsigned char *out = malloc(*len + 1);
  if (*len > 0) {
    (*env)->GetByteArrayRegion(env, array, 0, *len, (jbyte *) out);
  }
  return out;
}

static jbyteArray new_array(JNIEnv *env, const unsigned char *data, int len) {
  jbyteArray array = (*env)->NewByteArray(env, len);
  if (array != NULL) {
    (*env)->SetByteArrayRegion(env, array, 0, len, (const jbyte *) data);
  }
  return array;
}

/* The UTF-8 bytes of a Java string (none for null). */
static unsigned char *utf8_bytes(JNIEnv *env, jstring string, int *len) {
  jbyteArray bytes = NULL;
  if (string != NULL) {
    jmethodID getBytes = (*env)->GetMethodID(
      env, (*env)->GetObjectClass(env, string), "getBytes", "(Ljava/lang/String;)[B");
    bytes = (*env)->CallObjectMethod(env, string, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
  }
  return array_bytes(env, bytes, len);
}

static jstring utf8_string(JNIEnv *env, const unsigned char *data, int len) {
  jclass cls = (*env)->FindClass(env, "java/lang/String");
  jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
  return (*env)->NewObject(
    env, cls, init, new_array(env, data, len), (*env)->NewStringUTF(env, "UTF-8"));
}

static int boolean_value(JNIEnv *env, jobject value) {
  return value != NULL && (*env)->CallBooleanMethod(
    env, value, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, value), "booleanValue", "()Z"));
}

/* 1 for "private", 0 for "public"; -1, with an exception thrown, for anything else. */
static int is_private(JNIEnv *env, jstring keyType) {
  int result = -1;
  if (keyType != NULL) {
    const char *chars = (*env)->GetStringUTFChars(env, keyType, NULL);
    result = strcmp(chars, "private") == 0 ? 1 : strcmp(chars, "public") == 0 ? 0 : -1;
    (*env)->ReleaseStringUTFChars(env, keyType, chars);
  }
  if (result < 0) {
    fail(env, "keyType must be public or private");
  }
  return result;
}

/* A key from its Base64 DER: PKCS#8 when private, SubjectPublicKeyInfo otherwise. */
static EVP_PKEY *parse_key(JNIEnv *env, jstring base64, int private) {
  int len;
  unsigned char *der = base64_decode(env, base64, &len);
  if (der == NULL) {
    return NULL;
  }
  const unsigned char *p = der;
  EVP_PKEY *key = private ? d2i_AutoPrivateKey(NULL, &p, len) : d2i_PUBKEY(NULL, &p, len);
  free(der);
  return key != NULL ? key : fail(env, "the key does not parse");
}

/* The key under the entry "private" or "public" of a ReadableMap. */
static EVP_PKEY *map_key(JNIEnv *env, jobject map, int private) {
  const char *entry = private ? "private" : "public";
  jstring name = (*env)->NewStringUTF(env, entry);
  jclass cls = map == NULL ? NULL : (*env)->GetObjectClass(env, map);
  if (cls == NULL || !(*env)->CallBooleanMethod(
      env, map, (*env)->GetMethodID(env, cls, "hasKey", "(Ljava/lang/String;)Z"), name)) {
    return fail(env, private ? "no private key" : "no public key");
  }
  jstring value = (*env)->CallObjectMethod(
    env, map, (*env)->GetMethodID(env, cls, "getString", "(Ljava/lang/String;)Ljava/lang/String;"), name);
  return parse_key(env, value, private);
}

static EVP_PKEY *map_key_for_use(JNIEnv *env, jobject map, jstring keyType) {
  int private = is_private(env, keyType);
  return private < 0 ? NULL : map_key(env, map, private);
}

/* One RSA operation: OAEP for ENCRYPT and DECRYPT, PKCS#1 v1.5 of a SHA-256 digest for SIGN and
 * VERIFY (where out holds the signature). Returns OpenSSL's result, 1 for success. */
static int rsa(EVP_PKEY *key, int op, unsigned char *out, size_t *out_len, const unsigned char *in, size_t in_len) {
  static int (*const init[])(EVP_PKEY_CTX *) = {
    EVP_PKEY_encrypt_init, EVP_PKEY_decrypt_init, EVP_PKEY_sign_init, EVP_PKEY_verify_init};
  static int (*const run[])(EVP_PKEY_CTX *, unsigned char *, size_t *, const unsigned char *, size_t) = {
    EVP_PKEY_encrypt, EVP_PKEY_decrypt, EVP_PKEY_sign};
  EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new(key, NULL);
  int result = ctx != NULL && init[op](ctx) > 0
    && EVP_PKEY_CTX_set_rsa_padding(ctx, op < SIGN ? RSA_PKCS1_OAEP_PADDING : RSA_PKCS1_PADDING) > 0
    && (op < SIGN || EVP_PKEY_CTX_set_signature_md(ctx, EVP_sha256()) > 0);
  if (result) {
    result = op == VERIFY
      ? EVP_PKEY_verify(ctx, out, *out_len, in, in_len)
      : run[op](ctx, out, out_len, in, in_len);
  }
  EVP_PKEY_CTX_free(ctx);
  return result;
}

/* RSA of Base64 data with the key, which it frees; Base64 out. */
static jobject rsa_base64(JNIEnv *env, EVP_PKEY *key, int op, jstring data) {
  static const char *const failures[] = {
    "RSA encryption failed", "RSA decryption failed", "RSA signing failed"};
  if (key == NULL) {
    return NULL;
  }
  int len;
  unsigned char *in = base64_decode(env, data, &len);
  size_t out_len = EVP_PKEY_get_size(key);
  unsigned char *out = malloc(out_len);
  jobject result = NULL;
  if (in != NULL && rsa(key, op, out, &out_len, in, len) > 0) {
    result = base64_encode(env, out, out_len);
  } else {
    fail(env, failures[op]);
  }
  free(in);
  free(out);
  EVP_PKEY_free(key);
  return result;
}

/* AES-256-CTR from byte `from` of a stream: the counter starts at IV + from / 16, and from % 16
 * bytes of key stream are dropped. */
static EVP_CIPHER_CTX *ctr_at(const unsigned char *key, const unsigned char *iv, uint64_t from) {
  unsigned char counter[16], skipped[16] = {0};
  uint64_t carry = from / 16;
  int len;
  memcpy(counter, iv, 16);
  for (int i = 15; i >= 0 && carry > 0; i--) {
    carry += counter[i];
    counter[i] = carry & 0xff;
    carry >>= 8;
  }
  EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
  if (ctx != NULL && EVP_EncryptInit_ex(ctx, EVP_aes_256_ctr(), NULL, key, counter)
      && EVP_EncryptUpdate(ctx, skipped, &len, skipped, from % 16)) {
    return ctx;
  }
  EVP_CIPHER_CTX_free(ctx);
  return NULL;
}

/* AES-256-CTR over data in place. */
static int aes_ctr(const unsigned char *key, const unsigned char *iv, unsigned char *data, int len) {
  EVP_CIPHER_CTX *ctx = ctr_at(key, iv, 0);
  int out_len;
  int ok = ctx != NULL && EVP_EncryptUpdate(ctx, data, &out_len, data, len);
  EVP_CIPHER_CTX_free(ctx);
  return ok;
}

static void put_be(unsigned char *p, uint64_t value, int size) {
  while (size-- > 0) {
    p[size] = value & 0xff;
    value >>= 8;
  }
}

static uint64_t get_be(const unsigned char *p, int size) {
  uint64_t value = 0;
  for (int i = 0; i < size; i++) {
    value = value << 8 | p[i];
  }
  return value;
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_generateRSA(
    JNIEnv *env, jobject self, jbyteArray seed) {
  int len;
  unsigned char *bytes = array_bytes(env, seed, &len);
  RAND_seed(bytes, len);
  free(bytes);
  EVP_PKEY *key = EVP_RSA_gen(2048);
  PKCS8_PRIV_KEY_INFO *pkcs8 = key == NULL ? NULL : EVP_PKEY2PKCS8(key);
  unsigned char *public = NULL, *private = NULL;
  int public_len = key == NULL ? -1 : i2d_PUBKEY(key, &public);
  int private_len = pkcs8 == NULL ? -1 : i2d_PKCS8_PRIV_KEY_INFO(pkcs8, &private);
  jobject map = NULL;
  if (public_len > 0 && private_len > 0) {
    jclass arguments = (*env)->FindClass(env, "com/facebook/react/bridge/Arguments");
    map = (*env)->CallStaticObjectMethod(env, arguments, (*env)->GetStaticMethodID(
      env, arguments, "createMap", "()Lcom/facebook/react/bridge/WritableMap;"));
    jmethodID putString = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, map),
      "putString", "(Ljava/lang/String;Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, map, putString,
      (*env)->NewStringUTF(env, "public"), base64_encode(env, public, public_len));
    (*env)->CallVoidMethod(env, map, putString,
      (*env)->NewStringUTF(env, "private"), base64_encode(env, private, private_len));
  } else {
    fail(env, "RSA key generation failed");
  }
  OPENSSL_free(public);
  OPENSSL_free(private);
  PKCS8_PRIV_KEY_INFO_free(pkcs8);
  EVP_PKEY_free(key);
  return map;
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_getFingerprintForRSAPublicKey(
    JNIEnv *env, jobject self, jobject rsaKey) {
  EVP_PKEY *key = map_key(env, rsaKey, 0);
  unsigned char *der = NULL, digest[32];
  int len = key == NULL ? -1 : i2d_PUBKEY(key, &der);
  EVP_PKEY_free(key);
  if (len < 0) {
    return fail(env, "no public key");
  }
  EVP_Digest(der, len, digest, NULL, EVP_sha256(), NULL);
  OPENSSL_free(der);
  char hex[65];
  for (int i = 0; i < 32; i++) {
    sprintf(hex + 2 * i, "%02x", digest[i]);
  }
  return (*env)->NewStringUTF(env, hex);
}

static jobject serialize(JNIEnv *env, jobject rsaKey, int private) {
  EVP_PKEY *key = map_key(env, rsaKey, private);
  if (key == NULL) {
    return NULL;
  }
  BIO *bio = BIO_new(BIO_s_mem());
  int ok = private
    ? PEM_write_bio_PKCS8PrivateKey(bio, key, NULL, NULL, 0, NULL, NULL)
    : PEM_write_bio_PUBKEY(bio, key);
  BIO_write(bio, "", 1);
  char *pem;
  BIO_get_mem_data(bio, &pem);
  jobject result = ok ? (*env)->NewStringUTF(env, pem) : fail(env, "PEM output failed");
  BIO_free(bio);
  EVP_PKEY_free(key);
  return result;
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_serializeRSAPublicKey(
    JNIEnv *env, jobject self, jobject rsaKey) {
  return serialize(env, rsaKey, 0);
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_serializeRSAPrivateKey(
    JNIEnv *env, jobject self, jobject rsaKey) {
  return serialize(env, rsaKey, 1);
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_encryptRSA(
    JNIEnv *env, jobject self, jobject rsaKey, jstring data, jstring keyType) {
  return rsa_base64(env, map_key_for_use(env, rsaKey, keyType), ENCRYPT, data);
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_decryptRSA(
    JNIEnv *env, jobject self, jobject rsaKey, jstring data, jstring keyType) {
  return rsa_base64(env, map_key_for_use(env, rsaKey, keyType), DECRYPT, data);
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_hashSHA256(
    JNIEnv *env, jobject self, jstring data) {
  int len;
  unsigned char *bytes = base64_decode(env, data, &len), digest[32];
  if (bytes == NULL) {
    return NULL;
  }
  EVP_Digest(bytes, len, digest, NULL, EVP_sha256(), NULL);
  free(bytes);
  return base64_encode(env, digest, sizeof digest);
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_signWithRSAPrivateKeySHA256(
    JNIEnv *env, jobject self, jobject rsaKey, jstring digest) {
  return rsa_base64(env, map_key(env, rsaKey, 1), SIGN, digest);
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_verifySignatureWithRSAPublicKeySHA256(
    JNIEnv *env, jobject self, jobject rsaKey, jstring signature, jstring digest) {
  EVP_PKEY *key = map_key(env, rsaKey, 0);
  int signature_len = 0, digest_len = 0;
  unsigned char *signature_bytes = key == NULL ? NULL : base64_decode(env, signature, &signature_len);
  unsigned char *digest_bytes = signature_bytes == NULL ? NULL : base64_decode(env, digest, &digest_len);
  size_t len = signature_len;
  int verified = digest_bytes != NULL
    && rsa(key, VERIFY, signature_bytes, &len, digest_bytes, digest_len) == 1;
  free(signature_bytes);
  free(digest_bytes);
  EVP_PKEY_free(key);
  if ((*env)->ExceptionCheck(env)) {
    return NULL;
  }
  jclass cls = (*env)->FindClass(env, "java/lang/Boolean");
  return (*env)->CallStaticObjectMethod(
    env, cls, (*env)->GetStaticMethodID(env, cls, "valueOf", "(Z)Ljava/lang/Boolean;"), verified);
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_archiveString(
    JNIEnv *env, jobject self, jobject rsaKey, jstring keyType, jstring string, jobject isBase64,
    jbyteArray aesKey, jbyteArray aesIV) {
  EVP_PKEY *key = map_key_for_use(env, rsaKey, keyType);
  if (key == NULL) {
    return NULL;
  }
  unsigned char secret[48];
  (*env)->GetByteArrayRegion(env, aesKey, 0, 32, (jbyte *) secret);
  (*env)->GetByteArrayRegion(env, aesIV, 0, 16, (jbyte *) secret + 32);
  int len;
  unsigned char *data = boolean_value(env, isBase64)
    ? base64_decode(env, string, &len) : utf8_bytes(env, string, &len);
  size_t wrapped_len = EVP_PKEY_get_size(key);
  unsigned char *out = data == NULL ? NULL : malloc(wrapped_len + len);
  jobject result = NULL;
  if (out != NULL && rsa(key, ENCRYPT, out, &wrapped_len, secret, sizeof secret) > 0) {
    memcpy(out + wrapped_len, data, len);
    aes_ctr(secret, secret + 32, out + wrapped_len, len);
    result = base64_encode(env, out, wrapped_len + len);
  } else {
    fail(env, "RSA encryption failed");
  }
  free(out);
  free(data);
  EVP_PKEY_free(key);
  return result;
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_unarchiveString(
    JNIEnv *env, jobject self, jobject rsaKey, jstring keyType, jstring archive, jobject isBinary) {
  EVP_PKEY *key = map_key_for_use(env, rsaKey, keyType);
  int len;
  unsigned char *data = key == NULL ? NULL : base64_decode(env, archive, &len), secret[512];
  size_t wrapped_len = key == NULL ? 0 : EVP_PKEY_get_size(key), secret_len = sizeof secret;
  jobject result = NULL;
  if (data != NULL && (len < (int) wrapped_len
      || rsa(key, DECRYPT, secret, &secret_len, data, wrapped_len) <= 0 || secret_len != 48)) {
    fail(env, "the archive can't be decrypted with this key");
  } else if (data != NULL) {
    aes_ctr(secret, secret + 32, data + wrapped_len, len - wrapped_len);
    result = boolean_value(env, isBinary)
      ? base64_encode(env, data + wrapped_len, len - wrapped_len)
      : utf8_string(env, data + wrapped_len, len - wrapped_len);
  }
  free(data);
  EVP_PKEY_free(key);
  return result;
}

static FILE *open_file(JNIEnv *env, jstring path, const char *mode) {
  const char *name = path == NULL ? NULL : (*env)->GetStringUTFChars(env, path, NULL);
  FILE *file = name == NULL ? NULL : fopen(name, mode);
  if (name != NULL) {
    (*env)->ReleaseStringUTFChars(env, path, name);
  }
  return file;
}

JNIEXPORT jobject JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_archiveMediaFile(
    JNIEnv *env, jobject self, jobject rsaKey, jstring keyType, jstring mediaFilePath,
    jobject isVideo, jstring archiveFilePath, jstring metadataString, jbyteArray thumbnail,
    jbyteArray random) {
  EVP_PKEY *key = map_key_for_use(env, rsaKey, keyType);
  if (key == NULL) {
    return NULL;
  }
  unsigned char secret[RANDOM_SIZE], head[7 + MAX_WRAPPED + 16], chunk[65536];
  (*env)->GetByteArrayRegion(env, random, 0, RANDOM_SIZE, (jbyte *) secret);
  int metadata_len, thumbnail_len, len;
  unsigned char *metadata = utf8_bytes(env, metadataString, &metadata_len);
  unsigned char *thumbnail_bytes = array_bytes(env, thumbnail, &thumbnail_len);
  FILE *in = open_file(env, mediaFilePath, "rb");
  FILE *out = in == NULL ? NULL : open_file(env, archiveFilePath, "wb");
  size_t wrapped_len = EVP_PKEY_get_size(key);
  EVP_CIPHER_CTX *ctx = ctr_at(secret, secret + 32, 0);
  int ok = out != NULL && ctx != NULL && wrapped_len <= MAX_WRAPPED
    && rsa(key, ENCRYPT, head + 7, &wrapped_len, secret, RANDOM_SIZE) > 0
    && fseeko(in, 0, SEEK_END) == 0;
  if (ok) {
    memcpy(head, "LDA1", 4);
    head[4] = boolean_value(env, isVideo);
    put_be(head + 5, wrapped_len, 2);
    put_be(head + 7 + wrapped_len, metadata_len, 4);
    put_be(head + 11 + wrapped_len, thumbnail_len, 4);
    put_be(head + 15 + wrapped_len, ftello(in), 8);
    rewind(in);
    aes_ctr(secret + 48, secret + 80, metadata, metadata_len);
    aes_ctr(secret + 96, secret + 128, thumbnail_bytes, thumbnail_len);
    ok = fwrite(head, 1, 23 + wrapped_len, out) == 23 + wrapped_len
      && fwrite(metadata, 1, metadata_len, out) == (size_t) metadata_len
      && fwrite(thumbnail_bytes, 1, thumbnail_len, out) == (size_t) thumbnail_len;
    for (size_t n; ok && (n = fread(chunk, 1, sizeof chunk, in)) > 0;) {
      ok = EVP_EncryptUpdate(ctx, chunk, &len, chunk, n) && fwrite(chunk, 1, n, out) == n;
    }
    ok = ok && !ferror(in);
  }
  if (out != NULL && fclose(out) != 0) {
    ok = 0;
  }
  if (in != NULL) {
    fclose(in);
  }
  if (!ok) {
    fail(env, in == NULL ? "cannot read the media file" : "cannot write the archive");
  }
  EVP_CIPHER_CTX_free(ctx);
  free(metadata);
  free(thumbnail_bytes);
  EVP_PKEY_free(key);
  return NULL;
}

/* Opens the archive at path and decrypts its random bytes with the Base64 DER key under
 * keyType; 0, with an exception thrown, when it can't. */
static int open_archive(JNIEnv *env, Archive *archive, jstring path, jstring rsaKey, jstring keyType) {
  int private = is_private(env, keyType);
  EVP_PKEY *key = private < 0 ? NULL : parse_key(env, rsaKey, private);
  archive->file = key == NULL ? NULL : open_file(env, path, "rb");
  unsigned char head[7], wrapped[MAX_WRAPPED], lengths[16];
  size_t wrapped_len = 0, random_len = sizeof archive->random;
  int ok = archive->file != NULL && fread(head, 1, 7, archive->file) == 7
    && memcmp(head, "LDA1", 4) == 0 && (wrapped_len = get_be(head + 5, 2)) <= MAX_WRAPPED
    && fread(wrapped, 1, wrapped_len, archive->file) == wrapped_len
    && fread(lengths, 1, 16, archive->file) == 16;
  if (!ok) {
    fail(env, "cannot read the archive");
  } else if (rsa(key, DECRYPT, archive->random, &random_len, wrapped, wrapped_len) <= 0
      || random_len != RANDOM_SIZE) {
    ok = 0;
    fail(env, "the archive can't be decrypted with this key");
  } else {
    archive->metadata_len = get_be(lengths, 4);
    archive->thumbnail_len = get_be(lengths + 4, 4);
    archive->media_len = get_be(lengths + 8, 8);
  }
  if (!ok && archive->file != NULL) {
    fclose(archive->file);
  }
  EVP_PKEY_free(key);
  return ok;
}

JNIEXPORT jbyteArray JNICALL Java_com_lordevo_Crypto_CryptoManagerNDK_readArchiveSection(
    JNIEnv *env, jobject self, jstring rsaKey, jstring keyType, jstring archivePath,
    jboolean isThumbnail) {
  Archive archive;
  if (!open_archive(env, &archive, archivePath, rsaKey, keyType)) {
    return NULL;
  }
  uint64_t len = isThumbnail ? archive.thumbnail_len : archive.media_len;
  uint64_t skip = archive.metadata_len + (isThumbnail ? 0 : archive.thumbnail_len);
  unsigned char *data = len >= INT32_MAX ? NULL : malloc(len + 1);
  jbyteArray result = NULL;
  if (data != NULL && fseeko(archive.file, skip, SEEK_CUR) == 0
      && fread(data, 1, len, archive.file) == len) {
    const unsigned char *secret = archive.random + (isThumbnail ? 96 : 0);
    aes_ctr(secret, secret + 32, data, len);
    result = new_array(env, data, len);
  } else {
    fail(env, "cannot read the archive");
  }
  free(data);
  fclose(archive.file);
  return result;
}

static jfieldID native_data(JNIEnv *env, jobject self) {
  return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mNativeData", "J");
}

JNIEXPORT void JNICALL Java_com_lordevo_Crypto_CryptoVideoDataSource_closeArchive(
    JNIEnv *env, jobject self) {
  jfieldID field = native_data(env, self);
  Stream *stream = (Stream *) (intptr_t) (*env)->GetLongField(env, self, field);
  if (stream != NULL) {
    fclose(stream->file);
    EVP_CIPHER_CTX_free(stream->ctx);
    free(stream);
    (*env)->SetLongField(env, self, field, 0);
  }
}

JNIEXPORT jlong JNICALL Java_com_lordevo_Crypto_CryptoVideoDataSource_openArchive(
    JNIEnv *env, jobject self, jstring archivePath, jstring rsaKey, jstring keyType, jlong from) {
  Java_com_lordevo_Crypto_CryptoVideoDataSource_closeArchive(env, self);
  Archive archive;
  if (!open_archive(env, &archive, archivePath, rsaKey, keyType)) {
    return 0;
  }
  Stream *stream = malloc(sizeof *stream);
  stream->file = archive.file;
  stream->ctx = from < 0 || (uint64_t) from > archive.media_len
    ? NULL : ctr_at(archive.random, archive.random + 32, from);
  stream->left = archive.media_len - from;
  (*env)->SetLongField(env, self, native_data(env, self), (jlong) (intptr_t) stream);
  if (stream->ctx == NULL
      || fseeko(stream->file, archive.metadata_len + archive.thumbnail_len + from, SEEK_CUR) != 0) {
    Java_com_lordevo_Crypto_CryptoVideoDataSource_closeArchive(env, self);
    fail(env, "the position is outside the media");
    return 0;
  }
  return stream->left;
}

JNIEXPORT jint JNICALL Java_com_lordevo_Crypto_CryptoVideoDataSource_readFromArchive(
    JNIEnv *env, jobject self, jbyteArray dst, jint offset, jint readLength) {
  Stream *stream = (Stream *) (intptr_t) (*env)->GetLongField(env, self, native_data(env, self));
  if (stream == NULL) {
    fail(env, "the archive is not open");
    return 0;
  }
  if (stream->left == 0) {
    return -1; /* C.RESULT_END_OF_INPUT */
  }
  int n = (uint64_t) readLength < stream->left ? readLength : (int) stream->left, len;
  unsigned char *data = malloc(n + 1);
  int ok = fread(data, 1, n, stream->file) == (size_t) n
    && EVP_EncryptUpdate(stream->ctx, data, &len, data, n);
  if (ok) {
    (*env)->SetByteArrayRegion(env, dst, offset, n, (const jbyte *) data);
    stream->left -= n;
  } else {
    fail(env, "cannot read the archive");
  }
  free(data);
  return ok ? n : 0;
}
