/*
 * A single-method contract that takes a Uri and an InputStream and returns an Object, and may
 * throw IOException.
 */
package E0;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Parses what a stream holds. */
public interface r_2 {
    Object a(Uri uri, InputStream stream) throws IOException;
}
