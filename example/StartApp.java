/*
 * Drives the app headlessly from one test: it starts the licence server, launches through
 * AppDriver, then after each press prints the current activity's simple class name and screen
 * text, so the printout traces navigation step by step.
 */
import com.allavo.android.gedcomviewer.AppDriver;

import licenseserver.LicenseServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app under Robolectric as the system launcher does, with the licence
 * server stand-in running, prints the screen, then presses each button named in -Dpress
 * (separated by ';') and prints the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        LicenseServer.start();
        AppDriver app = new AppDriver().launch();
        System.out.println("=== " + app.activity.getClass().getSimpleName() + " ===\n" + app.text());
        String press = System.getProperty("press", "");
        // An empty property means no presses; a value such as "A;B" presses label A and then label
        // B, in that order.
        for (String label : press.isEmpty() ? new String[0] : press.split(";")) {
            app.press(label);
            System.out.println("=== pressed [" + label + "]: " + app.activity.getClass().getSimpleName()
                               + (app.activity.isFinishing() ? " (finished)" : "") + " ===\n" + app.text());
        }
    }
}
