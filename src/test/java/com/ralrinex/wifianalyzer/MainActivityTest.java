/*
 * Robolectric tests for MainActivity, the screen whose two buttons lead to the two analysis
 * screens. launch() starts it from the manifest's launcher intent, and open() clicks a button and
 * returns the intent that button started. The other test classes build their activities from
 * open(), so in these tests both screens are reached only through this path.
 */
package com.ralrinex.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the manifest's launcher activity as Android does; the app's start. */
    static MainActivity launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The test fails if the manifest's launcher names any other activity. A package with no
        // launcher entry leaves launcher null and throws a NullPointerException here.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Clicks one of the main screen's buttons and returns the intent it starts. */
    static Intent open(int buttonId) {
        MainActivity main = launch();
        main.findViewById(buttonId).performClick();
        // Under Robolectric a click only records the intent. This returns the next intent not yet
        // taken, or null if the button started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startsAsLauncherWithTwoLabelledButtons() {
        MainActivity main = launch();
        Button local = main.findViewById(R.id.button_my_network);
        Button general = main.findViewById(R.id.button_other_network);
        // Both buttons must be visible together as soon as the screen starts.
        assertTrue(local.isShown() && general.isShown());
        assertEquals("My network", local.getText().toString());
        assertEquals("Other networks", general.getText().toString());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // Only each intent's target class is compared; extras and flags are not checked.
        assertEquals(LocalAnalysis.class.getName(), open(R.id.button_my_network).getComponent().getClassName());
        assertEquals(GeneralActivity.class.getName(), open(R.id.button_other_network).getComponent().getClassName());
    }
}
