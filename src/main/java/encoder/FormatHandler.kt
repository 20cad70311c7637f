/*
 * Re-encodes images in one compress format. compress decodes the input bytes, scales and rotates
 * the bitmap, then encodes it to stream. When EXIF data must be kept for JPEG, it writes the
 * original and the result to cache files, so p3.a_2.r can copy selected tags onto the result
 * before its bytes go to stream.
 */
package encoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.OutputStream

/** Encodes images in format. */
class FormatHandler(val format: Bitmap.CompressFormat) {
    /** Decodes data, scales it to the target size, turns it and encodes it to stream. */
    fun compress(
        context: Context, data: ByteArray, stream: OutputStream, targetWidth: Int, targetHeight: Int,
        quality: Int, rotation: Int, keepExif: Boolean, sampleSize: Int,
    ) {
        // inSampleSize asks the decoder to subsample; for example, 2 decodes a 4000×3000 image at
        // 2000×1500 before scaling.
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        // Bytes that cannot be decoded become an exception here, before any cache file is created.
        val decoded = BitmapFactory.decodeByteArray(data, 0, data.size, options) ?: throw IllegalArgumentException("Not an image")
        // Scaling does not keep the aspect ratio: the bitmap is stretched to exactly targetWidth
        // by targetHeight, with filtering.
        val scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true)
        val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
        // The whole scaled bitmap is rotated, so for 90 or 270 degrees the output swaps width and
        // height; for example, 800×600 becomes 600×800.
        val turned = Bitmap.createBitmap(scaled, 0, 0, scaled.width, scaled.height, matrix, true)
        // Without EXIF, or for any format other than JPEG, the bitmap is encoded straight into
        // stream and no files are used.
        if (!keepExif || format != Bitmap.CompressFormat.JPEG) {
            turned.compress(format, quality, stream)
            return
        }
        // The EXIF data is copied between files; the pixels are turned already, so the copy is upright.
        val source = File.createTempFile("source", ".jpg", context.cacheDir).apply { writeBytes(data) }
        val target = File.createTempFile("target", ".jpg", context.cacheDir)
        target.outputStream().use { turned.compress(format, quality, it) }
        // The copied tags include the original orientation, so this must run before the next step
        // resets orientation to normal.
        p3.a_2.r(X.h_2(source.path), X.h_2(target.path))
        ExifInterface(target.path).apply {
            // A normal orientation keeps viewers from rotating the already turned pixels a second
            // time.
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
            saveAttributes()
        }
        // The whole target file is read into memory and written to stream, and stream is left
        // open.
        stream.write(target.readBytes())
        source.delete()
        target.delete()
    }
}
