/* Stand-in for the support library's CompoundButtonCompat: forwards to CompoundButton. */
package android.support.v4.widget;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

public class CompoundButtonCompat {

    public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
        button.setButtonTintList(tint);
    }
}
