package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's compatibility activity base, which this build does not
 * ship. It is a plain Activity.
 */
public class o extends Activity {
}
