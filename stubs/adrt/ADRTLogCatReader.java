package adrt;

import android.content.Context;

/**
 * Stand-in for the debug hook of the IDE the app was written in (a host program, not part of
 * this project). The real hook streams logcat to the IDE; here there is no IDE, so it only
 * notes the call in the log.
 */
public class ADRTLogCatReader {
    public static void onContext(Context context, String idePackage) {
        android.util.Log.d("ADRT", context.getPackageName() + " -> " + idePackage);
    }
}
