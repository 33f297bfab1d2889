/*
 * Shows the activity_main layout, which holds the two report fragments that ReportsTest finds by
 * the ids fragment_report_by_date and fragment_report_by_category.
 */
package mic.app.gastosdiarios_clasico.activities;

import android.app.Activity;
import android.os.Bundle;

import mic.app.gastosdiarios_clasico.R;

/**
 * The launcher: the report by date and the report by category of the selected accounts.
 */
public class ActivityMain extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating this layout creates both fragments, so their queries run and refill their
        // static lists before any chart opens.
        setContentView(R.layout.activity_main);
    }
}
