/*
 * Tests the drawer item that opens the data page. With no custom-tabs service on the device it
 * expects a plain view intent. Once a browser with such a service is registered, it expects an
 * intent carrying the custom-tabs session extra. Both launches are read back from Robolectric's
 * record of started activities.
 */
package com.evvabex.apps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.evvabex.apps.android.app.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DataPageTest {

    private static final Uri DATA_PAGE =
            Uri.parse("http://www.arpalombardia.it/sites/QAria/_layouts/15/QAria/IDati.aspx");

    @Before
    public void setUp() {
        Fixtures.resetDatabase();
    }

    @Test
    public void drawerItemOpensTheDataPageInACustomTabWhereAProviderExists() {
        MainActivity activity = Fixtures.launchMain().get();

        // launchMain declares the custom-tabs action unbindable, so this first click finds no
        // provider and the intent has no session extra.
        activity.getNavigationView().getMenu().performIdentifierAction(R.id.nav_open_arpa, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DATA_PAGE, view.getData());
        assertFalse(view.hasExtra("android.support.customtabs.extra.SESSION"));

        // Registers a browser activity that handles http view intents and a service in the same
        // package answering the custom-tabs action. After this the package manager reports both.
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter viewFilter = new IntentFilter(Intent.ACTION_VIEW);
        viewFilter.addDataScheme("http");
        packageManager.addActivityIfNotPresent(browser);
        packageManager.addIntentFilterForActivity(browser, viewFilter);
        ComponentName tabs = new ComponentName("com.example.browser", "com.example.browser.Tabs");
        packageManager.addServiceIfNotPresent(tabs);
        packageManager.addIntentFilterForService(tabs,
                new IntentFilter("android.support.customtabs.action.CustomTabsService"));

        // getNextStartedActivity already consumed the first intent, so this reads the launch from
        // the second click.
        activity.getNavigationView().getMenu().performIdentifierAction(R.id.nav_open_arpa, 0);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertEquals(DATA_PAGE, tab.getData());
    }
}
