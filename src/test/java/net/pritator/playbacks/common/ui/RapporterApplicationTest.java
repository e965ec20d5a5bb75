/*
 * Checks what the application class sets up at start-up: the Calligraphy interceptor first in
 * ViewPump, the default font asset, and a Firebase app named secondary built from the decrypted
 * config. The second test uses a Robolectric shadow to replace CommonUtil.createDecrypteFile with
 * a config that has regions but no Firebase list, and then expects no Firebase app at all.
 */
package net.pritator.playbacks.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.google.firebase.FirebaseApp;

import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.util.CommonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The application, started from the manifest, reads the shipped region config and font. */
public class RapporterApplicationTest extends AppTestBase {

    @Test
    public void startsWithDefaultFontAndSecondaryFirebaseAppFromConfig() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RapporterApplication);
        // get(0) requires the Calligraphy interceptor to be the first one registered.
        assertTrue(ViewPump.get().interceptors().get(0) instanceof CalligraphyInterceptor);
        assertNotNull(Typeface.createFromAsset(app.getAssets(), app.getString(R.string.sans_regular)));
        FirebaseApp secondary = FirebaseApp.getInstance("secondary");
        assertEquals("stub-api-key", secondary.getOptions().getApiKey());
        // The secondary app's project id must come from the firebase_notification_id string.
        assertEquals(app.getString(R.string.firebase_notification_id), secondary.getOptions().getProjectId());
    }

    /**
     * instrumentedPackages makes Robolectric instrument the util package, so that the shadow below
     * can take the place of CommonUtil's static method.
     */
    @Test
    @Config(shadows = RegionsOnlyConfig.class, instrumentedPackages = "net.pritator.playbacks.common.util")
    public void makesNoSecondaryFirebaseAppWithoutFirebaseEntry() {
        assertTrue(FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /** A config holding the regions and no Firebase list. */
    @Implements(CommonUtil.class)
    public static class RegionsOnlyConfig {
        /**
         * Returns a JSON array with one region and no Firebase entry in place of the decrypted
         * config.
         */
        @Implementation
        public static String createDecrypteFile(Context context) {
            return "[{\"regionName\":\"USA\",\"clientId\":\"c\",\"clientSecret\":\"s\",\"baseUrl\":\"http://127.0.0.1:18080/usa\"}]";
        }
    }
}
