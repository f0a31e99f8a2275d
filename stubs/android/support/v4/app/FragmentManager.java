// Stand-in for the Android support library's FragmentManager: wraps the activity's framework
// fragment manager, which does the work.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager mFragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }
}
