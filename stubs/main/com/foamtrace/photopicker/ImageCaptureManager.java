// Stand-in for the photo picker's ImageCaptureManager: the app only declares fields of this type.
package com.foamtrace.photopicker;

/**
 * Empty, unlike the library's class, which starts the camera and keeps the shot's path.
 */
public class ImageCaptureManager {
}
