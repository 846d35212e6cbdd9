package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataTable;
import com.ralnoro.security.SecuritySupport;

/**
 * This command loads a DataTable's data on a separate thread.
 */
public class LoadTableCommand extends com.ralnoro.util.AbstractCommand {

    private DataTable dataTable;

    public LoadTableCommand() {
        super();
    }

    public LoadTableCommand(DataTable table) {
        super();
        this.dataTable = table;
    }

    /**
     * Return a copy of this command.  The resulting copy
     * is considered valid to use.
     *
     * @return the copied command
     */
    public Object clone() {
    	LoadTableCommand clone = new LoadTableCommand();
        // The copy shares the same DataTable reference rather than a duplicate of it.
        clone.setDataTable(this.getDataTable());
        return clone;
    }

    /**
     * Load the data of the data table in a new thread.
     *
     * @param obj (unused)
     */
    public void execute( Object obj ) {
        if (this.dataTable != null) {
            // execute returns immediately. If no table is set, or no thread can be created,
            // nothing is loaded.
            Thread t = SecuritySupport.securitySupport.createThread(new Runnable() {
                public void run() {
                    dataTable.loadData();
                }
            });
            if (t != null) {t.start();}
        }
    }

    public DataTable getDataTable() {
        return this.dataTable;
    }

    public void setDataTable(DataTable table) {
        this.dataTable = table;
    }

}
