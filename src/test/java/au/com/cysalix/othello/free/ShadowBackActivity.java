package au.com.cysalix.othello.free;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's back press: Robolectric's only finishes the activity, where a device first pops the
 * fragment back stack and finishes only when it is empty.
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {
    @RealObject
    private Activity mActivity;

    @Implementation
    @Override
    protected void onBackPressed() {
        if (!mActivity.getFragmentManager().popBackStackImmediate()) {
            mActivity.finish();
        }
    }
}
