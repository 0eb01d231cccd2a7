/*
 * Stand-in for the Toasty library (not served here): plain Android toasts with the called
 * members only.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast normal(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message) {
        // Unstyled here, while Toasty's own is red with an error icon.
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
