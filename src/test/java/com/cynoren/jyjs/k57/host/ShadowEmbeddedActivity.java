package com.cynoren.jyjs.k57.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric's ShadowActivity answers getParent() from its own field, so an activity embedded
 * through LocalActivityManager would see no host, and its finish() would not reach the host. This shadow answers
 * the real parent and passes a child's finish() to it, as Activity.finish() does. Registered in
 * robolectric.properties for every test and the start.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
    @RealObject
    private Activity realActivity;

    @Implementation
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }

    @Implementation
    protected void finish() {
        Activity parent = getParent();
        if (parent != null) {
            parent.finishFromChild(realActivity);
        } else {
            super.finish();
        }
    }
}
