// Stand-in for the support library's AppCompatActivity: an Activity whose g() (the support action bar)
// sets the title in the framework action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar g() {
        return new ActionBar();
    }

    public class ActionBar {
        public void a(CharSequence title) {
            getActionBar().setTitle(title);
        }
    }
}
