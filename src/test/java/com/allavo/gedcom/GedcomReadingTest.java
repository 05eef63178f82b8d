/*
 * Opens real files from a temporary folder through the reading chain and then inspects the
 * returned GedcomFile, the load log text and the last progress note. The note tells whether the
 * file was mapped afresh ("Mapping GEDCOM...") or loaded from a saved map ("Loading GEDCOM
 * map..."). That lets tests check when a map is reused, rebuilt or never written. Every open
 * overwrites log, tree and given, so assertions on them always refer to the latest open.
 */
package com.allavo.gedcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.allavo.android.gedcomviewer.CapturedOutput;
import com.allavo.android.gedcomviewer.GedcomMapCache;
import com.allavo.android.gedcomviewer.ProgressHandler;
import com.allavo.gedcom2.AnselCharset;
import com.allavo.gedcom2.GedcomException;
import com.allavo.gedcom2.GedcomIndex;
import com.allavo.html.IndexBuilder;
import com.allavo.html.NameKey;
import com.allavo.html.SortableName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reading GEDCOM files through the chain IndexBuildTask joins: a map file from GedcomMapCache,
 * gedcom.GedcomFile around gedcom2.GedcomFile, the load log, parse into a new GedcomDatabase with
 * the app's ProgressHandler, then IndexBuilder.
 */
@RunWith(RobolectricTestRunner.class)
public class GedcomReadingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    /** The load log of the last open, as the errors dialog shows it. */
    private CapturedOutput log;
    /** The tree the last parse returned, and the database it was handed. */
    private GedcomIndex tree;
    private GedcomDatabase given;

    @Before
    public void setUp() {
        // A plain activity supplies the cache directory for maps and the context for the load
        // dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens a file as IndexBuildTask.run does; a Back press on the load dialog if cancel. */
    private GedcomFile open(File ged, boolean cancel) throws Exception {
        File mapping = GedcomMapCache.getInstance(activity).getMapFile(ged);
        // The map path is passed whether or not a map exists yet; the first open of a file writes
        // it, as mapFileIsWrittenThenReadBack checks.
        GedcomFile gedcom = new GedcomFile(new com.allavo.gedcom2.GedcomFile(ged, mapping));
        log = new CapturedOutput();
        // The log must be attached before parse, since load problems are reported through it.
        gedcom.setLog(log.openStream());
        ProgressHandler loadProgress = new ProgressHandler(activity);
        // start shows the load dialog, so a Back press right after lands on it and parse then
        // meets the cancel.
        loadProgress.start();
        if (cancel)
            ShadowDialog.getLatestDialog().onBackPressed();
        // A fresh database on each open; tests compare it with the returned tree to tell which
        // load path was taken.
        given = new GedcomDatabase();
        try {
            tree = gedcom.parse(given, loadProgress);
        } finally {
            // finish is called on the cancel and interrupt paths too, not only after a normal
            // parse.
            loadProgress.finish();
        }
        return gedcom;
    }

    private GedcomFile open(File ged) throws Exception {
        return open(ged, false);
    }

    /** The last note the load dialog showed. */
    private static String loadNote() {
        // The most recent dialog here is the one start showed, so its message is the load note.
        return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private File write(String name, byte[]... parts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] p : parts)
            bytes.write(p);
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), bytes.toByteArray());
        return f;
    }

    /** A GEDCOM with a header (CHAR line if charset given) and the body lines. */
    private static String ged(String charset, String... body) {
        // Every file starts with HEAD and SOUR TEST (plus CHAR when given) and ends with TRLR, so
        // logged line numbers count those header lines.
        StringBuilder sb = new StringBuilder("0 HEAD\n1 SOUR TEST\n");
        if (charset != null)
            sb.append("1 CHAR ").append(charset).append('\n');
        for (String line : body)
            sb.append(line).append('\n');
        return sb.append("0 TRLR\n").toString();
    }

    private static String name(GedcomFile g, String xref) {
        return g.getIndividual(xref).getPrimaryName().getFullName();
    }

    private static List<String> surnames(GedcomFile g) {
        List<String> keys = new ArrayList<>();
        // The iterator yields keys whose toString is the surname. Sorting in String order makes
        // the list independent of the iterator's order.
        for (Iterator i = g.getSurnameIterator(); i.hasNext(); )
            keys.add(i.next().toString());
        keys.sort(null);
        return keys;
    }

    // Every charset the code handles, chosen by byte order mark or HEAD.CHAR.
    @Test
    public void readsEachCharset() throws Exception {
        Charset latin1 = StandardCharsets.ISO_8859_1;
        // ANSEL with a trailing space after its name; bytes E2 e = é, E8 u = ü, A1 = Ł, E4 n = ñ,
        // CF = ß (the table's last entry), and an acute on a letter the table lacks (s) is dropped
        // without losing the letters after it.
        File ansel = write("ansel.ged", ged("ANSEL ",
            "0 @I1@ INDI", "1 NAME Ren\u00e2e /M\u00e8uller/",
            "0 @I2@ INDI", "1 NAME \u00a1ukasz /Wi\u00e2sniewski/",
            "0 @I3@ INDI", "1 NAME Ana /Pe\u00e4na/",
            "0 @I4@ INDI", "1 NAME Eva /\u00e4N\u00e2u\u00e4nez/",
            "0 @I5@ INDI", "1 NAME Johann /Strau\u00cf/").getBytes(latin1));
        GedcomFile g = open(ansel);
        // Each name checks one ANSEL case from the comment above, and the empty log shows the
        // trailing space after ANSEL was accepted.
        assertEquals("Ren\u00e9 M\u00fcller", name(g, "I1"));
        assertEquals("\u0141ukasz Wisniewski", name(g, "I2"));
        assertEquals("Ana Pe\u00f1a", name(g, "I3"));
        assertEquals("Eva \u00d1\u00fa\u00f1ez", name(g, "I4"));
        assertEquals("Johann Strau\u00df", name(g, "I5"));
        assertEquals("", log.getText());

        // Decoded into room for one char at a time, no byte and no diacritic pair is lost.
        CharsetDecoder decoder = AnselCharset.getInstance().newDecoder();
        ByteBuffer in = ByteBuffer.wrap(new byte[] {'M', (byte) 0xE8, 'u', (byte) 0xCF, 'r'});
        CharBuffer out = CharBuffer.allocate(1);
        StringBuilder decoded = new StringBuilder();
        // Each decode call can write only one char, so it returns OVERFLOW while input remains.
        // The loop drains that char, clears the buffer and calls again until the result is
        // UNDERFLOW.
        for (CoderResult r = CoderResult.OVERFLOW; r.isOverflow(); out.clear()) {
            r = decoder.decode(in, out, true);
            // flip limits the buffer to the char just written before it is appended.
            decoded.append(out.flip());
        }
        // The E8 byte and the u after it come out as one ü, although no single call could emit
        // more than one char.
        assertEquals("M\u00fc\u00dfr", decoded.toString());

        // A letter whose bytes cross the 8,192-byte read buffer, UTF-8 ü and ANSEL's umlaut
        // before u, is read whole into the index: one surname for the two Müllers.
        String[][] split = {{"UTF-8", "M\u00fcller", "UTF-8"}, {"ANSEL", "M\u00e8uller", "ISO-8859-1"}};
        for (String[] c : split) {
            String[] body = {"0 @N1@ NOTE ", "0 @I1@ INDI", "1 NAME Hans /" + c[1] + "/",
                "0 @I2@ INDI", "1 NAME Eva /" + c[1] + "/"};
            // ged is called with body[0] still unpadded, and the padding moves "/" to index 8189
            // and M to 8190. The letter's first byte then lands at 8191, the last slot of the
            // first 8,192-byte block. In UTF-8, ü's two bytes sit at 8191 and 8192; in ANSEL the
            // umlaut byte is at 8191 and u at 8192. Everything before is ASCII, so char and byte
            // positions agree.
            body[0] += "x".repeat(8191 - ged(c[0], body).indexOf("/M") - 2);
            g = open(write("split-" + c[0] + ".ged", ged(c[0], body).getBytes(c[2])));
            // Both persons must share one surname key; a letter misread at the block boundary
            // would give a second key.
            assertEquals(c[0], Arrays.asList("M\u00fcller"), surnames(g));
            assertEquals(c[0], 1, g.getSurnameCount());
            assertEquals(c[0], new TreeSet<>(Arrays.asList("I1 Hans M\u00fcller M\u00fcller",
                "I2 Eva M\u00fcller M\u00fcller")), names(g));
        }

        // The other HEAD.CHAR names, each file written in the charset the name stands for.
        String[][] named = {
            {"ANSI", "ISO-8859-1"}, {"IBM WINDOWS", "windows-1252"}, {"IBMPC", "IBM437"},
            {"IBM DOS", "IBM437"}, {"MACINTOSH", "x-MacRoman"}, {"UTF-8", "UTF-8"}};
        for (String[] n : named) {
            // Œ exists in windows-1252 but not in ISO-8859-1, so that name shows the file was read
            // as windows-1252 rather than Latin-1.
            String who = n[1].equals("windows-1252") ? "Ren\u00e9 \u0152uvray" : "Ren\u00e9 Fran\u00e7ois";
            g = open(write(n[0] + ".ged",
                ged(n[0], "0 @I1@ INDI", "1 NAME " + who.replace(" ", " /") + "/").getBytes(n[1])));
            assertEquals(n[0], who, name(g, "I1"));
            assertEquals(n[0], "", log.getText());
        }

        // A byte order mark decides: UTF-8 without a CHAR line, UTF-16 of both byte orders even
        // against a CHAR line that names another charset.
        String body = "0 @I1@ INDI\n1 NAME Ren\u00e9 /\u0141\u00f3d\u017a/";
        // The UTF-8 mark is prepended by hand because getBytes adds none, and ged(null, ...)
        // leaves out CHAR, so the mark alone decides.
        g = open(write("bom8.ged", new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF},
            ged(null, body).getBytes(StandardCharsets.UTF_8)));
        assertEquals("Ren\u00e9 \u0141\u00f3d\u017a", name(g, "I1"));
        // Java's UTF-16 encoder writes a big-endian byte order mark first, and the header names
        // ANSEL, so this passes only if the mark wins.
        g = open(write("bom16be.ged", ged("ANSEL", body).getBytes(StandardCharsets.UTF_16)));
        assertEquals("Ren\u00e9 \u0141\u00f3d\u017a", name(g, "I1"));
        // UTF_16LE writes no mark, so the little-endian one is prepended by hand, and UNICODE in
        // the header is overridden by it.
        g = open(write("bom16le.ged", new byte[] {(byte) 0xFF, (byte) 0xFE},
            ged("UNICODE", body).getBytes(StandardCharsets.UTF_16LE)));
        assertEquals("Ren\u00e9 \u0141\u00f3d\u017a", name(g, "I1"));

        // An unknown CHAR is logged and the file is read with the default charset.
        File unknown = write("unknown.ged", ged("KLINGON", body).getBytes(Charset.defaultCharset()));
        g = open(unknown);
        assertEquals("Ren\u00e9 \u0141\u00f3d\u017a", name(g, "I1"));
        assertEquals("Unsupported character encoding: 'KLINGON' in GEDCOM " + unknown.getAbsolutePath()
            + " -- using system default.\n", log.getText());
    }

    private static List<String> ids(Iterator records) {
        List<String> ids = new ArrayList<>();
        while (records.hasNext())
            ids.add(((BaseRecord) records.next()).getIdentifier());
        return ids;
    }

    // Records come back typed and linked.
    @Test
    public void readsRecordsTypedAndLinked() throws Exception {
        GedcomFile g = open(write("family.ged", ged("UTF-8",
            "1 GEDC", "2 VERS 5.5", "2 FORM LINEAGE-LINKED", "1 PLAC", "2 FORM Town, County, State",
            "0 @I1@ INDI", "1 NAME John /Smith/", "1 SEX M", "1 BIRT", "2 DATE 2 JAN 1850",
            "2 PLAC Boston, Suffolk", "1 FAMS @F1@", "1 NOTE @N1@", "1 SOUR @S1@",
            "0 @I2@ INDI", "1 NAME Mary /Jones/", "1 SEX F", "1 FAMS @F1@",
            "0 @I3@ INDI", "1 NAME Ann /Smith/", "1 FAMC @F1@",
            "0 @F1@ FAM", "1 HUSB @I1@", "1 WIFE @I2@", "1 CHIL @I3@", "1 MARR", "2 DATE 3 MAR 1875",
            "0 @N1@ NOTE First line", "1 CONC  continued ", "1 CONC and joined", "1 CONT   indented",
            "0 @S1@ SOUR", "1 TITL Parish register").getBytes(StandardCharsets.UTF_8)));
        // An empty log means every line of this file, header included, was accepted.
        assertEquals("", log.getText());
        assertEquals(3, g.getIndividualCount());
        assertEquals(1, g.getFamilyCount());

        IndividualRecord john = g.getIndividual("I1");
        assertEquals("John Smith", john.getPrimaryName().getFullName());
        assertEquals("M", john.getAttribute("SEX").getText());
        IndividualEvent birth = john.getEvent("BIRT");
        assertEquals("Jan 2, 1850", birth.getDate().format(Locale.US));
        assertEquals("Boston, Suffolk", birth.getPlace().getText());
        assertEquals(Arrays.asList("F1"), ids(john.getSpouseFamilies()));
        // Notes and citations come back as link objects that resolve to the referenced records.
        assertEquals("N1", ((NoteLink) john.getNotes().next()).getNoteRecord().getIdentifier());
        assertEquals("Parish register",
            ((SourceCitation) john.getSourceCitations().next()).getSource().getTitle().getText());

        IndividualRecord ann = g.getIndividual("I3");
        assertEquals(Arrays.asList("F1"), ids(ann.getParentFamilies()));
        assertEquals("I1", ann.getFather().getIdentifier());
        assertEquals("I2", ann.getMother().getIdentifier());

        FamilyRecord fam = (FamilyRecord) g.getRecord("F1");
        assertEquals("I1", fam.getHusband().getIdentifier());
        assertEquals("I2", fam.getWife().getIdentifier());
        assertEquals(Arrays.asList("I3"), ids(fam.getChildren()));
        EventDetail marriage = (EventDetail) fam.getEvents().next();
        assertEquals("MARR", marriage.getTag().getValue());
        assertEquals("Mar 3, 1875", marriage.getDate().format(Locale.US));

        // CONC joins with the single delimiter only, so its own spaces stay; CONT starts a line.
        assertEquals(Arrays.asList("First line continued and joined", "  indented"),
            g.getNote("N1").getNoteText().getLines());
        assertEquals("Parish register", g.getSource("S1").getTitle().getText());

        // GEDCOM/XML, each parent's first child straight after its start tag.
        GedcomFile xml = open(write("family.xml", ("<GEDCOM><HEAD><CHAR>UTF-8</CHAR></HEAD>"
            + "<INDI ID=\"I1\"><NAME>John /Smith/</NAME><FAMS REF=\"F1\"/></INDI>"
            + "<FAM ID=\"F1\"><HUSB REF=\"I1\"/></FAM><TRLR/></GEDCOM>").getBytes(StandardCharsets.UTF_8)));
        // The same open path reads XML: the record found by its ID and its REF link resolve as in
        // the line format.
        assertEquals("John Smith", name(xml, "I1"));
        assertEquals("I1", ((FamilyRecord) xml.getRecord("F1")).getHusband().getIdentifier());

        // The header checks use the line-format file opened first, not the XML one.
        HeaderRecord head = g.getHeader();
        assertEquals("TEST", head.getSourceSystem().getText());
        assertEquals("UTF-8", head.getCharacterSet().getText());
        assertEquals("5.5", head.getGedcomVersion().getText());
        assertEquals("LINEAGE-LINKED", head.getGedcomForm().getText());
        assertEquals("Town, County, State", head.getPlaceFormat().getText());
    }

    // Each date form the parser knows, formatted for the locale.
    @Test
    public void formatsEachDateFormForTheLocale() throws Exception {
        // Each pair is a DATE value and its US rendering. The last three are kept as written,
        // among them a BET without AND and a Julian calendar escape.
        String[][] dates = {
            {"2 JAN 1850", "Jan 2, 1850"}, {"@#DGREGORIAN@ 2 JAN 1850", "Jan 2, 1850"},
            {"FEB 1850", "Feb 1850"}, {"1850", "1850"},
            {"ABT 1850", "~1850"}, {"CAL FEB 1850", "~Feb 1850"}, {"EST 1850", "~1850"},
            {"BEF 1900", "<1900"}, {"AFT 1800", ">1800"}, {"BET 1800 AND 1850", "(1800-1850)"},
            {"FROM 1800 TO 1850", "(1800-1850)"}, {"FROM 1800", ">1800"}, {"TO 1850", "<1850"},
            {"INT 1850 (family story)", "1850 (family story)"},
            {"Spring 1850", "Spring 1850"}, {"BET 1800", "BET 1800"},
            {"@#DJULIAN@ 1850", "@#DJULIAN@ 1850"}};
        List<String> lines = new ArrayList<>(Arrays.asList("0 @I1@ INDI", "1 NAME A /B/"));
        // One EVEN per date, in table order, so the event iterator returns them in the same order.
        for (String[] d : dates)
            lines.addAll(Arrays.asList("1 EVEN", "2 DATE " + d[0]));
        GedcomFile g = open(write("dates.ged", ged(null, lines.toArray(new String[0]))
            .getBytes(StandardCharsets.UTF_8)));
        Iterator events = g.getIndividual("I1").getEvents();
        for (String[] d : dates)
            assertEquals(d[0], d[1], ((IndividualEvent) events.next()).getDate().format(Locale.US));
        assertFalse(events.hasNext());

        events = g.getIndividual("I1").getEvents();
        // In the German locale a full date is day-first and numeric, and a month with year keeps
        // its abbreviation with a period; the second event is skipped.
        assertEquals("02.01.1850", ((IndividualEvent) events.next()).getDate().format(Locale.GERMANY));
        events.next();
        assertEquals("Feb. 1850", ((IndividualEvent) events.next()).getDate().format(Locale.GERMANY));
    }

    // The first open writes the map, the second open of the unchanged file reads it.
    @Test
    public void mapFileIsWrittenThenReadBack() throws Exception {
        List<String> lines = new ArrayList<>(Arrays.asList(
            "0 @I1@ INDI", "1 NAME Jan /van der Berg/", "2 SURN Berg",
            "0 @I2@ INDI", "1 NAME Anna /\u00c5ngstr\u00f6m/"));
        // Enough records that the map's stream hands back short reads.
        for (int i = 3; i < 3000; i++)
            lines.addAll(Arrays.asList("0 @I" + i + "@ INDI", "1 NAME Person" + i + " /Name" + (i % 7) + "/"));
        File file = write("big.ged", ged("UTF-8", lines.toArray(new String[0])).getBytes(StandardCharsets.UTF_8));
        File map = GedcomMapCache.getInstance(activity).getMapFile(file);
        // Maps are kept in the app's external cache directory.
        assertEquals(activity.getExternalCacheDir(), map.getParentFile());

        GedcomFile first = open(file);
        assertEquals("Mapping GEDCOM...", loadNote());
        // A fresh mapping fills the database handed in, so the returned tree is that same object.
        assertSame(given, tree);
        assertTrue(map.length() > 0);
        List<String> keys = surnames(first);
        assertTrue(keys.contains("Berg"));
        // The SURN subline, not the slashed part of NAME, gives the index surname.
        assertFalse(keys.contains("van der Berg"));

        GedcomFile second = open(file);
        assertEquals("Loading GEDCOM map...", loadNote());
        // Loading from the map returns a tree other than the database handed in, which shows the
        // map path was taken.
        assertNotSame(given, tree);
        assertEquals("", log.getText());
        assertEquals(keys, surnames(second));
        assertEquals(first.getIndividualCount(), second.getIndividualCount());
        assertEquals("Jan van der Berg", name(second, "I1"));
        assertEquals("Anna \u00c5ngstr\u00f6m", name(second, "I2"));
        // 2999 mod 7 is 3, so the last record reads back as Name3, showing the map holds records
        // to the end of the file.
        assertEquals("Person2999 Name3", name(second, "I2999"));
        assertEquals(names(first), names(second));
    }

    private static TreeSet<String> names(GedcomFile g) {
        TreeSet<String> names = new TreeSet<>();
        for (Iterator i = g.getIndividualIterator(); i.hasNext(); ) {
            IndividualKey k = (IndividualKey) i.next();
            // For example "I1 John Smith Smith": the xref, the display name and the surname key.
            names.add(k.xref + " " + k.getDisplayName() + " " + k.getSurnameKey());
        }
        return names;
    }

    // Persons and surnames sorted by the locale's collation, SURN as the surname.
    @Test
    public void indexSortsByLocaleCollationWithSurnFromName() throws Exception {
        GedcomFile g = open(write("index.ged", ged("UTF-8",
            "0 @I1@ INDI", "1 NAME Zo\u00eb /Zorn/",
            "0 @I2@ INDI", "1 NAME Anna /\u00c5ngstr\u00f6m/",
            "0 @I3@ INDI", "1 NAME Jan /van der Berg/", "2 SURN Berg",
            "0 @I4@ INDI", "1 NAME Bo /adams/",
            "0 @I5@ INDI", "1 NAME Al /adams/").getBytes(StandardCharsets.UTF_8)));
        // Swedish collation puts Å after Z, while US English sorts it with A. Lower-case adams
        // comes first in both, and Al precedes Bo within one surname.
        IndexBuilder swedish = new IndexBuilder(g, new Locale("sv", "SE"));
        assertEquals(Arrays.asList("adams", "Berg", "Zorn", "\u00c5ngstr\u00f6m"), surnames(swedish));
        assertEquals(Arrays.asList("Al adams", "Bo adams", "Jan van der Berg", "Zo\u00eb Zorn",
            "Anna \u00c5ngstr\u00f6m"), persons(swedish));
        IndexBuilder english = new IndexBuilder(g, Locale.US);
        assertEquals(Arrays.asList("adams", "\u00c5ngstr\u00f6m", "Berg", "Zorn"), surnames(english));
        assertEquals(Arrays.asList("Al adams", "Bo adams", "Anna \u00c5ngstr\u00f6m",
            "Jan van der Berg", "Zo\u00eb Zorn"), persons(english));
    }

    private static List<String> surnames(IndexBuilder index) {
        List<String> names = new ArrayList<>();
        for (Object k : index.surnameTree.getRoot().getObjects())
            names.add(((NameKey) k).key.toString());
        return names;
    }

    private static List<String> persons(IndexBuilder index) {
        List<String> names = new ArrayList<>();
        for (Object p : index.personTree.getRoot().getObjects())
            names.add(((SortableName) p).name.getDisplayName());
        return names;
    }

    // A malformed line is logged and the rest loads; Back on the load dialog cancels.
    @Test
    public void malformedLineIsLoggedAndCancelStopsTheLoad() throws Exception {
        File file = write("broken.ged", ged(null,
            "0 @I1@ INDI", "1 NAME John /Smith/", "this is no GEDCOM line", "1 SEX M",
            "0 @I2@ INDI", "1 NAME Mary /Jones/").getBytes(StandardCharsets.UTF_8));
        GedcomFile g = open(file);
        assertEquals("Missing level number at line 5 in GEDCOM file " + file.getAbsolutePath() + "\n",
            log.getText());
        assertEquals("M", g.getIndividual("I1").getAttribute("SEX").getText());
        assertEquals("Mary Jones", name(g, "I2"));

        File other = write("cancel.ged", ged(null, "0 @I1@ INDI", "1 NAME A /B/").getBytes(StandardCharsets.UTF_8));
        try {
            // The Back press falls between start and parse, so parse stops with a GedcomException
            // instead of returning a tree.
            open(other, true);
            fail("load was not canceled");
        } catch (GedcomException e) {
            assertEquals("GEDCOM mapping canceled by user", e.getMessage());
        }
        // Nothing half-done was saved: the next open maps the file again.
        open(other);
        assertEquals("Mapping GEDCOM...", loadNote());
    }

    // The map keeps the file's charset; a changed file or a corrupt map is mapped afresh.
    @Test
    public void mapKeepsCharsetAndIsRebuiltWhenStaleOrCorrupt() throws Exception {
        File file = write("map.ged", ged("ANSEL", "0 @I1@ INDI", "1 NAME Ren\u00e2e /B/")
            .getBytes(StandardCharsets.ISO_8859_1));
        File map = GedcomMapCache.getInstance(activity).getMapFile(file);
        open(file);
        GedcomFile g = open(file);
        assertEquals("Loading GEDCOM map...", loadNote());
        assertEquals("Ren\u00e9 B", name(g, "I1"));

        write("map.ged", ged("ANSEL", "0 @I1@ INDI", "1 NAME Ren\u00e2e /B/", "0 @I2@ INDI",
            "1 NAME New /C/").getBytes(StandardCharsets.ISO_8859_1));
        // Back-dates the map two seconds behind the rewritten GEDCOM, so the map is older than the
        // file however soon after the previous write this one came.
        map.setLastModified(file.lastModified() - 2000);
        g = open(file);
        assertEquals("Mapping GEDCOM...", loadNote());
        assertEquals("New C", name(g, "I2"));

        // Replaces the map with bytes that are no map; the open must notice, map again and log
        // nothing.
        Files.write(map.toPath(), "not a map".getBytes(StandardCharsets.US_ASCII));
        g = open(file);
        assertEquals("Mapping GEDCOM...", loadNote());
        assertEquals("New C", name(g, "I2"));
        assertEquals("", log.getText());
        // The rebuilt map serves the next open and still decodes ANSEL, so é comes back.
        g = open(file);
        assertEquals("Loading GEDCOM map...", loadNote());
        assertEquals("Ren\u00e9 B", name(g, "I1"));
    }

    // Lines too deep are dropped, a second definition of an ID is refused, equal names of one
    // person are one index entry, an unknown ID is logged once, and an interrupt stops the load.
    @Test
    public void lineAndRecordRules() throws Exception {
        File file = write("rules.ged", ged(null,
            "0 @I1@ INDI", "1 NAME John /Smith/", "1 NAME John /Smith/", "3 DATE too deep", "1 SEX M",
            "0 @I1@ INDI", "1 NAME Other /Person/").getBytes(StandardCharsets.UTF_8));
        GedcomFile g = open(file);
        String path = file.getAbsolutePath();
        assertEquals("GEDCOM level increased by more than one at line 6 in GEDCOM file " + path + "\n"
            + "Multiply defined cross-reference ID: I1 in GEDCOM " + path + "\n", log.getText());
        assertEquals("M", g.getIndividual("I1").getAttribute("SEX").getText());
        // The two equal NAME lines make one index entry, and "Other Person" never enters.
        assertEquals(Arrays.asList("I1 John Smith Smith"), new ArrayList<>(names(g)));
        Iterator keys = g.getIndividualIterator();
        keys.next();
        assertFalse(keys.hasNext());

        // An undefined ID is asked for twice, and the log must name it only once.
        assertEquals(null, g.getRecord("I9"));
        assertEquals(null, g.getRecord("I9"));
        assertTrue(log.getText().endsWith("Undefined cross-reference ID: I9 (" + path + ").\n"));
        // split gives one more piece than there are occurrences, so 1 means a single mention.
        assertEquals(1, log.getText().split("I9").length - 1);

        File other = write("interrupt.ged", ged(null, "0 @I1@ INDI", "1 NAME A /B/").getBytes(StandardCharsets.UTF_8));
        // Sets this thread's interrupt flag before the open, so the load finds it set and throws.
        Thread.currentThread().interrupt();
        try {
            open(other);
            fail("load was not interrupted");
        } catch (InterruptedException e) {
            assertEquals("GEDCOM mapping interrupted", e.getMessage());
        } finally {
            // Clears the flag whether or not the exception came, so it does not carry over to
            // later code on this thread.
            Thread.interrupted();
        }
        // An interrupted load leaves no map file.
        assertFalse(GedcomMapCache.getInstance(activity).getMapFile(other).exists());
    }
}
