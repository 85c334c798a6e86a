package com.lordevo.Crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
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

  private ReadableMap keys;
  private NativeModule crypto;

  @Before
  public void setUp() throws Exception {
    crypto = Js.module("CryptoManager");
    keys = Js.keys();
  }

  private static String base64(byte[] data) {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  private WritableMap only(String entry) {
    final WritableMap map = Arguments.createMap();
    map.putString(entry, keys.getString(entry));
    return map;
  }

  @Test
  public void secureRandomAndXorData() throws Exception {
    final String first = Js.call(crypto, "secureRandom", 16).value();
    assertEquals(24, first.length());
    final String second = base64("sixteen bytes!!!".getBytes(StandardCharsets.UTF_8));

    final String xored = Js.call(crypto, "xorData", first, second).value();
    assertEquals(first, Js.call(crypto, "xorData", xored, second).value());
  }

  @Test
  public void rsaKeysFingerprintAndSerialize() throws Exception {
    final String fingerprint = Js.call(crypto, "getFingerprintForRSAPublicKey", only("public")).value();
    assertTrue(fingerprint.matches("[0-9a-f]{64}"));
    assertTrue(Js.call(crypto, "serializeRSAPublicKey", keys).<String>value()
      .startsWith("-----BEGIN PUBLIC KEY-----\n"));
    assertTrue(Js.call(crypto, "serializeRSAPrivateKey", keys).<String>value()
      .startsWith("-----BEGIN PRIVATE KEY-----\n"));
  }

  @Test
  public void encryptWithThePublicKeyAndDecryptWithThePrivateKey() throws Exception {
    final String data = base64(new byte[] {0, 1, 2, (byte) 0xff});
    final String encrypted = Js.call(crypto, "encryptRSA", only("public"), data, "public").value();
    assertEquals(data, Js.call(crypto, "decryptRSA", keys, encrypted, "private").value());

    assertEquals("no private key",
      Js.call(crypto, "decryptRSA", only("public"), encrypted, "private").rejection("ECRYPTO"));
    Js.call(crypto, "decryptRSA", keys, encrypted, "public").rejection("ECRYPTO");
  }

  @Test
  public void hashSignAndVerify() throws Exception {
    final String digest = Js.call(crypto, "hashSHA256",
      base64("a message".getBytes(StandardCharsets.UTF_8))).value();
    assertEquals("9TwJyjlxekXGLZrKj4ET7dv9X4HcqwszscGDQHUiXmg=", digest);

    final String signature = Js.call(crypto, "signWithRSAPrivateKeySHA256", keys, digest).value();
    assertEquals(Boolean.TRUE, Js.call(crypto, "verifySignatureWithRSAPublicKeySHA256",
      only("public"), signature, digest).value());
    assertEquals(Boolean.FALSE, Js.call(crypto, "verifySignatureWithRSAPublicKeySHA256",
      keys, signature, base64(new byte[32])).value());
  }

  @Test
  public void archiveAndUnarchiveStrings() throws Exception {
    final String text = "Grüße, señor — 😀";
    final String archived = Js.call(crypto, "archiveString", only("public"), "public", text, false).value();
    assertEquals(text, Js.call(crypto, "unarchiveString", only("private"), "private", archived, false).value());

    final byte[] binary = new byte[300];
    for (int i = 0; i < binary.length; i++) {
      binary[i] = (byte) i;
    }
    final String archivedBinary =
      Js.call(crypto, "archiveString", keys, "public", base64(binary), true).value();
    final String unarchived = Js.call(crypto, "unarchiveString", keys, "private", archivedBinary, true).value();
    assertArrayEquals(binary, Base64.decode(unarchived, Base64.NO_WRAP));
  }

  @Test
  public void badInputRejectsWithECRYPTO() throws Exception {
    assertEquals("bad Base64", Js.call(crypto, "hashSHA256", "not Base64!").rejection("ECRYPTO"));

    final WritableMap broken = Arguments.createMap();
    broken.putString("public", base64(new byte[] {1, 2, 3}));
    assertEquals("the key does not parse",
      Js.call(crypto, "encryptRSA", broken, base64(new byte[] {1}), "public").rejection("ECRYPTO"));
    Js.call(crypto, "encryptRSA", keys, base64(new byte[] {1}), "secret").rejection("ECRYPTO");

    final ReadableMap otherKeys = Js.call(crypto, "generateRSA").value();
    final String archived = Js.call(crypto, "archiveString", keys, "public", "text", false).value();
    assertEquals("the archive can't be decrypted with this key",
      Js.call(crypto, "unarchiveString", otherKeys, "private", archived, false).rejection("ECRYPTO"));
  }
}
