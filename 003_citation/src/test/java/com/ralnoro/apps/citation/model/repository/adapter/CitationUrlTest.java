/*
 * Builds CitationUrl values from strings, from a copy, and from a parent plus a name. The tests
 * then assert on their accessors, the parent and descendant checks, and equals and hashCode.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The repository URLs (SBIP://repository/path/name(Type)): their parts, their parent and children,
 * and when two of them name the same entry.
 */
class CitationUrlTest {

    @Test
    void splitsAReportUrlIntoItsParts() throws Exception {
        // The type in parentheses is not a component. The components run from the repository name
        // to the file name, and the absolute path begins after the repository.
        CitationUrl url = new CitationUrl("SBIP://Foundation/Shared Data/Sales/Q1 Summary.srx(Report)");

        assertArrayEquals(new String[] { "Foundation", "Shared Data", "Sales", "Q1 Summary.srx" }, url.getComponents());
        assertEquals("Foundation", url.getRepositoryName());
        assertEquals("/Shared Data/Sales/Q1 Summary.srx", url.getAbsolutePath());
        assertEquals("/Shared Data/Sales", url.getDirPath());
        assertEquals("Q1 Summary", url.getFileNameWOExtension());
        assertEquals("srx", url.getFileNameExtensionOnly());
        assertEquals("SBIP://Foundation/Shared Data/Sales/Q1 Summary.srx", url.toUrlStrWOPathUrlType());
        // only known extensions are cut off
        assertEquals("v1.2 notes", new CitationUrl("SBIP://Foundation/Shared Data/v1.2 notes(Report)").getFileNameWOExtension());
        assertTrue(new CitationUrl("SBIP://Foundation/Shared Data/Proc(StoredProcess)").isStoredProcess());
        assertEquals(5, assertThrows(CitationRepositoryException.class, () -> new CitationUrl("/Shared Data/x")).getReasonCode());
    }

    @Test
    void walksUpAndDownTheFolderTree() throws Exception {
        CitationUrl url = new CitationUrl("SBIP://Foundation/Shared Data/Sales/Q1 Summary.srx(Report)");

        CitationUrl parent = url.getParent();
        // The parent of a report URL is typed Folder, so isFolder turns true one level up.
        assertEquals("SBIP://Foundation/Shared Data/Sales(Folder)", parent.toUrlStr());
        assertTrue(parent.isFolder());
        assertFalse(url.isFolder());
        assertTrue(url.isDescendentOf(parent));
        assertFalse(parent.isDescendentOf(url));
        // A URL made from a parent and a name carries no type suffix when written out with
        // toUrlStr.
        assertEquals("SBIP://Foundation/Shared Data/Sales/Q2 Summary.srx", new CitationUrl(parent, "Q2 Summary.srx").toUrlStr());
        // A URL naming only the repository becomes its root folder, written with a slash before
        // (Folder).
        assertEquals("SBIP://Foundation/(Folder)", new CitationUrl("SBIP://Foundation").toUrlStr());
    }

    @Test
    void aSiblingWhoseNameStartsWithTheFoldersIsNotInIt() throws Exception {
        CitationUrl folder = new CitationUrl("SBIP://Foundation/Shared Data/Sales(Folder)");

        // Ancestry is decided by whole path components. Sales Archive shares the prefix Sales but
        // is a sibling, not a child.
        assertFalse(new CitationUrl("SBIP://Foundation/Shared Data/Sales Archive/Q1 Summary.srx(Report)").isDescendentOf(folder));
    }

    @Test
    void sameEntryIgnoringCaseButNotItsThumbnail() throws Exception {
        CitationUrl url = new CitationUrl("SBIP://Foundation/Shared Data/Sales/Q1 Summary.srx(Report)");
        CitationUrl otherCase = new CitationUrl("SBIP://Foundation/Shared Data/SALES/q1 summary.srx(Report)");
        CitationUrl thumbnail = new CitationUrl(url);
        // The copy differs from the original only in its subtype code.
        thumbnail.setSubTypeCode(CitationUrl.SUBTYPE_THUMBNAIL);

        // Equality and hashCode both ignore letter case in the path and name, which keeps them
        // consistent. The subtype still counts, so the thumbnail is a different entry.
        assertEquals(url, otherCase);
        assertEquals(url.hashCode(), otherCase.hashCode());
        assertNotEquals(url, thumbnail);
    }
}
