// Stand-in for the maker's platform class com.ralnoro.report.output.management.Driver: makes the
// output of a scheduled run of a report. The report (its file, read as the report model's XML), its
// queries answered with the directive's prompt set (the answers saved with the report), is drawn
// as HTML by the report renderer (report.render's HtmlView, each element by the platform's
// own adapter for its type: table, graph, text, image), every section in turn (each of its pages), and written as
// "<report name>.html" beside the report; a run where an element could not be drawn (its data
// source missing, ...) fails with the first such failure and writes nothing. A requested PDF (report.render's PdfView, every
// section) is written as "<report name>.pdf" beside it; when the report keeps archived versions (its cache set's number of
// versions), the PDF is also kept as an archived copy (LocalCacheSet.archive). The output (the PDF, else the HTML) is
// published to the directive's channels (services.publish, kept by services.local.LocalChannel).
package com.ralnoro.report.output.management;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.output.management.batch.BatchDirective;
import com.ralnoro.report.output.management.batch.GenerationDirectiveInterface;
import com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntity;
import com.ralnoro.report.render.RenderContextFactory;
import com.ralnoro.report.render.data.ApplicationDataEncoder;
import com.ralnoro.report.render.models.ReportModel;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlView;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.pdf.PdfRenderingContext;
import com.ralnoro.report.render.view.pdf.PdfView;
import com.ralnoro.report.render.view.pdf.PdfViewConfiguration;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.services.local.LocalCacheSet;
import com.ralnoro.services.local.LocalPlatform;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Driver {
    private final OmrMetadataEntity _entity;

    public Driver(OmrMetadataEntity entity) {
        _entity = entity;
    }

    /** Draws the report and writes its HTML; answers the file written. */
    public Object generateOutput(BatchDirective directive) throws OutputManagementException {
        RenderContextFactory.Context ctx = (RenderContextFactory.Context) directive.getRenderContext();
        File report = _entity.getFile();
        if (report == null || !report.isFile()) {
            throw new OutputManagementException("No report " + _entity.getEntityKey());
        }
        SASReport rom;
        try (InputStream in = new FileInputStream(report)) {
            rom = (SASReport) com.ralnoro.report.models.xml.XML.readReport(in, null);
        } catch (IOException | RuntimeException e) {
            directive.fail(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML);
            throw new OutputManagementException(e, "Cannot read the report " + report);
        }
        String name = report.getName().replaceFirst("\\.srx$", "");
        File out = new File(report.getParentFile(), name + ".html");
        try {
            if (directive.getPromptSet() != null && !directive.getPromptSet().isEmpty()) {
                // the prompt answers saved with the report under the prompt set's name answer its queries
                com.ralnoro.services.information.metadata.PathUrl path = LocalPlatform.current().pathOf(report, null);
                String answers = LocalPlatform.current().getReportRepository(path.getRepositoryName()).getEntry(path).getApplicationData(directive.getPromptSet());
                rom.applyPromptValueOverrides(new ByteArrayInputStream(ApplicationDataEncoder.decode(answers).getBytes(StandardCharsets.UTF_8)));
            }
            StringWriter html = new StringWriter();
            html.write("<html>\n<head><title>" + HtmlView.escape(name) + "</title>\n");
            ReportModel model = new ReportModel(rom, ctx.metadataService, (com.ralnoro.iquery.dataretrieval.QueryConnector) ctx.queryConnector);
            HtmlViewConfiguration config = new HtmlViewConfiguration();
            for (String type : new String[] {"table", "graph", "text", "image"}) {
                config.getAdapterFactoryMapper().setMapping(type, Adapters.class);
            }
            HtmlView view = new HtmlView(model, config);
            view.initialize();
            html.write("<style type=\"text/css\">\n");
            write(view, html, 1);
            html.write("</style>\n");
            html.write("</head>\n<body>\n<h1>" + HtmlView.escape(name) + "</h1>\n");
            int sections = model.getSectionNavigationInterface().getSectionCount();
            for (int i = 0; i < sections; i++) {
                html.write("<h2>" + HtmlView.escape(model.getSectionNavigationInterface().getSectionLabel(i)) + "</h2>\n");
                // each page of the section (one for each by-group value on a page of its own)
                com.ralnoro.report.render.models.navigation.PageNavigationInterface pages = model.getPageNavigationInterface(i);
                for (int page = 0; page < pages.getPageCount(); page++) {
                    model.setPageLocator(pages.getPageLocatorInterface(page));
                    write(view, html, 0);
                    if (!view.getFailures().isEmpty()) {
                        throw view.getFailures().get(0);
                    }
                }
            }
            html.write("</body>\n</html>\n");
            view.close();
            Files.write(out.toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
            directive.success(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML);
        } catch (Exception e) {
            directive.fail(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML);
            throw new OutputManagementException(e, "Cannot draw the report " + report);
        }
        File pdf = new File(report.getParentFile(), name + ".pdf");
        boolean pdfRequested = GenerationDirectiveInterface.VALUE_INSTRUCTION_ON.equals(directive.getRequestedOperations().get(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF));
        if (pdfRequested) {
            try {
                PdfView view = new PdfView(new ReportModel(rom, ctx.metadataService, (com.ralnoro.iquery.dataretrieval.QueryConnector) ctx.queryConnector),
                                           new PdfViewConfiguration());
                view.initialize();
                try (OutputStream o = new FileOutputStream(pdf)) {
                    PdfRenderingContext c = new PdfRenderingContext();
                    c.setOutputStream(o);
                    view.write(c);
                }
                view.close();
                com.ralnoro.services.information.metadata.PathUrl path = LocalPlatform.current().pathOf(report, null);
                CacheSetInterface caches = LocalPlatform.current().getReportRepository(path.getRepositoryName()).getEntry(path).getCacheSetInterface();
                if (caches.getMaxNumberOfVersions() > 0) {
                    ((LocalCacheSet) caches).archive(new FileInputStream(pdf), new java.util.Date());
                }
                directive.success(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF);
            } catch (Exception e) {
                directive.fail(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF);
                throw new OutputManagementException(e, "Cannot print the report " + report);
            }
        }
        if (directive.getChannels() != null) {
            com.ralnoro.services.publish.ResultPackage pkg = new com.ralnoro.services.publish.ResultPackage();
            pkg.addEntry(new com.ralnoro.services.publish.BinaryFileEntry(pdfRequested ? pdf : out));
            pkg.setDescription(name);
            pkg.setExpirationDateTime(directive.getChannelAge() > 0 ? System.currentTimeMillis() + directive.getChannelAge() * 86400000L : 0);
            for (Object channel : directive.getChannels()) {
                try {
                    new com.ralnoro.services.publish.TransportFactory().getChannelTransport((com.ralnoro.services.information.metadata.ChannelInterface) channel, null, null)
                        .publishResultPackage(pkg, false);
                } catch (Exception e) {
                    throw new OutputManagementException(e, "Cannot publish the report " + report + " to " + channel);
                }
            }
        }
        return out;
    }

    private static void write(HtmlView view, Writer out, int outputType) throws Exception {
        HtmlRenderingContext c = new HtmlRenderingContext();
        c.setWriter(out);
        c.setOutputType(outputType);
        view.write(c);
    }

    /** The platform's own adapters for the elements of a batch run. */
    public static class Adapters {
        public Object createAdapter(ViewElement e) {
            switch (e.getType()) {
                case "table":
                    return new com.ralnoro.report.render.view.html.adapters.table.TableAdapter();
                case "graph":
                    return new com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter();
                case "text":
                    return new com.ralnoro.report.render.view.html.adapters.text.TextAdapter();
                default:
                    return new com.ralnoro.report.render.view.html.adapters.ImageAdapter();
            }
        }
    }
}
