/*
 * Checks that each setting read from preferences falls back to a default when its key is missing
 * or its value can't be used, and that an accepted value is then returned. Each test writes
 * preferences directly through put, and TestSupport.reset() runs after every test.
 */
package valnonix.apps.vd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnonix.apps.vd.TestSupport;
import valnonix.apps.vd.utils.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private static void put(String key, String value) {
        // commit() writes synchronously, so the very next Settings call already reads the new
        // value.
        Preferences.getPreferences().edit().putString(key, value).commit();
    }

    // One test: Settings keeps the download folder it works out when its class is first loaded.
    @Test
    public void settingsFallBackToTheirDefaults() {
        String downloadFolder = new File(StorageUtils.getRootPath(), "Downloads").getAbsolutePath();
        assertEquals(downloadFolder, Settings.getDownloadDirectoryRoot());
        // Settings also writes the folder it worked out back into preferences under
        // "downloadDirectoryRoot".
        assertEquals(downloadFolder, Preferences.getPreferences().getString("downloadDirectoryRoot", null));

        assertEquals("http://www.google.com/", Settings.getStartPage());
        put("browserStartPage", "example.com/Page?Q=1");
        assertEquals("http://example.com/Page?Q=1", Settings.getStartPage());
        put("browserStartPage", "HTTPS://Example.com/");
        assertEquals("HTTPS://Example.com/", Settings.getStartPage());

        assertEquals(GeolocationRequestHandling.ASK, Settings.getGeolocationRequestHandling());
        // A name that is not a GeolocationRequestHandling constant falls back to ASK, the same as
        // a missing key.
        put("browserGeolocationRequestHandling", "SOMETIMES");
        assertEquals(GeolocationRequestHandling.ASK, Settings.getGeolocationRequestHandling());
        put("browserGeolocationRequestHandling", "DENY");
        assertEquals(GeolocationRequestHandling.DENY, Settings.getGeolocationRequestHandling());
        assertEquals(DownloadInterface.ONLY_WIFI, Settings.getDownloadInterface());

        // A value that is not a number falls back to 250, while "0" is read as a size and turns
        // history off.
        put("browserHistorySize", "many");
        assertEquals(250, Settings.getHistorySize());
        put("browserHistorySize", "0");
        assertFalse(Settings.hasHistory());

        // A cancelled location covers itself and any path below it after a "/", but not a sibling
        // that only shares its prefix, such as "/storage/ab".
        Settings.addCancelledDeleteFilesLocation("/storage/a");
        assertTrue(Settings.isDeleteFilesMsgCancelledFor("/storage/a"));
        assertTrue(Settings.isDeleteFilesMsgCancelledFor("/storage/a/b/c.mp4"));
        assertFalse(Settings.isDeleteFilesMsgCancelledFor("/storage/ab"));
    }

}
