/* Stand-in for the support library's AlertDialog: only its Builder, which is the framework
 * android.app.AlertDialog.Builder. */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
