/*
 * Compresses a video for React Native callers and settles a promise with the outcome. The work
 * runs on a background thread, the compressed file is written into the destination's directory and
 * then renamed to the requested path, and the promise is rejected if a URISyntaxException or
 * runtime exception is thrown.
 */
package com.lordevo.VideoCompressor;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.net.URISyntaxException;

public class VideoCompressor extends ReactContextBaseJavaModule {

    public VideoCompressor(ReactApplicationContext reactContext) {
      super(reactContext);
    }

    @Override
    public String getName() {
        // React Native registers the module under this name, so JavaScript code reaches it by this
        // name.
        return "VideoCompressor";
    }

    @ReactMethod
    public void compressVideoAtPath(final String path, final String toPath, final Promise promise) {
        final Context context = this.getReactApplicationContext();

        // Runs on the thread pool executor rather than the serial one, so several compressions can
        // run at once.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    File toFile = new File(toPath);
                    String strPathFrom = path.replace("file://", "");
                    File convertedVideoFile = new File(SiliCompressor.with(context)
                            .compressVideo(strPathFrom, toFile.getParent()));
                    convertedVideoFile.renameTo(toFile);
                } catch (URISyntaxException | RuntimeException e) {
                    promise.reject(e);
                    return null;
                }
                // Reached only when nothing was thrown, so each call settles the promise exactly
                // once.
                promise.resolve(null);
              return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
