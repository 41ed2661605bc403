// Stand-in for android.support.v7.app.AppCompatActivity (support library): the Toolbar goes to the
// framework action bar (needs a NoActionBar theme).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
