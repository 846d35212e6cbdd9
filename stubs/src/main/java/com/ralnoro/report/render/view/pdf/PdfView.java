// Not a platform class: the PDF view of the report renderer stand-in (ViewFactory makes it for a PDF
// configuration). It prints the report's sections from the configuration's first to its last page
// locator, one page each, with OpenPDF: the section's label, then the elements of its header, its body
// (in the order of their grid cells) and its footer: a text element as its text, an element that shows
// data (table, graph) as a table of its query's item labels and rows, run on the model's query connector
// and formatted in the items' formats. Images are not printed. The pages have the size, orientation and margins
// of the view's page setup (A4 portrait with half-inch margins where it sets none).
package com.ralnoro.report.render.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.LocalQuery;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportModel;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PdfView implements com.ralnoro.report.render.view.ViewInterface {
    private final ReportModel _model;
    private final PdfViewConfiguration _config;

    public PdfView(ReportModel model, PdfViewConfiguration config) {
        _model = model;
        _config = config;
    }

    public void initialize() throws ReportRenderException {
        try {
            _model.initialize();
        } catch (RuntimeException e) {
            throw new ReportRenderException(e, e.getMessage());
        }
    }

    public void close() {
    }

    public void write(com.ralnoro.report.render.view.RenderingContextInterface a0) throws ReportRenderException {
        throw new ReportRenderException("A PDF view writes to a PDF rendering context, not to " + a0);
    }

    public void write(com.ralnoro.report.render.view.html.HtmlRenderingContext a0) throws ReportRenderException {
        throw new ReportRenderException("A PDF view writes no HTML");
    }

    public void write(PdfRenderingContext a0) throws ReportRenderException {
        List sections = _model.getSASReport().getView().getSections();
        int first = _config.getFirstPageLocator() == null ? 0 : _config.getFirstPageLocator().getSectionIndex();
        int last = _config.getLastPageLocator() == null ? sections.size() - 1 : _config.getLastPageLocator().getSectionIndex();
        Document doc = document(_model.getSASReport().getView().getPageSetup());
        try {
            PdfWriter.getInstance(doc, a0.getOutputStream()).setCloseStream(false);
            doc.open();
            for (int i = Math.max(0, first); i <= last && i < sections.size(); i++) {
                if (i > first) {
                    doc.newPage();
                }
                writeSection((Section) sections.get(i), doc);
            }
            if (first > last || first >= sections.size()) {
                doc.add(new Paragraph(" "));
            }
            doc.close();
        } catch (RuntimeException e) {
            throw new ReportRenderException(e, "The report can't be printed: " + e.getMessage());
        }
    }

    /** A document whose pages have the size (named as in PageSize), orientation and margins of the page setup. */
    private static Document document(com.ralnoro.report.models.PageSetup setup) {
        if (setup == null) {
            return new Document();
        }
        com.lowagie.text.Rectangle page = setup.getSize() == null ? PageSize.A4 : PageSize.getRectangle(setup.getSize());
        if ("landscape".equalsIgnoreCase(setup.getOrientation()) != page.getWidth() > page.getHeight()) {
            page = new com.lowagie.text.Rectangle(page.getHeight(), page.getWidth());
        }
        return new Document(page, points(setup.getLeftMargin()), points(setup.getRightMargin()),
            points(setup.getTopMargin()), points(setup.getBottomMargin()));
    }

    private static float points(com.ralnoro.measures.Length margin) {
        return margin == null ? 36 : (float) margin.getMagnitude("pt");
    }

    private void writeSection(Section section, Document doc) throws DocumentException {
        doc.add(new Paragraph(section.getLabel() == null ? section.getName() : section.getLabel(),
            FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14)));
        if (section.getHeader() != null) {
            writeElements(section.getHeader().getVisualElements(), doc);
        }
        List body = new ArrayList(section.getBody().getVisualElements());
        body.sort(Comparator.comparingInt((Object e) -> cell(e)[0]).thenComparingInt(e -> cell(e)[1]));
        writeElements(body, doc);
        if (section.getFooter() != null) {
            writeElements(section.getFooter().getVisualElements(), doc);
        }
    }

    /** The row and column of an element's grid cell (elements without one come last). */
    private static int[] cell(Object e) {
        Object c = e instanceof VisualElement ? ((VisualElement) e).getConstraint() : null;
        return c instanceof GriddedConstraint
            ? new int[] {((GriddedConstraint) c).getRow(), ((GriddedConstraint) c).getColumn()}
            : new int[] {Integer.MAX_VALUE, 0};
    }

    private void writeElements(List elements, Document doc) throws DocumentException {
        for (Object o : elements == null ? new ArrayList() : elements) {
            ViewElement e = (ViewElement) o;
            if (e instanceof RichTextInterface) {
                StringBuilder b = new StringBuilder();
                text(((RichTextInterface) e).getRichTextElements(), b);
                doc.add(new Paragraph(b.toString()));
            } else if (e instanceof VisualElement && ((VisualElement) e).getData() instanceof IQData) {
                try {
                    doc.add(table(((IQData) ((VisualElement) e).getData()).getBusinessQuery(0)));
                } catch (com.ralnoro.iquery.metadata.MetadataException ex) {
                    throw new IllegalStateException("The data of " + e.getName() + " can't be read: " + ex.getMessage(), ex);
                }
            }
        }
    }

    private static void text(List elements, StringBuilder b) {
        for (Object e : elements == null ? new ArrayList() : elements) {
            if (e instanceof StringData) {
                b.append(((StringData) e).getText());
            } else if (e instanceof RichTextInterface) {
                text(((RichTextInterface) e).getRichTextElements(), b);
            }
        }
    }

    /** The rows of the query, under its items' labels. */
    private PdfPTable table(BusinessQuery query) {
        List<DataItem> items = new ArrayList<DataItem>(query.getResultItems());
        PdfPTable t = new PdfPTable(Math.max(1, items.size()));
        t.setSpacingBefore(6);
        t.setSpacingAfter(6);
        Font bold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10);
        Font plain = FontFactory.getFont(FontFactory.HELVETICA, 10);
        for (DataItem item : items) {
            t.addCell(new PdfPCell(new Phrase(item.getLabel(), bold)));
        }
        try {
            List<Object> queries = new ArrayList<Object>();
            queries.add(query);
            Map results = _model.getQueryConnector().retrieveQueryResultMap(queries);
            ResultSet rs = (ResultSet) ((com.ralnoro.iquery.execution2.ResultSetInterface) results.get(query.getID())).getResultSet();
            while (rs.next()) {
                for (int i = 0; i < items.size(); i++) {
                    PdfPCell c = new PdfPCell(new Phrase(LocalQuery.format(items.get(i), rs.getObject(i + 1)), plain));
                    if (rs.getObject(i + 1) instanceof Number) {
                        c.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                    }
                    t.addCell(c);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("The query " + query.getID() + " can't be run: " + e.getMessage(), e);
        }
        return t;
    }
}
