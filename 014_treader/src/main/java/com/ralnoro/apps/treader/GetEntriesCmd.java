/*
 * Turns a Package or Nested Package data object into a Vector holding one AtkData per entry. Each
 * AtkData is typed by mapping the entry's numeric type to a named AtkDataType and carries the
 * transport, the entry, the numeric type, the description as NAME, and a hasNested flag. For each
 * nested-package entry, the inner packages are retrieved through the transport to check whether
 * any of them holds another nested package. The Vector is stored under "Entries" on a clone of the
 * source. Other data types return without setting results or status.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkResourceTable;
import com.ralnoro.atk.command.AtkCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.atk.util.AtkStringOp;
import com.ralnoro.retrieve.Entry;
import com.ralnoro.retrieve.NestedPackage;
import com.ralnoro.retrieve.TransportInterface;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

public class GetEntriesCmd extends AtkCmd {
    /**
     * These are the type names passed to AtkDataType.getType. The switch below picks one for each
     * entry.
     */
    public static final String PACKAGE = "Package";
    public static final String NESTED_PACKAGE = "Nested Package";
    public static final String ODSHTML = "ODSHTML";
    public static final String DATASET = "Dataset";
    public static final String TEXT = "Text";
    public static final String BINARY = "Binary";
    public static final String MDDB = "MDDB";
    public static final String DMDB = "DMDB";
    public static final String FDB = "FDB";
    public static final String SQLVIEW = "SQLVIEW";
    public static final String REFERENCE = "Reference";
    public static final String GIF = "GIF";
    public static final String HTML = "HTML";
    public static final String CATALOG = "Catalog";
    public static final String VIEWER = "Viewer";
    public static final String UNKNOWN = "Unknown";

    public void run() {
        Vector entries = new Vector();
        try {
            //confirm properly formatted event
            Object cmdSource = getSource();
            if (!(cmdSource instanceof AtkData)) {
                Object[] args = {cmdSource, "AtkDataKey.EVENT"};
                String msg = AtkResourceTable.getInstance().getString("CmdSourceEx");
                setStatus(16, MessageFormat.format(msg, args));
                return;
            }
            AtkData data = (AtkData)cmdSource;
            AtkData results = null;
            if (cmdSource instanceof AtkData) {
                results = (AtkData)((AtkData)cmdSource).clone();
            }
            Object dataType = data.getType();
            if (AtkDataType.getType("Package").equals(dataType) ||
		AtkDataType.getType("Nested Package").equals(dataType)) {
		// A transport is required, because nested packages are retrieved through it and every
		// entry carries it.
		TransportInterface transport=(TransportInterface)data.getValue(AtkDataKey.getKey("Transport"));
		if (transport == null) {
                    setStatus(16,
                              "No transport specified.");
		    return;
                }
                com.ralnoro.retrieve.Package mpackage =(com.ralnoro.retrieve.Package)data.getValue(AtkDataKey.getKey("Package"));
                int entryCount = mpackage.getCount();
                entries = new Vector();
                for (int i=0; i<entryCount; ++i) {
                    Entry entry = (Entry)mpackage.getEntry(i);
                    // construct AtkData(entry.getDescription(), <type associated with entry.getType() )
                    int type = entry.getType();
                    String entryType = null;
                    // Numeric entry types map to names: 2 to 12 and 14 each have one, for example
                    // 4 gives "Dataset". Code 13 and any value outside 2 to 14 become "Unknown".
                    switch (type) {
                    case 2:
                        entryType = NESTED_PACKAGE;
                        break;
                    case 3:
                        entryType = ODSHTML;
                        break;
                    case 4:
                        entryType = DATASET;
                        break;
                    case 5:
                        entryType = TEXT;
                        break;
                    case 6:
                        entryType = BINARY;
                        break;
                    case 7:
                        entryType = MDDB;
                        break;
                    case 8:
                        entryType = DMDB;
                        break;
                    case 9:
                        entryType = FDB;
                        break;
                    case 10:
                        entryType = SQLVIEW;
                        break;
                    case 11:
                        entryType = REFERENCE;
                        break;
                    case 12:
                        entryType = CATALOG;
                        break;
                    case 14:
                        entryType = VIEWER;
                        break;
                    default:
			entryType = UNKNOWN;
                        break;
                    }
		    // data is reused for each new entry object. The source was already cloned into
		    // results, so it is not needed again. Each entry's display text is its description.
		    data = new AtkDataObject(entry.getDescription(), AtkDataType.getType(entryType));
		    data.setValue(AtkDataKey.getKey("Transport"), transport);
		    data.setValue(AtkDataKey.getKey("Entry"), entry);
		    // The raw numeric type is kept alongside the mapped name.
		    data.setValue(AtkDataKey.getKey("EntryType"), new Integer(type));
		    data.setValue(AtkDataKey.NAME, entry.getDescription());
		    boolean nestedtoo = false;
		    // Only nested-package entries cost an extra retrieval through the transport.
		    if (AtkStringOp.equals(entryType, NESTED_PACKAGE)) {
			NestedPackage nestedPackage=new NestedPackage(entry);
			Vector nv=transport.retrieveNestedPackage(nestedPackage);
			Enumeration nelements=nv.elements();
			while(nelements.hasMoreElements()) {
			    com.ralnoro.retrieve.Package npackage=(com.ralnoro.retrieve.Package)nelements.nextElement();
			    data.setValue(AtkDataKey.getKey("Package"),npackage);
			    int nestedCount = npackage.getCount();
			    // The break leaves only this inner loop, so the remaining packages are still
			    // visited. The "Package" value ends up as the last one.
			    for (int j = 0; j < nestedCount; j++) {
				Entry nentry = (Entry)npackage.getEntry(j);
				int ntype = nentry.getType();
				// Type 2 is the same code the switch maps to Nested Package.
				if(ntype == 2) {
				    nestedtoo = true;
				    break;
				}
			    }
			}
		    }
		    // hasNested is true when any retrieved inner package holds an entry of type 2. Once
		    // set, the flag stays true.
		    Boolean hasNested = new Boolean(nestedtoo);
		    data.setValue(AtkDataKey.getKey("hasNested"), hasNested);
		    entries.addElement(data);
                }
                results.setValue(AtkDataKey.getKey("Entries"), entries);
            } else {
                // Non-package sources return without calling setResults or setStatus.
                return;
	    }
            setResults(results);
            setStatus(4);
        } catch (Exception ex) {
            setStatus(16, ex);
        }
    }
}
