/*
 * Formats amounts as money for the first locale in the context's current configuration.
 */
package mic.app.gastosdiarios_clasico.utils;

import android.content.Context;

import java.text.NumberFormat;

public class Currency {

    private final NumberFormat format;

    public Currency(Context context) {
        // The locale is read once here, so a later configuration change does not affect this
        // instance. Configuration.getLocales needs API 24 or newer.
        format = NumberFormat.getCurrencyInstance(context.getResources().getConfiguration().getLocales().get(0));
    }

    /**
     * The amount as money in the locale of the context's configuration.
     */
    public String format(double amount) {
        return format.format(amount);
    }
}
