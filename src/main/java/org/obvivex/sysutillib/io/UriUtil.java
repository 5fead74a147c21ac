package org.obvivex.sysutillib.io;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Reads the picture Uri that a picker or camera screen sends back. */
public class UriUtil {

    /** The result's data Uri; null when there is none. */
    public static Uri getUri(Context context, Intent data) {
        return data == null ? null : data.getData();
    }
}
