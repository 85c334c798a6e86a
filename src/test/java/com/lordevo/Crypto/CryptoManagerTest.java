package com.lordevo.Crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.lordevo.Js;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoManagerTest {

  private static ReadableMap keys;

  private CryptoManager crypto;

  @Before
  public void setUp() throws InterruptedException {
    crypto = Js.module("CryptoManager");
    if (keys == null) {
      final Js.Result generated = new Js.Result();
      crypto.generateRSA(generated);
      keys = generated.value();
    }
  }

  private static String base64(byte[] data) {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  private static WritableMap only(String entry) {
    final WritableMap map = Arguments.createMap();
    map.putString(entry, keys.getString(entry));
    return map;
  }

  @Test
  public void secureRandomAndXorData() throws InterruptedException {
    final Js.Result random = new Js.Result();
    crypto.secureRandom(16, random);
    final String first = random.value();
    assertEquals(24, first.length());
    final String second = base64("sixteen bytes!!!".getBytes(StandardCharsets.UTF_8));

    final Js.Result xored = new Js.Result();
    crypto.xorData(first, second, xored);
    final Js.Result back = new Js.Result();
    crypto.xorData(xored.<String>value(), second, back);
    assertEquals(first, back.value());
  }

  @Test
  public void rsaKeysFingerprintAndSerialize() throws InterruptedException {
    final Js.Result fingerprint = new Js.Result();
    crypto.getFingerprintForRSAPublicKey(only("public"), fingerprint);
    assertTrue(fingerprint.<String>value().matches("[0-9a-f]{64}"));

    final Js.Result publicPem = new Js.Result();
    crypto.serializeRSAPublicKey(keys, publicPem);
    assertTrue(publicPem.<String>value().startsWith("-----BEGIN PUBLIC KEY-----\n"));
    final Js.Result privatePem = new Js.Result();
    crypto.serializeRSAPrivateKey(keys, privatePem);
    assertTrue(privatePem.<String>value().startsWith("-----BEGIN PRIVATE KEY-----\n"));
  }

  @Test
  public void encryptWithThePublicKeyAndDecryptWithThePrivateKey() throws InterruptedException {
    final String data = base64(new byte[] {0, 1, 2, (byte) 0xff});
    final Js.Result encrypted = new Js.Result();
    crypto.encryptRSA(only("public"), data, "public", encrypted);
    final Js.Result decrypted = new Js.Result();
    crypto.decryptRSA(keys, encrypted.<String>value(), "private", decrypted);
    assertEquals(data, decrypted.value());

    final Js.Result withoutPrivateKey = new Js.Result();
    crypto.decryptRSA(only("public"), encrypted.<String>value(), "private", withoutPrivateKey);
    assertEquals("no private key", withoutPrivateKey.rejection("ECRYPTO"));
    final Js.Result withPublicKey = new Js.Result();
    crypto.decryptRSA(keys, encrypted.<String>value(), "public", withPublicKey);
    withPublicKey.rejection("ECRYPTO");
  }

  @Test
  public void hashSignAndVerify() throws InterruptedException {
    final byte[] message = "a message".getBytes(StandardCharsets.UTF_8);
    final Js.Result hash = new Js.Result();
    crypto.hashSHA256(base64(message), hash);
    final String digest = hash.value();
    assertEquals("9TwJyjlxekXGLZrKj4ET7dv9X4HcqwszscGDQHUiXmg=", digest);

    final Js.Result signature = new Js.Result();
    crypto.signWithRSAPrivateKeySHA256(keys, digest, signature);
    final Js.Result verified = new Js.Result();
    crypto.verifySignatureWithRSAPublicKeySHA256(only("public"), signature.value(), digest, verified);
    assertEquals(Boolean.TRUE, verified.value());

    final Js.Result otherDigest = new Js.Result();
    crypto.verifySignatureWithRSAPublicKeySHA256(keys, signature.value(), base64(new byte[32]), otherDigest);
    assertEquals(Boolean.FALSE, otherDigest.value());
  }

  @Test
  public void archiveAndUnarchiveStrings() throws InterruptedException {
    final String text = "Grüße, señor — 😀";
    final Js.Result archived = new Js.Result();
    crypto.archiveString(only("public"), "public", text, false, archived);
    final Js.Result unarchived = new Js.Result();
    crypto.unarchiveString(only("private"), "private", archived.value(), false, unarchived);
    assertEquals(text, unarchived.value());

    final byte[] binary = new byte[300];
    for (int i = 0; i < binary.length; i++) {
      binary[i] = (byte) i;
    }
    final Js.Result archivedBinary = new Js.Result();
    crypto.archiveString(keys, "public", base64(binary), true, archivedBinary);
    final Js.Result unarchivedBinary = new Js.Result();
    crypto.unarchiveString(keys, "private", archivedBinary.value(), true, unarchivedBinary);
    assertArrayEquals(binary, Base64.decode(unarchivedBinary.<String>value(), Base64.NO_WRAP));
  }

  @Test
  public void badInputRejectsWithECRYPTO() throws InterruptedException {
    final Js.Result badBase64 = new Js.Result();
    crypto.hashSHA256("not Base64!", badBase64);
    assertEquals("bad Base64", badBase64.rejection("ECRYPTO"));

    final Js.Result badKey = new Js.Result();
    final WritableMap broken = Arguments.createMap();
    broken.putString("public", base64(new byte[] {1, 2, 3}));
    crypto.encryptRSA(broken, base64(new byte[] {1}), "public", badKey);
    assertEquals("the key does not parse", badKey.rejection("ECRYPTO"));

    final Js.Result badKeyType = new Js.Result();
    crypto.encryptRSA(keys, base64(new byte[] {1}), "secret", badKeyType);
    badKeyType.rejection("ECRYPTO");

    final Js.Result otherKeys = new Js.Result();
    crypto.generateRSA(otherKeys);
    final Js.Result archived = new Js.Result();
    crypto.archiveString(keys, "public", "text", false, archived);
    final Js.Result wrongKey = new Js.Result();
    crypto.unarchiveString(otherKeys.value(), "private", archived.value(), false, wrongKey);
    assertEquals("the archive can't be decrypted with this key", wrongKey.rejection("ECRYPTO"));
  }
}
