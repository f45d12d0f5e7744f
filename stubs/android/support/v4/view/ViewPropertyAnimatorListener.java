/* Stand-in for the support library's ViewPropertyAnimatorListener: animation callbacks that
 * receive the animated view. */
package android.support.v4.view;

import android.view.View;

public interface ViewPropertyAnimatorListener {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);

    void onAnimationCancel(View view);
}
