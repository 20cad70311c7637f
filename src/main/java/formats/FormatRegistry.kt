package formats

import android.graphics.Bitmap.CompressFormat
import encoder.FormatHandler

/**
 * Looks up a FormatHandler by integer key. A key with no handler makes get return null, so callers
 * must check before compressing.
 */
object FormatRegistry {
    /** By format key: 0 JPEG, 1 PNG, 3 WEBP; 2, HEIC, has no encoder here. */
    val handlers = hashMapOf(
        0 to FormatHandler(CompressFormat.JPEG),
        1 to FormatHandler(CompressFormat.PNG),
        3 to FormatHandler(CompressFormat.WEBP),
    )
}
