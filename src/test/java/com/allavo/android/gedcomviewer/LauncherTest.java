/*
 * Checks the launcher's licence paths from a cold start: the agreement prompt, demo requests,
 * expired and foreign-device licences, and licence files that must not let the app past the
 * launcher. LicenseServer is started before each test and its shared REQUESTS list is cleared, so
 * each test counts only its own requests; lastRequest reads what the app sent most recently.
 * licenceFile builds signed files from option lines, and saveLicence puts them where the launcher
 * reads them.
 */
package com.allavo.android.gedcomviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allavo.util.DateUtil;
import com.allavo.util.KeyCodec;
import com.allavo.util.License;

import licenseserver.LicenseServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Date;

/** The launcher's jobs, each from the app's start, with the licence server stand-in refusing. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
    /** The tests' own DSA key: the app must refuse whatever it signs. */
    public static final KeyPair KEY;
    static {
        // Made once when the class loads. A static initializer cannot throw checked exceptions, so
        // any failure is wrapped in ExceptionInInitializerError.
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("DSA");
            gen.initialize(1024);
            KEY = gen.generateKeyPair();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Prefix of the error text the app shows when a licence request fails; tests match on it
     * rather than on the server's full message.
     */
    static final String SEEN = "Error obtaining license:";
    /**
     * A LICENSE_EXPIRES option line for a fixed instant, written with DateUtil.formatDate so that
     * the app's own date parsing reads it back.
     */
    static final String EXPIRED = "LICENSE_EXPIRES=\"" + DateUtil.formatDate(new Date(1577836800000L)) + "\"\n";

    /** A licence file of these option lines, signed as License.isValid checks it, with KEY. */
    public static String licenceFile(String lines) throws Exception
    {
        License body = new License();
        // The lines are parsed into a License first, so the signed bytes are exactly what store
        // writes, not the caller's text.
        body.read(new BufferedReader(new StringReader(lines)));
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        // UTF-8 is used both here and where the bytes are turned back into text below, so the
        // appended body equals the bytes that were signed.
        Writer out = new BufferedWriter(new OutputStreamWriter(signed, "UTF-8"));
        body.store(out);
        // The signature covers only the stored body. The file is the hex signature between the
        // begin and end lines, followed by that body.
        Signature signer = Signature.getInstance("SHA1withDSA");
        signer.initSign(KEY.getPrivate());
        signer.update(signed.toByteArray());
        StringWriter file = new StringWriter();
        PrintWriter writer = new PrintWriter(file);
        writer.println("#licence file signed with the test's own key");
        writer.println("begin signature");
        KeyCodec.writeHex(signer.sign(), writer);
        writer.println("end signature");
        // print, not println, so nothing is added after the signed body.
        writer.print(signed.toString("UTF-8"));
        writer.flush();
        return file.toString();
    }

    /** Writes files/LICENSE as the launcher reads it. */
    public static void saveLicence(String text) throws Exception
    {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Files.write truncates, so this replaces any LICENSE left by an earlier call.
        Files.write(new File(dir, "LICENSE").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The message of the latest progress dialog shown (settle waits until it is gone). */
    static String progressMessage()
    {
        String msg = null;
        // getShownDialogs also keeps closed dialogs, so this finds a progress dialog that settle
        // has already waited out. The result is null when none was shown, and the text "null" when
        // one was shown with no message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                msg = String.valueOf(Shadows.shadowOf((ProgressDialog) d).getMessage());
            }
        }
        return msg;
    }

    static void resume(Activity activity)
    {
        // Pausing and then resuming runs onResume again, as on a return to the app; idling the
        // looper lets whatever onResume posts run before the test reads the screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View view, Class<T> type, String text)
    {
        // With a null text the first view of the type matches; otherwise the view is cast to
        // TextView to compare its text, so text is only used with TextView types.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String lastRequest()
    {
        // Throws IndexOutOfBoundsException when nothing was recorded, which fails the calling test
        // at that point.
        return LicenseServer.REQUESTS.get(LicenseServer.REQUESTS.size() - 1);
    }

    @Before
    public void server() throws Exception
    {
        LicenseServer.start();
        // REQUESTS is static and shared by all tests in the run, so it is emptied here to drop
        // requests left by earlier tests.
        LicenseServer.REQUESTS.clear();
    }

    @Test
    public void agreementIsAskedUntilAcceptedAndDeclineCloses() throws Exception
    {
        AppDriver app = new AppDriver().launch();
        assertTrue(app.text(), app.text().contains("GEDCOM Viewer Software License Agreement"));
        // Declining only finishes the launcher; nothing is stored, so the next launch shows the
        // agreement again.
        app.press("Disagree/Decline");
        assertTrue(app.activity.isFinishing());

        app = new AppDriver().launch();
        assertTrue(app.text().contains("Software License Agreement"));
        app.press("Agree/Accept");
        // Accepting stores the agreement time as SLA_AGREED in the app's shared preferences; it
        // must lie within a minute of now.
        String agreed = RuntimeEnvironment.getApplication()
            .getSharedPreferences(GedcomViewerApplication.class.getName(), 0).getString("SLA_AGREED", null);
        assertTrue(agreed, Math.abs(DateUtil.parseDate(agreed).getTime() - System.currentTimeMillis()) < 60000);
        app.press("OK");
        resume(app.activity);
        assertFalse(app.text().contains("Software License Agreement"));

        // A fresh launch skips the agreement and goes straight to a licence request, which the
        // server refuses.
        app = new AppDriver().launch();
        assertFalse(app.text().contains("Software License Agreement"));
        assertTrue(app.text(), app.text().contains(SEEN));
    }

    @Test
    public void demoLicenceIsRequestedAndItsRefusalShown() throws Exception
    {
        AppDriver app = new AppDriver().launch();
        app.press("Agree/Accept");
        // The progress dialog has already closed by now, so its message comes from the list of
        // dialogs shown.
        assertEquals("Requesting demo license...", progressMessage());
        assertEquals(1, LicenseServer.REQUESTS.size());
        assertTrue(lastRequest(), lastRequest().startsWith("POST request=demo&prodid="));
        assertTrue(app.text(), app.text().contains(SEEN + " ") && app.text().contains("licence requests are refused"));
        app.press("OK");
        assertTrue(app.text(), app.text().contains("Do you want to try to obtain a demo license?"));
        // Yes sends a second demo request, so the count goes from 1 to 2.
        app.press("Yes");
        assertEquals(2, LicenseServer.REQUESTS.size());
        assertTrue(app.text().contains(SEEN));
        app.press("OK");
        // Answering No after the repeated refusal finishes the launcher.
        app.press("No");
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void expiredLicenceGivesThePurchaseScreen() throws Exception
    {
        // A demo licence signed with KEY whose LICENSE_EXPIRES line is the fixed instant above;
        // the screen must show that same formatted date.
        saveLicence(licenceFile("LICENSE_TYPE=\"demo\"\n" + EXPIRED));
        AppDriver app = new AppDriver().launch();
        app.press("Agree/Accept");
        assertTrue(app.text(), app.text().contains("That license expired on " + DateUtil.formatDate(new Date(1577836800000L))));

        // Clicked directly instead of through press, and the VIEW intent it sends is then taken
        // off the started-activity queue and checked, not followed.
        find(app.screen(), TextView.class, "Make purchase").performClick();
        Intent browse = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.vendor.example", browse.getDataString());

        app.press("Get license");
        // Cancel leaves the purchase screen in place, with Get license still offered.
        app.press("Cancel");
        assertTrue(app.text(), app.text().contains("[Get license]"));
        app.press("Get license");
        // The typed transaction id is sent URL-encoded: "TX 42" becomes xid=TX+42.
        find(app.screen(), EditText.class, null).setText("TX 42");
        app.press("Send request");
        assertTrue(lastRequest(), lastRequest().startsWith("POST request=standard&xid=TX+42&prodid="));
        assertTrue(app.text(), app.text().contains(SEEN));
        app.press("OK");
        assertTrue(app.text().contains("[Do it later]"));

        // Do it later hides the purchase screen, and a resume does not bring it back, but a new
        // launch does, so the choice holds only for this activity.
        app.press("Do it later");
        assertFalse(app.text().contains("[Do it later]"));
        resume(app.activity);
        assertFalse(app.text().contains("[Do it later]"));
        assertTrue(new AppDriver().launch().text().contains("[Do it later]"));
    }

    @Test
    public void licenceForAnotherDeviceGivesTheUpdateScreen() throws Exception
    {
        // A standard licence whose LICENSED_HOSTS names a device other than this one.
        String licence = licenceFile("LICENSE_TYPE=\"standard\"\nLICENSED_HOSTS=\"AID:another\"\n");
        saveLicence(licence);
        AppDriver app = new AppDriver().launch();
        app.press("Agree/Accept");
        assertTrue(app.text(), app.text().contains("Do you want to try to update the license?"));
        app.press("Yes");
        assertTrue(lastRequest(), lastRequest().startsWith("POST request=upgrade&prodid="));
        // The upgrade request ends with the stored file from its begin signature line on, so the
        // signed part is sent unchanged.
        assertTrue(lastRequest(), lastRequest().endsWith(licence.substring(licence.indexOf("begin signature"))));
        assertTrue(app.text(), app.text().contains(SEEN));
        app.press("OK");
        assertTrue(app.text().contains("Do you want to try to update the license?"));
        app.press("No");
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void noForgedLicenceReachesTheFileList() throws Exception
    {
        AppDriver app = new AppDriver().launch();
        app.press("Agree/Accept");
        String product = License.computeManifestHash(LauncherActivity.class);
        assertNotNull(product);
        // These lines name this device and this product exactly, so only the signature is left for
        // the app to check.
        String matching = "LICENSED_HOSTS=\"" + ((LauncherActivity) app.activity).deviceId
            + "\"\nLICENSED_PRODUCTS=\"" + product + "\"\n";
        for (String type : new String[] {"demo", "standard", "devel"}) {
            String lines = "LICENSE_TYPE=\"" + type + "\"\n" + matching;
            String signed = licenceFile(lines);
            // Signed with type x and then edited back to the real type, so the body no longer
            // matches its signature.
            String edited = licenceFile(lines.replace(type, "x")).replace("\"x\"", "\"" + type + "\"");
            for (String file : new String[] {lines, signed, edited}) {
                saveLicence(file);
                app = new AppDriver().launch();
                // file != lines compares references and is true for the two signed files. The
                // unsigned lines must leave license null, while the signed ones are read into a
                // License. In no case may another activity be started, which reaching the file
                // list would take.
                assertEquals(file != lines, ((LauncherActivity) app.activity).license != null);
                assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
        }
    }
}
