/* Stand-in for the support library's FragmentActivity: an empty framework Activity, only so
 * Glide 3.7.0's signatures resolve. */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
