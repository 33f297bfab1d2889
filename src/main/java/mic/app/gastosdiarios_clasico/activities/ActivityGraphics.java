/*
 * Fills the screen with a ViewGraphics chart view built in code rather than from a layout.
 */
package mic.app.gastosdiarios_clasico.activities;

import android.app.Activity;
import android.os.Bundle;

import mic.app.gastosdiarios_clasico.graphics.ViewGraphics;

/**
 * Shows the chart of the report chosen in ActivityMain.
 */
public class ActivityGraphics extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view gets this activity as its context; no other state is handed over here.
        setContentView(new ViewGraphics(this));
    }
}
