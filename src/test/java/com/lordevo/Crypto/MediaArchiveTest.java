package com.lordevo.Crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.lordevo.Js;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class MediaArchiveTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A portrait photo stored on its side: 400 x 300 pixels with EXIF orientation 6. */
  private File photo() throws IOException {
    final Bitmap sideways = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    sideways.eraseColor(Color.BLUE);
    final File file = folder.newFile("photo.jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      sideways.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    final ExifInterface exif = new ExifInterface(file.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
    exif.saveAttributes();
    return file;
  }

  /** A video of random bytes, whose frame at 0.5 s the device's retriever gives. */
  private byte[] video(File file) throws IOException {
    final byte[] video = new byte[150001];
    new Random(7).nextBytes(video);
    Files.write(file.toPath(), video);
    ShadowMediaMetadataRetriever.addFrame(file.getPath(), 500000,
      Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
    return video;
  }

  private String archive(File media, boolean isVideo) throws Exception {
    final String archive = media.getPath() + ".lda";
    assertNull(Js.call(Js.module("CryptoManager"), "archiveMediaFile", Js.keys(), "public",
      media.getPath(), isVideo, archive, "{\"album\":\"été\"}").value());
    return archive;
  }

  private static byte[] section(String archive, boolean isThumbnail) throws Exception {
    return new CryptoManagerNDK().readArchiveSection(
      Js.keys().getString("private"), "private", archive, isThumbnail);
  }

  private static Bitmap decode(byte[] jpeg) {
    assertEquals((byte) 0xd8, jpeg[1]);
    return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
  }

  @Test
  public void archivePhotoWithAnUprightThumbnail() throws Exception {
    final File photo = photo();
    final String archive = archive(photo, false);

    final Bitmap thumbnail = decode(section(archive, true));
    assertEquals(250, Math.min(thumbnail.getWidth(), thumbnail.getHeight()));
    assertTrue(thumbnail.getHeight() > thumbnail.getWidth());
    assertArrayEquals(Files.readAllBytes(photo.toPath()), section(archive, false));
  }

  @Test
  public void archiveVideoWithItsFrameAtHalfASecond() throws Exception {
    final File file = folder.newFile("video.mp4");
    final byte[] video = video(file);
    final String archive = archive(file, true);

    final Bitmap thumbnail = decode(section(archive, true));
    assertEquals(320, thumbnail.getWidth());
    assertEquals(180, thumbnail.getHeight());
    assertArrayEquals(video, section(archive, false));
  }

  @Test
  public void dkImageShowsTheDecryptedPhotoSendsEventsAndScales() throws Exception {
    final String archive = archive(photo(), false);
    final List<WritableMap> events = Collections.synchronizedList(new ArrayList<>());
    final ReactNativeHost host = Js.host();
    final ReactApplicationContext context = host.createReactContext();
    context.initializeWithInstance(new CatalystInstance() {
      @Override
      public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast((RCTEventEmitter) (tag, name, event) -> {
          event.putString("event", name);
          events.add(event);
        });
      }
    });
    final CryptoImageManager manager = (CryptoImageManager) host.createModules(context).get("DKImage");
    final CryptoImageView view = manager.createView(new ThemedReactContext(context, context));

    final WritableMap source = Arguments.createMap();
    source.putString("rsaKey", Js.keys().getString("private"));
    source.putString("keyType", "private");
    source.putString("archivePath", archive);
    source.putBoolean("thumbnail", false);
    final WritableMap props = Arguments.createMap();
    props.putMap("source", source);
    manager.updateProperties(view, props);
    Js.waitFor(() -> events.size() == 2);

    assertEquals("onImageLoadingStarted", events.get(0).getString("event"));
    assertEquals("onImageLoadingSuccess", events.get(1).getString("event"));
    assertEquals(archive, events.get(0).getString("archivePath"));
    assertEquals(archive, events.get(1).getString("archivePath"));
    assertEquals(false, events.get(1).getBoolean("thumbnail"));
    final Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
    assertEquals(300, shown.getWidth());
    assertEquals(400, shown.getHeight());

    manager.updateProperties(view, props);
    assertEquals(2, events.size());

    final WritableMap otherKeys = Js.call(Js.module("CryptoManager"), "generateRSA").value();
    source.putString("rsaKey", otherKeys.getString("private"));
    manager.updateProperties(view, props);
    Js.waitFor(() -> events.size() == 4);
    assertEquals("onImageLoadingError", events.get(3).getString("event"));
    assertEquals("the archive can't be decrypted with this key", events.get(3).getString("message"));
    source.putString("archivePath", archive + ".missing");
    manager.updateProperties(view, props);
    Js.waitFor(() -> events.size() == 6);
    assertEquals("cannot read the archive", events.get(5).getString("message"));
    source.putString("rsaKey", Js.keys().getString("private"));
    source.putString("archivePath", archive);
    manager.updateProperties(view, props);
    Js.waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
    source.putBoolean("thumbnail", true);
    manager.updateProperties(view, props);
    Js.waitFor(() -> events.size() == 9);
    assertEquals(250, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

    final String[] modes = {null, "contain", "stretch", "center", "cover"};
    final ScaleType[] scaleTypes =
      {ScaleType.CENTER_CROP, ScaleType.FIT_CENTER, ScaleType.FIT_XY, ScaleType.CENTER_INSIDE, ScaleType.CENTER_CROP};
    for (int i = 0; i < modes.length; i++) {
      final WritableMap resizeMode = Arguments.createMap();
      resizeMode.putString("resizeMode", modes[i]);
      manager.updateProperties(view, resizeMode);
      assertEquals(scaleTypes[i], view.getScaleType());
    }
  }

  @Test
  public void streamReadsTheDecryptedVideoFromAnyPosition() throws Exception {
    final File file = folder.newFile("video.mp4");
    final byte[] video = video(file);
    final Uri uri = new Uri.Builder().scheme(CryptoVideoDataSource.LORDEVO_RESOURCE_SCHEME)
      .path(archive(file, true))
      .appendQueryParameter("rsaKey", Js.keys().getString("private"))
      .appendQueryParameter("keyType", "private").build();
    final DataSource source = new CryptoVideoDataSourceFactory().createDataSource();

    for (int position : new int[] {0, 70001}) {
      assertEquals(video.length - position, source.open(new DataSpec(uri, position, C.LENGTH_UNSET)));
      final ByteArrayOutputStream read = new ByteArrayOutputStream();
      final byte[] buffer = new byte[8192];
      for (int n; (n = source.read(buffer, 3, 5000)) != C.RESULT_END_OF_INPUT; ) {
        read.write(buffer, 3, n);
      }
      source.close();
      assertArrayEquals(Arrays.copyOfRange(video, position, video.length), read.toByteArray());
    }
    assertEquals(1000, source.open(new DataSpec(uri, 17, 1000)));
    source.close();

    assertThrows(CryptoVideoDataSource.CryptoDataSourceException.class,
      () -> source.open(new DataSpec(uri, (1L << 32) + 17, C.LENGTH_UNSET)));
    assertThrows(CryptoVideoDataSource.CryptoDataSourceException.class,
      () -> source.open(new DataSpec(Uri.parse("file://" + file.getPath()))));
    assertThrows(CryptoVideoDataSource.CryptoDataSourceException.class,
      () -> source.open(new DataSpec(uri.buildUpon().clearQuery().appendQueryParameter("keyType", "private").build())));
  }
}
