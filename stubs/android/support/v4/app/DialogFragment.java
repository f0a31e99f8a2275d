// Stand-in for the Android support library's DialogFragment, on the framework's DialogFragment.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {

    public void show(FragmentManager manager, String tag) {
        show(manager.mFragmentManager, tag);
    }
}
