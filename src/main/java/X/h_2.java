/*
 * Reads the EXIF data of the file at path when constructed; an IOException from reading it is
 * passed on to the caller.
 */
package X;

import android.media.ExifInterface;

import java.io.IOException;

/** The EXIF data of an image file. */
public class h_2 {
    public final ExifInterface a;

    public h_2(String path) throws IOException {
        this.a = new ExifInterface(path);
    }
}
