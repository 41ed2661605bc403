// Stand-in for android.support.v4.content.ContextCompat under its ProGuard name d:
// b(Context,String) = checkSelfPermission.
package android.support.v4.content;

import android.content.Context;

public class d_2 {
    public static int b(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
