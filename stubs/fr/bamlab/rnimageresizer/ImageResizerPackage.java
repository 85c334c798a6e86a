// Stand-in for react-native-image-resizer's package (see README): registers no module.
package fr.bamlab.rnimageresizer;

import com.facebook.react.ReactPackage;

public class ImageResizerPackage implements ReactPackage {
}
