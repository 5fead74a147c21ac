package uriutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Finds the picture's Uri in a picker's result when it is not the intent's data. */
public class UriHelper {

    /** The Uri under EXTRA_STREAM or "uri" in the extras, else null. */
    public static Uri getUriFromIntent(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        for (String key : new String[] {Intent.EXTRA_STREAM, "uri"}) {
            Object value = extras.get(key);
            if (value instanceof Uri) {
                return (Uri) value;
            }
            if (value instanceof String) {
                return Uri.parse((String) value);
            }
        }
        return null;
    }
}
