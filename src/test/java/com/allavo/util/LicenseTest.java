/*
 * Tests License against licence files that LauncherTest.licenceFile builds and that check out
 * under LauncherTest.KEY. The first test checks three things: the signature covers the form that
 * store writes back, a file signed by that key still does not make the licence valid, and a file
 * without a signature block fails to load. The second test checks how the licence and per-product
 * expiry dates are derived.
 */
package com.allavo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavo.android.gedcomviewer.LauncherTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.security.Signature;
import java.util.Date;

/** The licence file rules the launcher's check rests on. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest
{
    private static License load(String file) throws Exception
    {
        // Each call parses into a new License, so no state carries over between loads or tests.
        License licence = new License();
        licence.load(new BufferedReader(new StringReader(file)));
        return licence;
    }

    /** Whether the form that isValid verifies, read back from a file, matches the file's signature under the test's key. */
    private static boolean verifiesUnderTestKey(License licence, String signedFile) throws Exception
    {
        BufferedReader in = new BufferedReader(new StringReader(signedFile));
        // The signed file must contain a "begin signature" line, and the signature's hex bytes are
        // read from the lines after it.
        while (!in.readLine().equals("begin signature")) {
        }
        byte[] signature = KeyCodec.readHexBytes(in);
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        // The stored UTF-8 form is what gets verified, so the non-ASCII customer name must be
        // written back byte for byte as it was signed.
        licence.store(new OutputStreamWriter(form, "UTF-8"));
        Signature verifier = Signature.getInstance("SHA1withDSA");
        verifier.initVerify(LauncherTest.KEY.getPublic());
        verifier.update(form.toByteArray());
        return verifier.verify(signature);
    }

    @Test
    public void signatureCoversTheLoadedFormAndOnlyTheAppsKeyCounts() throws Exception
    {
        String file = LauncherTest.licenceFile("LICENSE_TYPE=\"standard\"\nCUSTOMER_NAME=\"J\u00fcrgen \uAE40\"\n");
        License licence = load(file);
        assertTrue(verifiesUnderTestKey(licence, file));
        // The signature holds under the test key, yet isValid is false, so isValid checks against
        // some other key.
        assertFalse(licence.isValid());
        assertFalse(licence.isProductLicensed(null));

        // Changing the licence type changes the stored form, so the original signature no longer
        // verifies.
        License edited = load(file.replace("standard", "devel"));
        assertFalse(verifiesUnderTestKey(edited, file));
        assertFalse(edited.isValid());
        try {
            // The start index skips the 13-character marker plus its line break, leaving only the
            // unsigned body, which load must reject with an IOException.
            load(file.substring(file.indexOf("end signature") + 14));
            fail("an unsigned licence file loaded");
        } catch (IOException e) {
        }
    }

    @Test
    public void expiryIsTheEarlierOfLicenceAndProductAndUnreadableMeansExpired() throws Exception
    {
        Date past = new Date(1577836800000L);
        // Passing the date through format and parse makes it equal to what the licence parses back
        // from the same text.
        Date future = DateUtil.parseDate(DateUtil.formatDate(new Date(System.currentTimeMillis() + 400L * 86400000L)));
        // Product P carries its own expiry at past; Q carries none.
        License licence = load(LauncherTest.licenceFile("LICENSE_EXPIRES=\"" + DateUtil.formatDate(future)
            + "\"\nLICENSED_PRODUCTS=\"P,x," + past.getTime() + " Q\"\n"));
        assertFalse(licence.isExpired());
        // Each product's expiry is the earlier of the two: past for P, and the licence's future
        // date for Q.
        assertEquals(past, licence.getProductExpiry("P"));
        assertEquals(future, licence.getProductExpiry("Q"));
        assertTrue(load(LauncherTest.licenceFile("LICENSE_EXPIRES=\"" + DateUtil.formatDate(past) + "\"\n")).isExpired());
        // An expiry date that cannot be parsed counts as expired.
        assertTrue(load(LauncherTest.licenceFile("LICENSE_EXPIRES=\"soon\"\n")).isExpired());
        // A 30-day period counted from a start date that is already past still ends before now.
        assertTrue(load(LauncherTest.licenceFile("LICENSE_DATE=\"" + DateUtil.formatDate(past)
            + "\"\nLICENSE_PERIOD=30\n")).isExpired());
    }
}
