/*
 * Copies a fixed list of EXIF tags from one file's data to another's and saves the target.
 */
package p3;

import android.media.ExifInterface;

import java.io.IOException;

/** Copies EXIF data between images. */
public class a_2 {
    /**
     * Only these twelve tags are copied; any other EXIF data in the source is not copied.
     */
    private static final String[] TAGS = {
        ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE,
        ExifInterface.TAG_MODEL, ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE,
        ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
    };

    /** Copies the attributes that from has to to's file. */
    public static void r(X.h_2 from, X.h_2 to) throws IOException {
        for (String tag : TAGS) {
            String value = from.a.getAttribute(tag);
            // Tags missing from the source are skipped, so the target keeps its own value for
            // them.
            if (value != null) {
                to.a.setAttribute(tag, value);
            }
        }
        // Saves once, after all tags are set; an IOException from writing reaches the caller.
        to.a.saveAttributes();
    }
}
