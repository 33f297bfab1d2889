/*
 * Sends a Firebase Analytics "screen_view" event named after the passed context's class, at
 * construction time.
 */
package mic.app.gastosdiarios_clasico.google;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs a screen view of the given context's class.
 */
public class SetAnalytics {

    public SetAnalytics(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", context.getClass().getSimpleName());
        bundle.putString("screen_class", context.getClass().getName());
        // The simple class name goes in screen_name and the fully qualified name in screen_class.
        FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle);
    }
}
