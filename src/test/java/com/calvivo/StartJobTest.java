/*
 * Checks the app's first screen. The package's launch intent must name MainActivity, the
 * application must be GlobalContext, and once the looper settles the content area must hold
 * HomeFragment. With no user logged in, tabs 1 to 3 must each start LoginActivity while the
 * current fragment stays visible. The first back press must only show the exit hint toast, and the
 * second must finish the screen.
 */
package com.calvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calvivo.android.R;
import com.calvivo.app.GlobalContext;
import com.calvivo.app.LoginActivity;
import com.calvivo.app.MainActivity;
import com.calvivo.app.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start, from the launcher as the manifest names it. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends ServerTestBase {

    @Test
    public void startOpensHomeAndGuardsTheLoginTabsAndBackTwiceLeaves() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalContext);
        MainActivity main = launch(MainActivity.class, launch);
        waitFor("home tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);

        // With no user set, each of tabs 1 to 3 must start LoginActivity; started() takes the next
        // started intent, so each click is checked against its own intent.
        GlobalContext.user = null;
        for (int tab = 1; tab <= 3; tab++) {
            main.getTabLayout(tab).performClick();
            started(main, LoginActivity.class);
        }
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content).isVisible());

        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.hint_exit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
