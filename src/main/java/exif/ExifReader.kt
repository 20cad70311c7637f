/*
 * Reads the EXIF orientation of a stream as degrees.
 */
package exif

import android.media.ExifInterface
import java.io.InputStream

class ExifReader(stream: InputStream) {
    private val exif = ExifInterface(stream)

    /**
     * Only the three rotation values map to degrees; a missing orientation defaults to normal, and
     * flipped or transposed orientations also give 0.
     */
    fun rotationDegrees() = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
}
