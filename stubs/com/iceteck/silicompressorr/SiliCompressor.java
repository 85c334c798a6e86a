// Stand-in for SiliCompressor (see README): re-encoding is the device's MediaCodec's part, so the
// video is copied unchanged into the destination folder under a new name.
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;

public class SiliCompressor {

  public static SiliCompressor with(Context context) {
    return new SiliCompressor();
  }

  public String compressVideo(String videoFilePath, String destinationDir) throws URISyntaxException {
    final File destination = new File(destinationDir, "VIDEO_" + System.nanoTime() + ".mp4");
    try {
      Files.copy(new File(videoFilePath).toPath(), destination.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return destination.getPath();
  }
}
