/*
 * Retrieves the content of one entry through the Transport in the command data and stores it in a
 * clone of that data, under a key chosen by entry type. init must succeed first, since it checks
 * and saves the Entry and its integer EntryType. run then picks the retrieval call, stores the
 * retrieved object or its reader, stream or reference string, and for every type also sets
 * ENTRYNAME. A read-protected data set is reported in an error dialog, while other failures are
 * printed and recorded with the exception.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkCommandException;
import com.ralnoro.atk.command.AtkDataCmd;
import com.ralnoro.atk.command.AtkRB;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.retrieve.BinaryFile;
import com.ralnoro.retrieve.DataSetReadProtectedException;
import com.ralnoro.retrieve.Entry;
import com.ralnoro.retrieve.Html;
import com.ralnoro.retrieve.Reference;
import com.ralnoro.retrieve.RetrieveResultSet;
import com.ralnoro.retrieve.TextFile;
import com.ralnoro.retrieve.TransportInterface;

import javax.swing.JOptionPane;

/**
 * This command returns data for the entry specified.
 */
public class GetEntryDataCmd extends AtkDataCmd {

    // Internal
    private transient Entry _entry;
    private transient int _entryType;

    /**
     * No-arg constructor
     */
    public GetEntryDataCmd() {
        setDescription("GetEntryDataCmd");
    }

    /**
     * Performs pre-execution checks.
     * @throws AtkCommandException
     */
    public void init() throws AtkCommandException {
        super.init();

        Object entry = _data.getValue(AtkDataKey.getKey("Entry"));
        Integer tempInt = (Integer)_data.getValue(AtkDataKey.getKey("EntryType"));

        if (entry == null) {
            Object[] args = {_data, AtkDataKey.getKey("Entry")};
            throw new AtkCommandException(AtkRB.formatString("CmdSourceKeyEx", args));
        }

        if (!(entry instanceof Entry)) {
            Object[] args = {_data, "Entry", "Entry"};
            throw new AtkCommandException(AtkRB.formatString("CmdSourceClassEx", args));
        }

        if (tempInt == null) {
            Object[] args = {_data, AtkDataKey.getKey("EntryType")};
            throw new AtkCommandException(AtkRB.formatString("CmdSourceKeyEx", args));
        }

        if (!(tempInt instanceof Integer)) {
            Object[] args = {_data, "EntryType", "Integer"};
            throw new AtkCommandException(AtkRB.formatString("CmdSourceClassEx", args));
        }
        _entry = (Entry)entry;
        _entryType = tempInt;
    }

    /**
     * The command execution.
     */
    public void run() {
        try {
            AtkData results = (AtkData)_data.clone();
            TransportInterface transport = (TransportInterface)_data.getValue(
                    AtkDataKey.getKey("Transport"));
            // Each case stores under a different key, so callers must read the key matching the
            // type: ODSHTML, Resultset, READER, reference, or INPUTSTREAM for every other value,
            // including unknown ones.
            switch (_entryType) {
                case 3: // HTML
                    Html html = transport.retrieveHTML(_entry);
                    results.setValue(AtkDataKey.getKey("ODSHTML"), html);
                    break;
                case 4: // data set
                    RetrieveResultSet set = transport.retrieveResultSet(_entry);
                    results.setValue(AtkDataKey.getKey("Resultset"), set);
                    break;
                case 5: // text
                    TextFile text = transport.retrieveTextFile(_entry);

                    // Only the reader is kept, not the TextFile object itself.
                    results.setValue(AtkDataKey.READER, text.getReader());
                    break;
                case 11: // reference
                    Reference ref = transport.retrieveReference(_entry);

                    // Only the reference string is stored, under the lowercase key reference.
                    String reference = ref.getReference();
 
                    results.setValue(AtkDataKey.getKey("reference"), reference);

                    break;
                default:
                    BinaryFile binaryFile = transport.retrieveBinaryFile(_entry);
                    results.setValue(AtkDataKey.INPUTSTREAM, binaryFile.getInputStream());
                    break;
            }
            // Naming runs after every case, so HTML, data set and reference results also get an
            // ENTRYNAME; a blank name becomes TextFile.txt for type 5 or BinaryFile.bin otherwise
            // when no extension is mapped, and a mapped extension replaces only the part after the
            // last dot, so report.old.dat with csv gives report.old.csv.
            String name = _entry.getName();
            String ext = MimeTypeMap.getExtension(_entry.getUserSpecifiedString());
            if (name == null || name.trim().length() == 0) {
                ext = ext != null ? ext : (_entryType == 5) ? "txt" : "bin";
                name = ((_entryType == 5) ? "TextFile" : "BinaryFile") + "." + ext;
            }
            else {
                int offset = name.lastIndexOf(".");
                if (ext != null) {
                    if (offset != -1) {
                        name = name.substring(0, offset);
                    }
                    name = name + '.' + ext;
                }
            }
            results.setValue(AtkDataKey.getKey("ENTRYNAME"), name);

            setResults(results);
            setStatus(4);
        } catch (com.ralnoro.retrieve.DataSetReadProtectedException dsrpe){
            JOptionPane.showMessageDialog(null,
                                          SpkResources.getResources().getString("GEDC.readProtected.txt"),
                                          SpkResources.getResources().getString("Error.DialogTitle.txt"),
                                          JOptionPane.ERROR_MESSAGE);
            setStatus(16);
        } catch (Exception ex) {
            // Every other failure is printed, then recorded as status 16 with the exception;
            // results are not set.
            ex.printStackTrace();
            setStatus(16, ex);
        }
    }
}
