/*
 * Reads the Regional Sales sample report through XML.readReport with Locale.US. The first test
 * walks the model: two sections, the first section's header text, its body table, the table's grid
 * row and its shared query data. The second test writes the report, reads it back and writes
 * again, compares the two outputs, then checks that Section.deepCopy is independent of the
 * original. The third test feeds plain text and an unknown root element and expects
 * IllegalArgumentException.
 */
package com.ralnoro.apps.citation.model.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.models.xml.XML;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The report file of the sample (Regional Sales), read into the model, written and read back. */
class ReportFileTest
{
    /**
     * The path is relative to the working directory and points into the sources, not into the
     * ToolsEnvironment copy; the tests only read it.
     */
    private static final String SAMPLE = "src/main/webapp/WEB-INF/platform/metadata/Foundation/Shared Data/Reports/Regional Sales.srx";

    private static SASReport read(byte[] bytes)
    {
        return (SASReport) XML.readReport(new ByteArrayInputStream(bytes), Locale.US);
    }

    private static byte[] write(SASReport report) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The (Object) cast selects the writeReport overload declared with an Object parameter.
        XML.writeReport(report, (Object) out);
        return out.toByteArray();
    }

    @Test
    void theSampleReadsIntoSectionsElementsAndTheirData() throws Exception
    {
        SASReport report;
        try (InputStream in = Files.newInputStream(Paths.get(SAMPLE))) {
            report = (SASReport) XML.readReport(in, Locale.US);
        }
        assertEquals("Regional Sales", report.getName());
        List sections = report.getView().getSections();
        assertEquals(2, sections.size());
        Section first = (Section) sections.get(0);
        assertEquals("By region", first.getLabel());
        // Each section holds a back reference to the report that contains it.
        assertSame(report, first.getSASReport());
        Text title = (Text) first.getHeader().getVisualElements().get(0);
        assertEquals("Revenue by region and product", ((StringData) title.getRichTextElements().get(0)).getText());
        Table table = (Table) first.getBody().getVisualElements().get(0);
        assertEquals("table", table.getType());
        // The table sits in grid row 1 of a body whose layout has two rows (checked at the end of
        // the test).
        assertEquals(1, ((GriddedConstraint) table.getConstraint()).getRow());
        // the table's data is the report's query of that name, not a copy
        IQData data = (IQData) table.getData();
        // assertSame rather than assertEquals proves that the table refers to the report's first
        // query object itself.
        assertSame(report.getData().getIQDataList().get(0), data);
        assertEquals("[SBIP://Foundation/Shared Data/Sales(InformationMap)]", data.getReferenceInfoMapURLs().toString());
        assertEquals(2, first.getBody().getLayout().getRows());
    }

    @Test
    void whatIsWrittenReadsBackTheSameAndCopiesAreDeep() throws Exception
    {
        byte[] once = write(read(Files.readAllBytes(Paths.get(SAMPLE))));
        SASReport again = read(once);
        // The second write is compared with the first, not with the file on disk, so formatting
        // differences between the sample and the writer are allowed; only the output after one
        // round must be stable.
        assertEquals(new String(once, StandardCharsets.UTF_8), new String(write(again), StandardCharsets.UTF_8));

        Section first = (Section) again.getView().getSections().get(0);
        Section copy = first.deepCopy();
        // The body is a new object, and relabelling the copy leaves the original's label at "By
        // region".
        assertNotSame(first.getBody(), copy.getBody());
        copy.setLabel("Copy");
        assertEquals("By region", first.getLabel());
        assertEquals(first.getBody().getVisualElements().size(), copy.getBody().getVisualElements().size());
    }

    @Test
    void aFileThatIsNotAReportIsRefused()
    {
        // The first input is not XML; the second is well-formed but has an unknown root. Both must
        // be refused with the same exception.
        assertThrows(IllegalArgumentException.class,
            () -> XML.readReport(new ByteArrayInputStream("Sales by quarter".getBytes(StandardCharsets.UTF_8)), Locale.US));
        assertThrows(IllegalArgumentException.class,
            () -> XML.readReport(new ByteArrayInputStream("<NoSuchElement/>".getBytes(StandardCharsets.UTF_8)), Locale.US));
    }
}
