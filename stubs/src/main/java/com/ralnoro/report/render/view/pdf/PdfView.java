// Not a platform class: the PDF view of the report renderer stand-in (ViewFactory makes it for a PDF
// configuration). It prints the report's sections from the configuration's first to its last page
// locator, one page each, with OpenPDF: the section's label, then the elements of its header, its body
// (in the order of their grid cells) and its footer: a text element as its text, an element that shows
// data (table, graph) as a table of its query's item labels and rows, run on the model's query connector
// and formatted in the items' formats. Images are not printed. The pages have the size, orientation and margins
// of the view's page setup (A4 portrait with half-inch margins where it sets none); with its page fit set, a
// section too tall for a page is shrunk to fit one. The page setup's page headers and footers (the page numbers
// the application sets) are printed in the top or bottom margin of each page, aligned as their text says.
// With the configuration's comments to print, the comments of the report are appended on a page of their own.
package com.ralnoro.report.render.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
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
        com.ralnoro.report.models.PageSetup setup = _model.getSASReport().getView().getPageSetup();
        boolean fit = setup != null && setup.getPageFit() != null && setup.getPageFit().length() > 0;
        Document doc = document(setup);
        java.io.ByteArrayOutputStream pdf = new java.io.ByteArrayOutputStream();
        try {
            PdfWriter writer = PdfWriter.getInstance(doc, pdf);
            doc.open();
            for (int i = Math.max(0, first); i <= last && i < sections.size(); i++) {
                if (i > first) {
                    doc.newPage();
                }
                List<Element> elements = section((Section) sections.get(i));
                if (fit) {
                    fitted(elements, doc, writer);
                } else {
                    for (Element e : elements) {
                        doc.add(e);
                    }
                }
            }
            if (first > last || first >= sections.size()) {
                doc.add(new Paragraph(" "));
            }
            if (_config.isPrintPDFComments()) {
                doc.newPage();
                writeComments(doc);
            }
            doc.close();
            stampPageNumbers(pdf.toByteArray(), setup, a0.getOutputStream());
        } catch (RuntimeException | java.io.IOException e) {
            throw new ReportRenderException(e, "The report can't be printed: " + e.getMessage());
        }
    }

    /** The elements drawn on a template shown as an image: at their size where they fit the page, else shrunk to fit it. */
    private static void fitted(List<Element> elements, Document doc, PdfWriter writer) throws DocumentException {
        float width = doc.right() - doc.left();
        float height = doc.top() - doc.bottom() - 2;
        float tall = 14400;
        ColumnText measure = new ColumnText(null);
        measure.setSimpleColumn(0, 0, width, tall);
        for (Element e : elements) {
            measure.addElement(e);
        }
        measure.go(true);
        float used = tall - measure.getYLine();
        PdfTemplate template = writer.getDirectContent().createTemplate(width, used);
        ColumnText column = new ColumnText(template);
        column.setSimpleColumn(0, 0, width, used);
        for (Element e : elements) {
            column.addElement(e);
        }
        column.go();
        Image image = Image.getInstance(template);
        if (used > height) {
            image.scaleToFit(width, height);
        }
        doc.add(image);
    }

    /** The comments of the report (by the configuration's comment service), each with its author and date. */
    private void writeComments(Document doc) throws DocumentException {
        doc.add(new Paragraph("Comments", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14)));
        List<String[]> comments = _config.getCommentServiceInterface() instanceof com.ralnoro.services.local.LocalCommentService
            ? ((com.ralnoro.services.local.LocalCommentService) _config.getCommentServiceInterface()).getComments(_config.getGUIDReportWithComments())
            : new ArrayList<String[]>();
        for (String[] c : comments) {
            doc.add(new Paragraph((c[2].length() > 0 ? "Reply to " + c[2] + ": " : "") + c[0] + ", "
                + java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT, _config.getLocale())
                    .format(new java.util.Date(Long.parseLong(c[1]))) + ": " + c[3]));
        }
        if (comments.isEmpty()) {
            doc.add(new Paragraph("The report has no comments."));
        }
    }

    /** Writes the PDF with the page setup's headers and footers (their page numbers and counts) on each page. */
    private static void stampPageNumbers(byte[] pdf, com.ralnoro.report.models.PageSetup setup, java.io.OutputStream out)
            throws java.io.IOException, DocumentException {
        if (setup == null || setup.getPageHeaders().isEmpty() && setup.getPageFooters().isEmpty()) {
            out.write(pdf);
            return;
        }
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf);
        com.lowagie.text.pdf.PdfStamper stamper = new com.lowagie.text.pdf.PdfStamper(reader, out);
        stamper.getWriter().setCloseStream(false);
        int pages = reader.getNumberOfPages();
        Font font = FontFactory.getFont(FontFactory.HELVETICA, 9);
        for (int p = 1; p <= pages; p++) {
            com.lowagie.text.Rectangle size = reader.getPageSizeWithRotation(p);
            for (int top = 0; top < 2; top++) {
                for (Object band : top == 1 ? setup.getPageHeaders() : setup.getPageFooters()) {
                    for (Object o : ((com.ralnoro.report.models.Band) band).getVisualElements()) {
                        if (!(o instanceof com.ralnoro.report.models.text.Text)) {
                            continue;
                        }
                        com.ralnoro.report.models.text.Text t = (com.ralnoro.report.models.text.Text) o;
                        StringBuilder b = new StringBuilder();
                        pageText(t.getRichTextElements(), b, setup.getStartingNumber() + p - 1, pages);
                        String align = t.getInlineStyle() == null ? null : t.getInlineStyle().getProperty("textAlign");
                        int alignment = "left".equals(align) ? Element.ALIGN_LEFT : "center".equals(align) ? Element.ALIGN_CENTER : Element.ALIGN_RIGHT;
                        float x = alignment == Element.ALIGN_LEFT ? points(setup.getLeftMargin())
                            : alignment == Element.ALIGN_CENTER ? size.getWidth() / 2 : size.getWidth() - points(setup.getRightMargin());
                        float y = top == 1 ? size.getHeight() - points(setup.getTopMargin()) / 2 : points(setup.getBottomMargin()) / 2;
                        ColumnText.showTextAligned(stamper.getOverContent(p), alignment, new Phrase(b.toString(), font), x, y, 0);
                    }
                }
            }
        }
        stamper.close();
    }

    /** The text of a page header or footer: its strings, the page's number and the page count. */
    private static void pageText(List elements, StringBuilder b, int page, int pages) {
        for (Object e : elements == null ? new ArrayList() : elements) {
            if (e instanceof com.ralnoro.report.models.text.PageNumber) {
                b.append(page);
            } else if (e instanceof com.ralnoro.report.models.text.PageCount) {
                b.append(pages);
            } else if (e instanceof StringData) {
                b.append(((StringData) e).getText());
            } else if (e instanceof RichTextInterface) {
                pageText(((RichTextInterface) e).getRichTextElements(), b, page, pages);
            }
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

    /** What a section prints: its label, the elements of its header, its body and its footer. */
    private List<Element> section(Section section) {
        List<Element> doc = new ArrayList<Element>();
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
        return doc;
    }

    /** The row and column of an element's grid cell (elements without one come last). */
    private static int[] cell(Object e) {
        Object c = e instanceof VisualElement ? ((VisualElement) e).getConstraint() : null;
        return c instanceof GriddedConstraint
            ? new int[] {((GriddedConstraint) c).getRow(), ((GriddedConstraint) c).getColumn()}
            : new int[] {Integer.MAX_VALUE, 0};
    }

    private void writeElements(List elements, List<Element> doc) {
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
