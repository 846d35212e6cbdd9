// Stand-in for com.ralnoro.apps.webEIS.viewer.bean.ReportDocument, the report document of the
// maker's EIS web viewer (another application, not among the parts). The document source (a
// properties file, read relative to the applet's code base when so set) lists its sections by kind
// ("sections=table vbar hbar pie scatter"); all sections show one multidimensional table, opened
// over a connection from an MDDB (metabase, database) or from an EIS application. Listeners hear
// "document" when the source or the table changes.
package com.ralnoro.apps.webEIS.viewer.bean;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Properties;

public class ReportDocument implements Serializable
{
    public static final String[] SECTION_KINDS = { "table", "vbar", "hbar", "pie", "scatter" };

    private boolean appletRelative;
    private String source;
    private transient String[] sections = new String[0];
    private transient String error;
    private transient MultidimensionalTableInterface table;
    private transient Connection connection;
    private transient Rocf rocf;
    private transient PropertyChangeSupport changes;

    public void setDocumentSourceAppletRelative(boolean relative)
    {
        appletRelative = relative;
    }

    public void setDocumentSource(String source)
    {
        this.source = source;
        sections = new String[0];
        error = null;
        try
        {
            URL url;
            if (appletRelative && GlobalInfoTable.getApplet() != null)
                url = new URL(GlobalInfoTable.getApplet().getCodeBase(), source);
            else
                url = new java.io.File(source).toURI().toURL();
            Properties p = new Properties();
            try (InputStream in = url.openStream())
            {
                p.load(in);
            }
            sections = p.getProperty("sections", "").trim().split("\\s+");
        }
        catch (Exception e)
        {
            error = "The report document " + source + " could not be read: " + e;
        }
        fire();
    }

    /** The reading error of the document source, or null. */
    public String getError()
    {
        return error;
    }

    /** The kind of a section (1-based), or null when the document has no such section. */
    public String getSectionKind(int section)
    {
        return section >= 1 && section <= sections.length ? sections[section - 1] : null;
    }

    public Connection getConnection()
    {
        return connection;
    }

    private MultidimensionalTableInterface newTable(Connection connection) throws Exception
    {
        if (rocf == null)
            rocf = new Rocf();
        if (table != null)
            ((com.ralnoro.rmi.RemoteBaseClient) table).stop();
        this.connection = connection;
        return (MultidimensionalTableInterface) rocf.newInstance(MultidimensionalTableInterface.class, connection);
    }

    public void setSectionDatabase(int section, Connection connection, String metabase, String database) throws Exception
    {
        MultidimensionalTableInterface t = newTable(connection);
        t.setMetabase(metabase);
        t.setDatabase(database);
        table = t;
        fire();
    }

    public void setSectionDatabase(int section, Connection connection, String application) throws Exception
    {
        MultidimensionalTableInterface t = newTable(connection);
        t.setApplication(application);
        t.initializeTable();
        table = t;
        fire();
    }

    public MultidimensionalTableInterface getSectionMultidimensionalTableInterface(int section)
    {
        return table;
    }

    private PropertyChangeSupport changes()
    {
        if (changes == null)
            changes = new PropertyChangeSupport(this);
        return changes;
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        changes().addPropertyChangeListener(l);
    }

    /** Tells the listeners that the document (its table or query) changed. */
    public void fire()
    {
        changes().firePropertyChange("document", null, this);
    }
}
