/*
 * Follows links from the home page through the individuals index, a person, a parent, their
 * family, its note and the note's source. Each page must show the expected title, and each
 * followed link must have added its own page to the history.
 */
package com.allavo.android.gedcomviewer;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Links on a page open the linked page. */
@RunWith(RobolectricTestRunner.class)
public class ViewerLinksTest
{
    @Test
    public void linksOpenIndexPersonFamilyNoteAndSourcePages() throws Exception
    {
        ViewerFixture v = new ViewerFixture().open(ViewerFixture.FAMILY);
        v.link("individuals");
        assertEquals("Eve Jones -- John Smith", v.page());
        v.link("John Smith");
        assertEquals("I1: John Smith", v.page());
        v.link("Adam Smith");
        assertEquals("I2: Adam Smith", v.page());
        v.link("Family 1");
        assertEquals("F1: Adam Smith / Eve Jones", v.page());
        v.link("[N1]");
        assertEquals("N1: Note", v.page());
        assertTrue(v.html().contains("A note"));
        v.link("[S1]");
        assertEquals("S1: Source", v.page());
        assertTrue(v.html().contains("<EM>TITL</EM>: A source"));
        // Each link was a page of its own in the history.
        int pages = 0;
        // history is counted by iterating it: the home page plus six followed links gives 7.
        for (Object page : v.a.history) pages++;
        assertEquals(7, pages);
    }
}
