// Stand-in for the maker's platform's distribution (burst) definition: which report (its section
// and by-group level) goes to which recipient list (BurstSet, with its by-group columns) in which
// mail (MessageTemplate). update() keeps it as a properties file at its path in the platform's
// folder tree, an object of type Transformation (.metadata/<name>.properties), which the scheduler
// runs by its entity key.
package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.report.output.management.metadata.MessageTemplate;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.local.LocalPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BurstDefinition implements BurstDefinitionInterface {
    static final String TYPE = "Transformation";

    private final Properties _p = new Properties();
    private final File _library;
    private PathUrl _path;
    private BurstSetInterface _burstSet;
    private MessageTemplateInterface _template;

    BurstDefinition(File library) {
        _library = library;
    }

    /** The definition kept at the path, or null when there is none. */
    static BurstDefinition read(File library, PathUrl path) {
        File f = fileOf(path);
        if (f == null || !f.isFile()) {
            return null;
        }
        BurstDefinition d = new BurstDefinition(library);
        d._path = (PathUrl) path.clone();
        d._path.setType(TYPE);
        try {
            d._p.putAll(LocalPlatform.load(f));
        } catch (ServiceException e) {
            throw new IllegalStateException(e);
        }
        String set = d._p.getProperty("BurstSet", "");
        File csv = new File(library, set + ".csv");
        if (set.length() > 0 && csv.isFile()) {
            BurstSet bs = new BurstSet();
            bs.setBurstSetSource(new PhysicalTable(csv));
            List<Column> columns = new ArrayList<Column>();
            for (String c : d._p.getProperty("ByGroupColumns", "").split(",")) {
                if (c.length() > 0) {
                    columns.add(new Column(c));
                }
            }
            bs.setBygroupColumns(columns.toArray(new Column[0]));
            d._burstSet = bs;
        }
        MessageTemplate t = new MessageTemplate();
        t.setSubject(d._p.getProperty("Subject"));
        t.setBody(d._p.getProperty("Body"));
        t.setFromName(d._p.getProperty("FromName"));
        t.setFromEmail(d._p.getProperty("FromEmail"));
        d._template = t;
        return d;
    }

    static File fileOf(PathUrl path) {
        try {
            return path == null ? null : LocalPlatform.current().fileOf(path);
        } catch (ServiceException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File attributesOf(File f) {
        return new File(new File(f.getParentFile(), ".metadata"), f.getName() + ".properties");
    }

    public boolean delete() {
        File f = fileOf(_path);
        boolean deleted = f != null && f.delete();
        if (deleted) {
            attributesOf(f).delete();
        }
        return deleted;
    }

    public boolean exists() {
        File f = fileOf(_path);
        return f != null && f.isFile();
    }

    public boolean getAllSections() {
        return Boolean.parseBoolean(_p.getProperty("AllSections"));
    }

    public BurstSetInterface getBurstSet() {
        return _burstSet;
    }

    public int getFormat() {
        return Integer.parseInt(_p.getProperty("Format", "1"));
    }

    public int getLevel() {
        return Integer.parseInt(_p.getProperty("Level", "0"));
    }

    public String getMedatadataEntityKey() {
        return "OMSOBJ:" + TYPE + "/" + _path.getRepositoryName() + "/" + _path.getPath();
    }

    public MessageTemplateInterface getMessageTemplate() {
        return _template;
    }

    public Object getPathUrl() {
        return _path;
    }

    public String getPromptSetName() {
        return _p.getProperty("PromptSet", "");
    }

    public String getReportMetadataEntityKey() {
        return _p.getProperty("Report");
    }

    public int getSection() {
        return Integer.parseInt(_p.getProperty("Section", "0"));
    }

    public boolean getSendDiagnosticEmail() {
        return Boolean.parseBoolean(_p.getProperty("SendDiagnosticEmail"));
    }

    public boolean isGroupBreakValueInSubject() {
        return Boolean.parseBoolean(_p.getProperty("GroupBreakValueInSubject"));
    }

    public void setAllSections(boolean a0) {
        _p.setProperty("AllSections", String.valueOf(a0));
    }

    public void setBurstSet(BurstSetInterface a0) {
        _burstSet = a0;
    }

    public void setFormat(int a0) {
        _p.setProperty("Format", String.valueOf(a0));
    }

    public void setGroupBreakValueInSubject(boolean a0) {
        _p.setProperty("GroupBreakValueInSubject", String.valueOf(a0));
    }

    public void setLevel(int a0) {
        _p.setProperty("Level", String.valueOf(a0));
    }

    public void setMessageTemplate(MessageTemplateInterface a0) {
        _template = a0;
    }

    public void setPathUrl(PathUrl a0) {
        _path = a0;
    }

    public void setPromptSetName(String a0) {
        _p.setProperty("PromptSet", a0 == null ? "" : a0);
    }

    public void setReportMetadataEntityKey(String a0) {
        if (a0 == null) {
            _p.remove("Report");
        } else {
            _p.setProperty("Report", a0);
        }
    }

    public void setSection(int a0) {
        _p.setProperty("Section", String.valueOf(a0));
    }

    public void setSendDiagnosticEmail(boolean a0) {
        _p.setProperty("SendDiagnosticEmail", String.valueOf(a0));
    }

    /** Writes the definition (with its recipient list's name and by-group columns, its mail) at its path. */
    public void update() {
        if (_burstSet != null) {
            _p.setProperty("BurstSet", _burstSet.getBurstSetSource().getName());
            List<String> names = new ArrayList<String>();
            for (Column c : _burstSet.getBygroupColumns()) {
                names.add(c.getColumnName());
            }
            _p.setProperty("ByGroupColumns", String.join(",", names));
        } else {
            _p.remove("BurstSet");
        }
        if (_template != null) {
            _p.setProperty("Subject", _template.getSubject());
            _p.setProperty("Body", _template.getBody());
            _p.setProperty("FromName", _template.getFromName());
            _p.setProperty("FromEmail", _template.getFromEmail());
        }
        File f = fileOf(_path);
        try {
            LocalPlatform.store(_p, f);
            Properties attributes = LocalPlatform.load(attributesOf(f));
            attributes.setProperty("Type", TYPE);
            LocalPlatform.store(attributes, attributesOf(f));
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot write the distribution " + _path, e);
        }
    }

    public String toString() {
        return String.valueOf(_path);
    }
}
