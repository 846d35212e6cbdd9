package com.ralnoro.apps.citation.model.repository.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The URLs of a report's cache items (e.g. its e-mailed copies): built from the report's URL and
 * the cache and item names, and taken apart again when a copy is opened or deleted.
 */
class ReportCacheHelperTest {

    @Test
    void cacheItemUrlLeadsBackToItsReportCacheAndItem() throws Exception {
        CitationUrl report = new CitationUrl("SBIP://Foundation/Users/u/My Folder/Sales.srx(Report)");

        CitationUrl copy = ReportCacheHelper.toCacheUrl(report, ReportCacheHelper.EMAILED_CACHE_NAME, "240305_140709");

        assertTrue(copy.isReportCache());
        assertFalse(report.isReportCache());
        assertEquals("SBIP://Foundation/Users/u/My Folder/Sales.srx(Report)", ReportCacheHelper.toFileUrl(copy).toUrlStr());
        assertEquals("Emailed", ReportCacheHelper.toCacheName(copy));
        assertEquals("240305_140709", ReportCacheHelper.toCacheItemName(copy));
        assertEquals("Sales/Emailed/240305_140709", ReportCacheHelper.toDisplayName(copy));
        // a cache URL handed in again is first turned back into its report's URL
        assertEquals(copy, ReportCacheHelper.toCacheUrl(copy, "Emailed", "240305_140709"));
    }
}
