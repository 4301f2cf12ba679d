// Stand-in for the permission request library, which no registry here serves: asks Android for
// permissions and answers once whether all were granted. The answer comes back through a headless
// fragment.
package c.g.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class e_2 {

    /** Takes the answer. */
    public interface Observer {
        void onAnswer(boolean granted);
    }

    private static final String TAG = "PermissionRequestStandIn";
    private final Activity activity;
    private String[] permissions;

    public e_2(Activity activity) {
        this.activity = activity;
    }

    /** The permissions to ask for. */
    public e_2 b(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks for them, unless all are granted already, and answers the observer. */
    public void a(Observer observer) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            observer.onAnswer(true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.observer = observer;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(permissions, PermissionFragment.REQUEST_CODE);
    }

    public static class PermissionFragment extends Fragment {
        static final int REQUEST_CODE = 42;
        Observer observer;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            observer.onAnswer(granted);
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
