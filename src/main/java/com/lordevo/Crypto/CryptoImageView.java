/*
 * Shows an image that is stored inside an encrypted archive. setSource stores the source and calls
 * reloadImage when the key, path or thumbnail flag change. reloadImage clears the current picture
 * and copies the source into locals. It then has a background thread read the section through
 * CryptoManagerNDK, decode it, and rotate it by the orientation tag read from the bytes. The
 * bitmap is posted back to the main thread. Every load takes a number from mLoadId, and a result
 * whose number is no longer current is dropped without an event.
 */
package com.lordevo.Crypto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;

import com.lordevo.MediaUtils.ImageTools;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class CryptoImageView extends AppCompatImageView {

    private ReactContext mReactContext;
    private String mRSAKey;
    private String mKeyType;
    private String mArchivePath;
    private boolean mThumbnail;
    // Counts the loads, so that one which a later setSource replaced neither shows nor reports.
    private volatile int mLoadId;

    CryptoImageView(final ReactContext context) {
        super(context);
        mReactContext = context;
    }

    /**
     * A null event sends the default payload, which holds the source currently in the fields. If
     * setSource has changed them since the load began, the payload shows the new values.
     */
    private void emitEvent(String eventName, WritableMap event) {
        if (event == null) {
            event = Arguments.createMap();
            event.putString("rsaKey", mRSAKey);
            event.putString("keyType", mKeyType);
            event.putString("archivePath", mArchivePath);
            event.putBoolean("thumbnail", mThumbnail);
        }
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, event);
    }

    /**
     * Each call clears the view and starts a new load on its own thread.
     */
    private void reloadImage() {
        setImageDrawable(null);

        // Background work reads these final copies, so a later setSource cannot change the values
        // while a load is running.
        final String rsaKey = mRSAKey;
        final String keyType = mKeyType;
        final String archivePath = mArchivePath;
        final boolean thumbnail = mThumbnail;
        // The number is taken before the null check, so even a source that ends up empty makes
        // every earlier load stale. For example, load 1 is still running when a new source gives
        // load 2. When load 1 finishes it finds 1 != 2 and neither shows its bitmap nor reports
        // success.
        final int loadId = ++mLoadId;

        // Avoid loading if any value is null, just return
        if (rsaKey == null || keyType == null || archivePath == null) {
            return;
        }

        emitEvent("onImageLoadingStarted", null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CryptoManagerNDK cryptoManagerNDK = new CryptoManagerNDK();
                    final byte[] data = cryptoManagerNDK.readArchiveSection(rsaKey, keyType, archivePath, thumbnail);
                    // If readArchiveSection returns null, data.length throws. The catch below then
                    // reports that as onImageLoadingError.
                    Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);

                    // Orientations other than these three rotations leave the bitmap as decoded.
                    int orientation = ImageTools.getOrientation(data);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            image = ImageTools.rotate(image, 270);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            image = ImageTools.rotate(image, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            image = ImageTools.rotate(image, 180);
                            break;
                    }

                    boolean added = false;

                    // Handler.post returns false when the main looper cannot take the message, and
                    // the loop tries again until the message is queued.
                    while (added == false) {
                        final Bitmap finalImage = image;
                        added = new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // This check runs on the main thread, just before the bitmap would
                                // be shown.
                                if (loadId != mLoadId) {
                                    return;
                                }
                                setImageBitmap(finalImage);
                                postInvalidate();
                                emitEvent("onImageLoadingSuccess", null);
                            }
                        });
                    }
                } catch (Throwable e) {
                    Log.e("reloadImage", "ERROR: " + e.getMessage() + " | " + archivePath);
                    // The error is logged for every load, but it is reported to JavaScript only
                    // while this load is still current.
                    if (loadId != mLoadId) {
                        return;
                    }
                    final WritableMap event = Arguments.createMap();
                    event.putString("message", e.getMessage());
                    emitEvent("onImageLoadingError", event);
                }
            }
        }).start();
    }

    public void setSource(final String rsaKey, final String keyType, final String archivePath, final boolean thumbnail) {
        // We may need to refresh if some value changed
        if (!TextUtils.equals(mRSAKey, rsaKey)
                || !TextUtils.equals(mArchivePath, archivePath)
                || thumbnail != mThumbnail) {
            mRSAKey = rsaKey;
            mKeyType = keyType;
            mArchivePath = archivePath;
            mThumbnail = thumbnail;

            reloadImage();
        } else {
            // Same source: only request a redraw
            postInvalidate();
        }
    }
}
