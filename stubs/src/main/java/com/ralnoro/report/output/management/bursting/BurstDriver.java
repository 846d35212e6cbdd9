// Stand-in for the maker's platform's distribution (burst) driver: runs a distribution definition.
// The report's section (the definition's), its queries answered with the definition's prompt set,
// is split on its by-group values down to the definition's
// level: the rows of the by-group's query (else of the section's first element with a query, else
// of the first by-group below with one, not split) go,
// per combination of by-group values, to the recipients of the recipient list whose by-group
// columns hold those values (with all sections, each section's rows of those values go). A
// recipient without an e-mail address gets no mail. A real run (or a test run with test mails on)
// writes one RFC 822 mail a recipient into the platform's outbox (wrs.mail.outbox, else
// <platform>/mail/outbox): the definition's subject (with the by-group values when asked), its body,
// then the recipient's rows. A test run writes the recipients found
// (<Row><ByGroupValues><ByGroupValue/></ByGroupValues><Email/><Channel/></Row>) to its writer.
package com.ralnoro.report.output.management.bursting;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.LocalQuery;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.output.management.OutputDriverInterface;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.render.data.ApplicationDataEncoder;
import com.ralnoro.services.information.util.ISUtility;
import com.ralnoro.services.local.LocalMailService;
import com.ralnoro.services.local.LocalPlatform;
import com.ralnoro.svcs.mail.client.Mail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BurstDriver implements OutputDriverInterface {
    private final BurstDefinitionInterface _def;

    public BurstDriver(BurstDefinitionInterface def) {
        _def = def;
    }

    public void generateOutput(BurstDirective directive) throws OutputManagementException {
        List<Distribution> sections = Distribution.sections(_def, _def.getAllSections());
        Distribution d = sections.get(_def.getAllSections() ? _def.getSection() : 0);
        if (_def.getBurstSet() == null) {
            throw new OutputManagementException("The distribution " + _def.getPathUrl() + " has no recipient list");
        }
        boolean send = !directive.isTestRun() || directive.isTestRunEmailEnabled();
        StringBuilder results = new StringBuilder("<BurstTestResults>");
        MessageTemplateInterface t = _def.getMessageTemplate();
        for (Recipient r : d.recipients(_def.getBurstSet().getBurstSetSource().readRows(), names(_def.getBurstSet().getBygroupColumns()))) {
            results.append("<Row><ByGroupValues>");
            for (String v : r.group) {
                results.append("<ByGroupValue>").append(xml(v)).append("</ByGroupValue>");
            }
            results.append("</ByGroupValues><Email>").append(xml(r.email)).append("</Email><Channel>")
                .append(xml(r.channel)).append("</Channel></Row>");
            if (send && !r.email.isEmpty()) {
                Mail mail = new Mail();
                mail.setTo(r.email);
                String from = t == null ? "" : t.getFromEmail();
                if (from != null && !from.trim().isEmpty()) {
                    mail.setFrom(t.getFromName() == null || t.getFromName().trim().isEmpty() ? from : t.getFromName() + " <" + from + ">");
                }
                String subject = t == null ? "" : t.getSubject();
                if (_def.isGroupBreakValueInSubject() && !r.group.isEmpty()) {
                    subject += " - " + String.join(", ", r.group);
                }
                mail.setSubject(subject);
                List<String> texts = new ArrayList<String>();
                for (Distribution s : sections) {
                    texts.add(s.text(r.group));
                }
                mail.setTextMessage((t == null ? "" : t.getBody() + "\n\n") + String.join("\n", texts));
                mailService().send(mail);
            }
        }
        results.append("</BurstTestResults>");
        if (directive.isTestRun() && directive.getWriter() != null) {
            try {
                directive.getWriter().write(results.toString());
            } catch (IOException e) {
                throw new OutputManagementException(e, "Cannot write the test results");
            }
        }
    }

    private static List<String> names(Column[] columns) {
        List<String> names = new ArrayList<String>();
        for (Column c : columns == null ? new Column[0] : columns) {
            names.add(c.getColumnName());
        }
        return names;
    }

    private static LocalMailService mailService() {
        LocalMailService s = new LocalMailService();
        s.setDirectory(System.getProperty("wrs.mail.outbox", new File(LocalPlatform.current().getRoot(), "mail/outbox").getPath()));
        return s;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A recipient of the rows of one combination of by-group values. */
    static final class Recipient {
        final List<String> group;
        final String email;
        final String channel;

        Recipient(List<String> group, String email, String channel) {
            this.group = group;
            this.email = email;
            this.channel = channel;
        }
    }

    /** The report section of a definition, split on its by-group values. */
    public static final class Distribution {
        private final Section _section;
        private final List<DataItem> _byGroups = new ArrayList<DataItem>();
        private final List<DataItem> _items = new ArrayList<DataItem>();
        private final Map<List<String>, List<Object[]>> _groups = new LinkedHashMap<List<String>, List<Object[]>>();

        private Distribution(Section section, int level) throws Exception {
            _section = section;
            IQData data = null;
            List<String> variables = new ArrayList<String>();
            List sections = section.getSections();
            while (sections != null && !sections.isEmpty() && sections.get(0) instanceof ByGroupSection && variables.size() < level) {
                ByGroupSection bg = (ByGroupSection) sections.get(0);
                variables.add(bg.getVariable());
                if (data == null && bg.getData() instanceof IQData) {
                    data = (IQData) bg.getData();
                }
                sections = bg.getSections();
            }
            if (data == null && section.getBody() != null) {
                for (Object e : section.getBody().getVisualElements()) {
                    if (data == null && e instanceof VisualElement && ((VisualElement) e).getData() instanceof IQData) {
                        data = (IQData) ((VisualElement) e).getData();
                    }
                }
            }
            // not split down to the by-group that holds the query: that by-group's query, its rows not split
            for (List s = sections; data == null && s != null && !s.isEmpty() && s.get(0) instanceof ByGroupSection; s = ((ByGroupSection) s.get(0)).getSections()) {
                if (((ByGroupSection) s.get(0)).getData() instanceof IQData) {
                    data = (IQData) ((ByGroupSection) s.get(0)).getData();
                }
            }
            if (data == null) {
                throw new OutputManagementException("The section " + section.getLabel() + " has no query to distribute");
            }
            BusinessQuery query = data.getBusinessQuery(0);
            for (Object o : query.getResultItems()) {
                _items.add((DataItem) o);
            }
            int[] at = new int[variables.size()];
            for (int v = 0; v < at.length; v++) {
                at[v] = -1;
                for (int i = 0; i < _items.size(); i++) {
                    if (variables.get(v).equals(_items.get(i).getID()) || variables.get(v).equals(_items.get(i).getLabel())) {
                        at[v] = i;
                    }
                }
                if (at[v] < 0) {
                    throw new OutputManagementException("The by-group " + variables.get(v) + " is not an item of the query " + query.getID());
                }
                _byGroups.add(_items.get(at[v]));
            }
            ResultSet rs = LocalQuery.execute(query);
            while (rs.next()) {
                Object[] row = new Object[_items.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                List<String> key = new ArrayList<String>();
                for (int a : at) {
                    key.add(LocalQuery.format(_items.get(a), row[a]));
                }
                _groups.computeIfAbsent(key, k -> new ArrayList<Object[]>()).add(row);
            }
        }

        /** The definition's report section, split down to the definition's level. */
        public static Distribution of(BurstDefinitionInterface def) throws OutputManagementException {
            return sections(def, false).get(0);
        }

        /** The definition's report section (each of the report's sections when all), split down to the definition's level. */
        static List<Distribution> sections(BurstDefinitionInterface def, boolean all) throws OutputManagementException {
            String key = def.getReportMetadataEntityKey();
            try {
                File f = key == null ? null : LocalPlatform.current().fileOf(ISUtility.getPathFromEntityKey(null, key));
                if (f == null || !f.isFile()) {
                    throw new OutputManagementException("No report " + key);
                }
                SASReport report;
                try (InputStream in = new FileInputStream(f)) {
                    report = (SASReport) com.ralnoro.report.models.xml.XML.readReport(in, null);
                }
                if (!def.getPromptSetName().isEmpty()) {
                    // the prompt answers saved with the report under the definition's prompt set's name answer its queries, as a scheduled run's
                    com.ralnoro.services.information.metadata.PathUrl path = LocalPlatform.current().pathOf(f, null);
                    String answers = LocalPlatform.current().getReportRepository(path.getRepositoryName()).getEntry(path).getApplicationData(def.getPromptSetName());
                    report.applyPromptValueOverrides(new ByteArrayInputStream(ApplicationDataEncoder.decode(answers).getBytes(StandardCharsets.UTF_8)));
                }
                List sections = report.getView().getSections();
                int index = def.getSection();
                if (index < 0 || index >= sections.size()) {
                    throw new OutputManagementException("The report " + key + " has no section " + index);
                }
                List<Distribution> rval = new ArrayList<Distribution>();
                for (int i = all ? 0 : index; i < (all ? sections.size() : index + 1); i++) {
                    rval.add(new Distribution((Section) sections.get(i), def.getLevel()));
                }
                return rval;
            } catch (OutputManagementException e) {
                throw e;
            } catch (Exception e) {
                throw new OutputManagementException(e, "Cannot read the report to distribute " + key + ": " + e.getMessage());
            }
        }

        public List<String> byGroupLabels() {
            List<String> labels = new ArrayList<String>();
            for (DataItem i : _byGroups) {
                labels.add(i.getLabel());
            }
            return labels;
        }

        /** The rows of each combination of by-group values, in the order the query gives them. */
        public Map<List<String>, List<Object[]>> groups() {
            return _groups;
        }

        /**
         * The recipients of each combination of by-group values (in the data's order): the rows of the
         * recipient list (its first row the column names) whose by-group columns (those named, else
         * those other than EMAIL and CHANNEL, in order) hold the combination's values.
         */
        List<Recipient> recipients(List<String[]> table, List<String> byGroupColumns) {
            List<Recipient> rval = new ArrayList<Recipient>();
            if (table.isEmpty()) {
                return rval;
            }
            List<String> header = Arrays.asList(table.get(0));
            int email = header.indexOf("EMAIL");
            int channel = header.indexOf("CHANNEL");
            List<Integer> columns = new ArrayList<Integer>();
            for (String c : byGroupColumns.isEmpty() ? header : byGroupColumns) {
                int i = header.indexOf(c);
                if (i >= 0 && i != email && i != channel) {
                    columns.add(i);
                }
            }
            for (List<String> group : _groups.keySet()) {
                for (String[] row : table.subList(1, table.size())) {
                    boolean match = true;
                    for (int v = 0; v < group.size() && v < columns.size(); v++) {
                        match &= columns.get(v) < row.length && group.get(v).equals(row[columns.get(v)].trim());
                    }
                    if (match) {
                        rval.add(new Recipient(group, email < 0 || email >= row.length ? "" : row[email].trim(),
                                               channel < 0 || channel >= row.length ? "" : row[channel].trim()));
                    }
                }
            }
            return rval;
        }

        /** The section's label, the by-group values and the rows of that combination, as text. */
        String text(List<String> group) {
            StringBuilder b = new StringBuilder(String.valueOf(_section.getLabel()));
            if (!group.isEmpty()) {
                b.append(": ").append(String.join(", ", group));
            }
            b.append('\n');
            List<String> labels = new ArrayList<String>();
            for (DataItem i : _items) {
                labels.add(i.getLabel());
            }
            b.append(String.join("\t", labels)).append('\n');
            for (Object[] row : _groups.getOrDefault(group, new ArrayList<Object[]>())) {
                List<String> values = new ArrayList<String>();
                for (int i = 0; i < row.length; i++) {
                    values.add(LocalQuery.format(_items.get(i), row[i]));
                }
                b.append(String.join("\t", values)).append('\n');
            }
            return b.toString();
        }
    }
}
