/* Stand-in for the support library's FragmentManager: empty, only so Glide 3.7.0's signatures
 * resolve. */
package android.support.v4.app;

public class FragmentManager {
}
