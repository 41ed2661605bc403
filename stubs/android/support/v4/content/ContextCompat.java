// Stand-in for android.support.v4.content.ContextCompat (support library): hands on to Context.
// c(Context,int) = getColor.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int c(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
