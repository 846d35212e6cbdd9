/*
 * Responds to a selection event by building a two-column table of a package node's entries. The
 * source must be AtkData whose EVENT wraps an ItemEvent from an AtkItemEventAdapter, and the first
 * selected object must be an AtkTreeNode. For Package or Nested Package nodes, the entries are
 * fetched through GetEntriesCmd and cached on the node data under "Entries". The results are a
 * clone of the source with TABLE and "Package" added, which AutoExecCmd later reads. Transport
 * nodes and any other type yield the clone without a table.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkCommandDirector;
import com.ralnoro.atk.AtkResourceTable;
import com.ralnoro.atk.command.AtkCmd;
import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.event.AtkEvent;
import com.ralnoro.atk.event.AtkItemEventAdapter;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.atk.model.AtkTableModel;
import com.ralnoro.atk.model.AtkTreeNode;
import com.ralnoro.atk.util.AtkElementSorter;

import java.awt.event.ItemEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.ResourceBundle;
import java.util.Vector;

public class GetContentsCmd extends AtkCmd {
    /**
     * This bundle supplies the localized column labels used below.
     */
    private ResourceBundle resources = SpkResources.getResources();

    public GetContentsCmd() {
        setDescription("GetContentsCmd");
    }

    public void run() {
        try {
          // confirm properly formatted event
            Object cmdSource = getSource();
            // A source that is not AtkData stops the command with status 16 and the formatted
            // "CmdSourceEx" message. A missing EVENT below is handled the same way.
            if (!(cmdSource instanceof AtkData)) {
                Object[] args = {cmdSource, "AtkDataKey.EVENT"};
                String msg = AtkResourceTable.getInstance().getString("CmdSourceEx");
                setStatus(16, MessageFormat.format(msg, args));
                return;
            }
            AtkData data = (AtkData)cmdSource;
            AtkEvent atkEvent = (AtkEvent)data.getValue(AtkDataKey.EVENT);
            if (atkEvent == null)  {
                Object[] args = {cmdSource, "AtkDataKey.EVENT"};
                String msg = AtkResourceTable.getInstance().getString("CmdSourceEx");
                setStatus(16, MessageFormat.format(msg, args));
                return;
            }
            AtkData results = null;
            if (cmdSource instanceof AtkData) {
                results = (AtkData)((AtkData)cmdSource).clone();
            } else {
                results = new AtkDataObject();
            }
            EventObject event = (EventObject)atkEvent.getSource();
            AtkTreeNode node = null;
            // if the event is ItemEvent, get AtkTreeNode
            if (event instanceof ItemEvent) {
                ItemEvent iEvent = (ItemEvent)atkEvent.getSource();
                AtkItemEventAdapter adapter = (AtkItemEventAdapter)iEvent.getSource();
                Object[] sel = adapter.getSelectedObjects();
                // An empty or non-node selection fails before any node data is read.
                if (sel == null || sel.length < 1) {
                    setStatus(16, "AtkTreeNode required");
                    return;
                }
                if (!(sel[0] instanceof AtkTreeNode)) {
                    setStatus(16, "AtkTreeNode required");
                    return;
                }
                node = (AtkTreeNode)sel[0];
            }
            if (!(node.getData() instanceof AtkData)) {
                setStatus(16, "Unknown node data");
                return;
            }
            AtkData nodeData = (AtkData)node.getData();
            Object dataType = nodeData.getType();
            if (AtkDataType.getType("Transport").equals(dataType)) {
            } else if (AtkDataType.getType("Package").equals(dataType) ||
                    AtkDataType.getType("Nested Package").equals(dataType)) {
                nodeData.getValue(AtkDataKey.COMMAND);
                // do GetEntriesCmd
                AtkCommand cmd = null;
                // The first visit runs GetEntriesCmd and caches its Vector on the node, and later
                // visits reuse it. If GetEntriesCmd fails, nothing is cached, so the next visit
                // tries again.
                Vector entries = (Vector)nodeData.getValue(AtkDataKey.getKey("Entries"));
                if (entries == null) {
                    cmd = new GetEntriesCmd();
                    // nodeData is the source for GetEntriesCmd, which reads its "Transport" and
                    // "Package" values.
                    AtkCommandDirector.getInstance().runNow(cmd, nodeData);
                    if (cmd.isSuccessful()) {
                        AtkData cmdResults = (AtkData)cmd.getResults();
                        entries = (Vector)cmdResults.getValue(AtkDataKey.getKey("Entries"));
                        nodeData.setValue(AtkDataKey.getKey("Entries"), entries);
                    }
                }
                if (entries == null) {
                    setStatus(16, "Entries not available");
                    return;
                }
                // display the returned Vector items in a table with 2 columns: TYPE and NAME
                AtkTableModel tableModel = new AtkTableModel();
                // Column 0 is labelled Type. Column 1 is labelled Name and also receives the
                // Description label.
                tableModel.setColumn(null, resources.getString("Type.Label.txt"), null, false, 0);
                tableModel.setColumn(null, resources.getString("Name.Label.txt"), resources.getString("Description.Label.txt"), false, 1);
                // Sorting happens before filtering, so the kept rows stay in sorted order.
                entries = AtkElementSorter.qsort(entries);
                Enumeration elements = entries.elements();
                int i = 0;
                while (elements.hasMoreElements()) {
                    AtkData element = (AtkData)elements.nextElement();
                    // filter out those of type == AtkDataType.getType("Nested Package")
                    if (AtkDataType.getType("Nested Package").equals(element.getType())) {
                        continue;
                    }
                    new AtkDataObject(element.toString(), element.getType().toString());
                    // The same element goes into both cells. AutoExecCmd matches column 0 by its
                    // text and reads its "Entry" and type.
                    tableModel.setCell(element, i, 0);
                    tableModel.setCell(element, i, 1);
                    i++;
                }
                results.setValue(AtkDataKey.TABLE, tableModel);
                // The node's Package is copied so AutoExecCmd can read its name/value string.
                results.setValue(AtkDataKey.getKey("Package"), nodeData.getValue(AtkDataKey.getKey("Package")));
            }
            setResults(results);
            setStatus(4);
        } catch (Exception ex) {
            setStatus(16, ex);
        }
    }
}
