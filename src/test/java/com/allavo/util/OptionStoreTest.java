package com.allavo.util;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;

/** The text rules of OptionStore that default.ini and the licence file rest on. */
public class OptionStoreTest
{
    static OptionStore read(OptionStore store, String text) throws Exception
    {
        store.read(new BufferedReader(new StringReader(text)));
        return store;
    }

    static String store(OptionStore store) throws Exception
    {
        StringWriter out = new StringWriter();
        store.store(out);
        return out.toString();
    }

    @Test
    public void escapedStringsAndCommentsSurviveStoreAndRead() throws Exception
    {
        String value = "q\"b\\s t\tn\n\u0001~\u00AE\u00AF é 中文 \uA000 \uAC00 \uD83D\uDE00 \uFFFF";
        OptionStore store = new OptionStore();
        store.declare("S", OptionStore.STRING, "c // " + value);
        store.set("S", value);

        String text = store(store);

        assertEquals("S=\"q\\\"b\\\\s t\\0009n\\000A\\0001~\u00AE\\00AF \\00E9 \\4E2D\\6587 \\A000 \\AC00 \\D83D\\DE00 \\FFFF\"\t//c ",
                     text.substring(0, text.indexOf("//") + 4));
        OptionStore back = read(new OptionStore(), text);
        assertEquals(value, back.getValue("S"));
        assertEquals("c // " + value, back.getComment("S"));
        assertEquals("A\\q\u00FF\uABCD", read(new OptionStore(), "X=\"\\0041\\q\\00ff\\abcd\"").getValue("X"));
    }

    @Test
    public void valuesTakeTheirTypeFromTheirForm() throws Exception
    {
        Date date = new Date(1229925701000L);
        OptionStore store = read(new OptionStore(), "# comment\n\nS=\"12\"\nI=-12\nN=2.5\nB=TRUE\nF=yes\nE=\nA=x=y\n");
        store.set("D", date);
        Object[][] expected = { { "S", OptionStore.STRING, "12" }, { "I", OptionStore.INTEGER, -12 },
            { "N", OptionStore.NUMERIC, 2.5 }, { "B", OptionStore.BOOLEAN, true },
            { "F", OptionStore.BOOLEAN, false }, { "E", OptionStore.UNDEFINED, null },
            { "A", OptionStore.BOOLEAN, false }, { "D", OptionStore.DATE, date } };

        OptionStore back = read(new OptionStore(), store(store));

        for (OptionStore s : new OptionStore[] { store, back }) {
            assertEquals(8, s.keys().size());
            for (Object[] e : expected) {
                assertEquals((String) e[0], e[1], s.getType((String) e[0]));
                assertEquals((String) e[0], e[2], s.getValue((String) e[0]));
                assertTrue((String) e[0], s.isDefined((String) e[0]));
            }
        }
    }

    @Test
    public void aRejectedLineLeavesTheStoreUnchanged() throws Exception
    {
        String[][] bad = { { "x", "Missing '='" }, { "N=\"abc", "Unmatched quote" }, { "N=\"", "Unmatched quote" },
            { "N=12x", "Number format" }, { "N=1.2.3", "Number format" }, { "N=not a date", "Date format" },
            { "N=\"7\"\t//new", "Type of imported option value must match existing type: N" },
            { "N=true", "Type of imported option value must match existing type: N" },
            { "N=", "Type of imported option value must match existing type: N" },
            { "M=-\t//new", "Number format" } };
        for (String[] line : bad) {
            OptionStore store = new OptionStore();
            store.declareWithDefault("N", null, 5);
            read(store, "N=7\n");
            try {
                read(store, line[0] + "\n");
                fail(line[0]);
            } catch (OptionFormatException e) {
                assertEquals(line[0], line[1], e.getMessage());
            }
            assertEquals(line[0], OptionStore.INTEGER, store.getType("N"));
            assertEquals(line[0], 7, store.getValue("N"));
            assertNull(line[0], store.getComment("N"));
            assertFalse(line[0], store.keys().contains("M"));
            assertEquals(line[0], "N=7\n", store(store));
        }
    }
}
