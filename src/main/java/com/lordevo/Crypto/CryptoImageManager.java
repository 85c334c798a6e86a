/*
 * Exposes the view as a React Native component named by REACT_CLASS and passes JavaScript props on
 * to it. React Native calls createViewInstance to build each view, then calls the @ReactProp
 * setters whenever a prop changes. The source setter hands the key, key type, archive path and
 * thumbnail flag to the view, which starts the load itself. The view reports progress through the
 * three bubbling events registered here, so JavaScript can attach handlers with those same names.
 */
package com.lordevo.Crypto;

import android.widget.ImageView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class CryptoImageManager extends SimpleViewManager<CryptoImageView> {

    // Make sure REACT_CLASS matches the component name used in JavaScript
    private static final String REACT_CLASS = "DKImage";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put(
                        "onImageLoadingStarted",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onImageLoadingStarted")))
                .put(
                        "onImageLoadingSuccess",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onImageLoadingSuccess")))
                .put(
                        "onImageLoadingError",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onImageLoadingError")))
                .build();
    }

    @Override
    protected CryptoImageView createViewInstance(ThemedReactContext reactContext) {
        return new CryptoImageView(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(final CryptoImageView imageView, final ReadableMap source) {
        imageView.setSource(
                source.getString("rsaKey"),
                source.getString("keyType"),
                source.getString("archivePath"),
                source.hasKey("thumbnail") && source.getBoolean("thumbnail"));
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(final CryptoImageView imageView, final String resizeMode) {
        // A null resizeMode, as when the prop is removed, and any unlisted value, including
        // "cover", fall back to CENTER_CROP.
        switch (resizeMode == null ? "cover" : resizeMode) {
            case "contain": {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            }
            case "stretch": {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            }
            case "center": {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            }
            default: {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            }
        }
    }
}
