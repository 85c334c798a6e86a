package com.lordevo.VideoCompressor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lordevo.Js;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressorTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void compressVideoAtPathLeavesTheVideoAtToPath() throws Exception {
    final byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
    final File from = folder.newFile("from.mp4");
    Files.write(from.toPath(), video);
    final File to = new File(folder.newFolder("out"), "to.mp4");

    assertNull(Js.call(Js.module("VideoCompressor"), "compressVideoAtPath",
      "file://" + from.getPath(), to.getPath()).value());
    assertArrayEquals(video, Files.readAllBytes(to.toPath()));
    assertNotNull(Js.call(Js.module("VideoCompressor"), "compressVideoAtPath",
      "file://" + from.getPath() + ".missing", to.getPath()).rejection(null));
  }
}
