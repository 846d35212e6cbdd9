package com.ralnoro.apps.citation.view.contentgeneration;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

public class TaskPaneContentGenerator {
	
	/*
	 * Generates the section selection drop-down that appears in the task panes.
	 * @param request current HttpServletRequest serving the request
	 * @param out Writer object to pick up the HTML to be generated
	 */
    public static void writeSectionSelector(HttpServletRequest request, Writer out) throws IOException {
        SessionScopeManager scopeManager = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(scopeManager);

        int currentSectionIndex = openReport.getCurrentSection();
        String[] sectionIndex = openReport.getSectionLabels(); // labels
        // Null or empty labels give size 0. That produces a select without section options and a
        // zero-length script array.
        int size = CommonUtils.isEmpty(sectionIndex) ? 0 : sectionIndex.length;
        L10N l10n = scopeManager.getL10N();
        // Session mode 0 means the table of contents page is being generated
        boolean isTOCPage = 0 == OpenReportManager
                .getReportSessionMode(scopeManager) ? true : false;
        StringBuffer s = new StringBuffer("");
        s.append("\n<select name=\"taskPaneCurrentSectionIndex\" id=\"taskPaneCurrentSectionIndex\"");
        s.append(" onchange=\"taskPaneSectionSwitch(event, this);\"");
        s.append(" >");
        for (int i = 0; i < size; i++) {
            // Each option's value is its position in the label array, not the label itself. The
            // title attribute only has its quotes escaped, while the visible text is HTML-encoded.
            // If the current section index matches no position, no option is marked selected.
            s.append("\n\t<option value=\"").append(i).append("\"").append(" title=\"")
                    .append(PagePropertyBean.escapeQuotes(sectionIndex[i])).append("\"")
                    .append((i == currentSectionIndex) ? " selected=\"selected\" >" : ">")
                    .append(CommonUtils.htmlEncodeForDisplay(sectionIndex[i])).append("</option>");
        }

        if (isTOCPage) {
            // The -999 value lies outside the section positions 0 to size-1, so choosing this
            // extra entry can never be taken for a real section. It is offered only while the
            // table of contents page is being generated.
            s.append("\n\t<option value=\"-999\"").append(">")
                    .append(l10n.getString("options.toc.section.insert.txt")).append("</option>");
        }

        s.append("\n</select>");
        out.write(s.toString());

        // Also send down all the section names for this report, so client side
        // scripts can access them
        // to perform any automated actions requiring knowledge of all sections.
        s = new StringBuffer("\n<script type=\"text/javascript\">\n");
        // The array has one entry per section option, in the same order. A script can therefore
        // look up a label by the selected option's value.
        s.append("document.sectionIndex = new Array(").append(size).append(");\n");
        for (int i = 0; i < size; i++) {
            s.append("document.sectionIndex[").append(i).append("] = '")
                    .append(Strings.escapeForJavaScript(sectionIndex[i])).append("';\n");
        }
        s.append("</script>\n");
        out.write(s.toString());
    }

    /*
     * Generates the contents (without HTML/SCRIPT wrapper) of the group breaks
     * section of the task pane.
     * @param openReport OpenReport containing data for report being edited
     * @param request current HttpServletRequest serving the request
     * @param out Writer to pick up the HTML to be generated
     */
    public static void writeGroupBreaksList(OpenReport openReport, HttpServletRequest request, Writer out)
            throws IOException {
        // for citation section
        CitationSection citationSection = null;
        try {
            // Any failure here is treated as having no current section, and nothing is written.
            citationSection = openReport.getCurrentCitationSection();
        } catch (Exception e) {
        }
        if (null != citationSection) {
            CitationByGroups byGroups = citationSection.getCitationByGroups();
            if (null != byGroups) {
                int size = citationSection.getCitationByGroups().getByGroupCount();
                // Nothing is written at all when there are no group breaks.
                if (size > 0) {
                    StringBuilder out1 = new StringBuilder(
                            "\n<table class=\"label\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" summary=\"\">");
                    for (int i = 0; i < size; i++) {
                        String label = getGroupBreakLabel(i, byGroups);
                        out1.append("\n\t<tr>").append("<td>").append(CommonUtils.htmlEncodeForDisplay(label))
                                .append("</td>").append("</tr>");
                    }
                    out1.append("\n</table>");
                    out.write(out1.toString());
                }
            }
        }
    }

    /*
     * For a given CitationByGroups and index number, send back a string
     * containing the component parts of the GroupLabel that are to be displayed
     * by the group breaks list.
     * @param i index number
     * @param byGroups CitationByGroups object
     * @return String containing group label
     */
    private static String getGroupBreakLabel(int i, CitationByGroups byGroups) {
        // A starting level name is joined with a dot, so "Region" with level "Country" becomes
        // "Region.Country". If the data item lookup throws, the plain label is returned.
        String label = byGroups.getByGroupLabel(i);
        try {
            String startingLevelName = byGroups.getByGroupDataItem(i).getStartingLevelName();
            if (!CommonUtils.isEmpty(startingLevelName)) {
                StringBuffer sb = new StringBuffer(label);
                sb.append(".").append(startingLevelName);
                label = sb.toString();
            }
        } catch (CitationReportException e) {
        } catch (MetadataException e) {
        }
        return label;
    }
}
