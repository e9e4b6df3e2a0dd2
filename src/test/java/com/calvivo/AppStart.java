/*
 * Boots the app as a launcher would and prints the text of its first screen. start() gets the
 * launch intent for the app's own package, turns its component name into an Activity class, and
 * builds that activity through setup(). print then walks the decor view depth first and writes the
 * text of each visible, non-empty TextView.
 */
package com.calvivo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the server stand-in, then the app from its manifest (GlobalContext, then the launcher
 * activity), printing what the first screen shows. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ServerTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException when the manifest's launcher component is not an
        // Activity, so a wrong launcher fails here.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        waitFor("the first screen", () -> true);
        System.out.println("Server stand-in: " + backend.base);
        System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName() + ", then " + cls.getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view returns before its children are visited, so nothing inside a hidden
        // container is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Each child gets the same indent string, so the output is a flat list in depth-first
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
