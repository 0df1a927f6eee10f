/* Stand-in for the POS printer SDK's debug log: writes to Android's log. */
package log;

import android.util.Log;

public class DebugLog {
    public static void log(String message) {
        Log.d("POSPrinter", message);
    }
}
