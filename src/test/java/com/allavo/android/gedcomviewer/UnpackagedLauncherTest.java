/*
 * Runs the launcher down three paths: accepting the terms, requesting a new licence after an
 * expired one, and answering Yes for a licence bound to another host. Each path must end with the
 * unidentified-product message and a finishing activity. The licence server is started and its
 * request log cleared first, so the final check proves that none of the three paths sent a
 * request.
 */
package com.allavo.android.gedcomviewer;

import static org.junit.Assert.assertTrue;

import licenseserver.LicenseServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Classes run from target/classes: the product has no ID, so no licence request is sent. */
@RunWith(RobolectricTestRunner.class)
public class UnpackagedLauncherTest
{
    static final String UNKNOWN = "The product could not be identified, sorry.";

    private static void assertClosesAfterMessage(AppDriver app) throws Exception
    {
        // The message must appear, and pressing OK on it must close the launcher.
        assertTrue(app.text(), app.text().contains(UNKNOWN));
        app.press("OK");
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void everyRequestWithoutProductIdClosesTheLauncher() throws Exception
    {
        LicenseServer.start();
        LicenseServer.REQUESTS.clear();
        AppDriver app = new AppDriver().launch();
        app.press("Agree/Accept");
        assertClosesAfterMessage(app);

        LauncherTest.saveLicence(LauncherTest.licenceFile(LauncherTest.EXPIRED));
        app = new AppDriver().launch();
        app.press("Get license");
        app.press("Send request");
        assertClosesAfterMessage(app);

        LauncherTest.saveLicence(LauncherTest.licenceFile("LICENSED_HOSTS=\"AID:another\"\n"));
        app = new AppDriver().launch();
        app.press("Yes");
        assertClosesAfterMessage(app);
        assertTrue(LicenseServer.REQUESTS.isEmpty());
    }
}
