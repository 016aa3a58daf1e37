/*
 * Loads an object for a Uri, given a Request, and may throw IOException.
 */
package app.callback;

import android.net.Uri;

import java.io.IOException;

import app.io.Request;

public interface UriLoader {
    Object load(Uri uri, Request headers) throws IOException;
}
