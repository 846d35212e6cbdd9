/*
 * Reads a "SAS_TARGET = name" setting from the package's name/value string, finds the table row
 * whose first-column text equals that name, and acts only when that row's entry uses an Spk
 * transport. In that case it retrieves the entry's text, prepends a "%LET spkfile=...;" line, and
 * passes it to the view command named in the registry template for the row's type. It expects the
 * "Package" and TABLE values that GetContentsCmd puts on its results. If any lookup misses, the
 * input data is passed through with status 4. On the dispatch path, the dispatched command's
 * results and status are copied instead.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkCommandDirector;
import com.ralnoro.atk.AtkFactory;
import com.ralnoro.atk.AtkRegistry;
import com.ralnoro.atk.AtkRegistryTemplate;
import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.command.AtkDataCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkTableModel;
import com.ralnoro.retrieve.Entry;
import com.ralnoro.retrieve.TextFile;
import com.ralnoro.retrieve.spk.Spk;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;

import javax.swing.JOptionPane;

public class AutoExecCmd extends AtkDataCmd {
    public AutoExecCmd() {
        setDescription("AutoExecCmd");
    }

    public void run() {
        try {
            AtkData results = getAtkData();
            com.ralnoro.retrieve.Package pkg = (com.ralnoro.retrieve.Package)results.getValue(AtkDataKey.getKey("Package"));
            AtkTableModel table = (AtkTableModel)results.getValue(AtkDataKey.TABLE);
            if (pkg != null && table != null) {
                String value = pkg.getNameValue();
                int offset = -1;
                // The parse runs in three steps. For "X SAS_TARGET = report1 OPT=2", the text
                // after SAS_TARGET is "= report1 OPT=2", the text after '=' is "report1 OPT=2",
                // and the text up to the first space is "report1". If no space follows, the whole
                // remainder is kept.
                if (value != null && (offset = value.indexOf("SAS_TARGET")) != -1) {
                    value = value.substring(offset+"SAS_TARGET".length()).trim();
                    offset = value.indexOf("=");
                    if (offset != -1) {
                        value = value.substring(offset+"=".length()).trim();
                        offset = value.indexOf(" ");
                        if (offset != -1) {
                            value = value.substring(0, offset).trim();
                        }
                        Entry entry = null;
                        AtkData data = null;
                        for (int i = 0; entry == null && i < table.getRowCount(); i++) {
                            data = (AtkData)table.getCell(i, 0);
                            if (data.toString().trim().equals(value)) {
                                entry = (Entry)data.getValue(AtkDataKey.getKey("Entry"));
                            }
                        }
                        Spk spk = null;
                        // Only Spk transports continue, because the prepended line uses the Spk
                        // file name. Any other transport falls through to the pass-through at the
                        // end.
                        if (entry != null && entry.getTransport() instanceof Spk) {
                            spk = (Spk)entry.getTransport();
                        }
                        if (spk != null) {
                            // run starts at 0, which equals JOptionPane.OK_OPTION, so with
                            // prompting off the entry runs directly. Cancel or closing the dialog
                            // skips it.
                            int run = 0;
                            if (getShowPrompt()) {
                                run = JOptionPane.showConfirmDialog(null, "Invoke SAS to run " + value + "?", "SAS Target", JOptionPane.OK_CANCEL_OPTION);
                            }
                            if (run == JOptionPane.OK_OPTION) {
                                TextFile textFile = spk.retrieveTextFile(entry);
                                if (textFile != null) {
                                    InputStream input = textFile.getInputStream();
                                    String prepend = "%LET spkfile=" + spk.getFileName() + ";\n";
                                    input = new SequenceInputStream(new ByteArrayInputStream(prepend.getBytes()), input);
                                    textFile.setInputStream(input);
                                    AtkCommandDirector director = AtkCommandDirector.getInstance();
                                    AtkFactory factory = AtkFactory.getInstance();
                                    AtkRegistry reg = (AtkRegistry)factory.getObject("AtkRegistry");
                                    AtkRegistryTemplate template = reg.getTemplate(data.getType());
                                    String message = (String)template.getProperty("ViewMessage");
                                    String name = entry.getName();
                                    // The name is rebuilt when the MIME map gives an extension.
                                    // For "report.sas" with ext "txt" the result is "report.txt".
                                    // With no extension the name is kept as is. An empty name
                                    // becomes "TextFile.txt" or "TextFile.<ext>".
                                    String ext = MimeTypeMap.getExtension(entry.getUserSpecifiedString());
                                    if (name == null || name.trim().length() == 0) {
                                        ext = (ext != null) ? ext : "txt";
                                        name = "TextFile." + ext;
                                    } else {
                                        offset = name.lastIndexOf(".");
                                        if (ext != null) {
                                            if (offset != -1) {
                                                name = name.substring(0, offset);
                                            }
                                            name = name + '.' + ext;
                                        }
                                    }
                                    data = new AtkDataObject(name, data.getType());
                                    data.setValue(AtkDataKey.getKey("ENTRYNAME"), name);
                                    data.setValue(AtkDataKey.READER, textFile.getReader());
                                    // Only the text after the first '|' is used as the command
                                    // name: "a|b" gives "b", and a message without '|' is used
                                    // whole.
                                    offset = message.indexOf("|");
                                    message = (offset == -1) ? message : message.substring(offset+1);
                                    // The data passed on is a new object carrying the built name
                                    // and the reader. The dispatched command's results and status
                                    // replace this command's.
                                    AtkCommand cmd = (AtkCommand)director.runNow(message, data);
                                    setResults(cmd.getResults());
                                    setStatus(cmd.getStatus(), cmd.getStatusText());
                                    // Returning here skips the pass-through below.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // This is reached when the package, table, setting, matching row, Spk transport or
            // text file is missing, or when the prompt was declined.
            setResults(results);
            setStatus(4);
        } catch (Exception ex) {
            setStatus(16, ex);
        }
    }
}
