/*
 * Turns one retrieval entry into named input streams wrapped as AtkData. init checks and saves the
 * Entry and its integer EntryType from the command data and must succeed before run, which fetches
 * through the Transport held in that same data. HTML entries yield one stream per file; every
 * other type yields a single stream named from the entry name and a MimeTypeMap extension. The
 * streams go under DATA in a clone of the input data, which becomes the results.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkCommandException;
import com.ralnoro.atk.command.AtkDataCmd;
import com.ralnoro.atk.command.AtkRB;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.retrieve.Entry;
import com.ralnoro.retrieve.Html;
import com.ralnoro.retrieve.TransportInterface;

import java.io.InputStream;
import java.util.Vector;

/**
 * This command retrieves the input streams associated with
 * the Entry object and stores them as AtkData in the results.<p>
 * MimeTypeMap is used in this class to determine 
 * filename extension for the retrieved data.<p>
 */
public class GetEntryCmd extends AtkDataCmd{
    /**
     * Set only by init; run reads both fields, so init must have completed first.
     */
    private transient Entry _entry;
    private transient int _entryType;
    
    public GetEntryCmd() {
		setDescription("GetEntryCmd");
	}
    
    public void init() throws AtkCommandException{
    	super.init();
        Object entry = _data.getValue(AtkDataKey.getKey("Entry"));
        Integer tempInt = (Integer)_data.getValue(AtkDataKey.getKey("EntryType"));
    	
    	if (entry == null) {
			Object[]args={_data, AtkDataKey.getKey("Entry")};
			throw new AtkCommandException(AtkRB.formatString(
			"CmdSourceKeyEx",args));
		}
        
        if (!(entry instanceof Entry)) {
			Object[]args={_data, "Entry", "Entry"};
			throw new AtkCommandException(AtkRB.formatString(
			"CmdSourceClassEx",args));
		}
        
        if (tempInt == null) {
			Object[]args={_data, AtkDataKey.getKey("EntryType")};
			throw new AtkCommandException(AtkRB.formatString(
			"CmdSourceKeyEx",args));
		}
        
        if (!(tempInt instanceof Integer)) {
			Object[]args={_data, "EntryType", "Integer"};
			throw new AtkCommandException(AtkRB.formatString(
			"CmdSourceClassEx",args));
		}
        _entry = (Entry)entry;
        _entryType = tempInt.intValue();
    }
    
    public void run(){
    	try {
			AtkData results = (AtkData)_data.clone();
            TransportInterface transport = (TransportInterface)_data.getValue(AtkDataKey.getKey("Transport"));
            AtkData entryData[];
            switch (_entryType) {
                case 3: // HTML entry
                    Html html =  transport.retrieveHTML(_entry);
                    InputStream[] streams = html.getInputStreams();
                    String[] filenames = html.getFileNames();
                    Vector v = new Vector();
                    // The null test lets an HTML result with no streams pass; filenames is read at
                    // the same index as streams, so it must be at least as long.
                    for (int i = 0; streams != null && i < streams.length; i++) {
                        AtkData data = new AtkDataObject(filenames[i], AtkDataType.getType("HTML File Stream"));
                        data.setValue(AtkDataKey.INPUTSTREAM, streams[i]);
                        v.addElement(data);
                    }
                    // DATA is set only when at least one stream was found; an empty HTML result
                    // leaves DATA absent and sets no ENTRYNAME, yet the results are still
                    // published below.
                    if (! v.isEmpty()) {
                        entryData = new AtkData[v.size()];   
                        v.copyInto(entryData);
                        results.setValue(AtkDataKey.DATA, entryData);
                    }
                    
                    break;
                default:
                    InputStream stream = transport.retrieveInputStream(_entry);
                    // A null stream skips naming and DATA entirely, but the results and status
                    // below are still set.
                    if (stream != null) {
                        String name = _entry.getName();
                    
                        String ext = MimeTypeMap.getExtension(_entry.getUserSpecifiedString());
                        // Blank name: the fallback comes from the type, so type 5 with no mapped
                        // extension gives TextFile.txt and any other type gives BinaryFile.bin; a
                        // mapped extension replaces txt or bin.
                        if (name == null || name.trim().length() == 0) {
                            // entry type 5 is a text file
                            ext = ext != null ? ext : (_entryType == 5) ? "txt" : "bin";
                            name = ((_entryType == 5) ? "TextFile" : "BinaryFile") + "." + ext;
                        }
                        else {
                            // Only the text after the last dot is replaced, so archive.tar.gz with
                            // mapped extension zip becomes archive.tar.zip, and data becomes
                            // data.zip; with no mapped extension the name stays as given.
                            int offset = name.lastIndexOf(".");
                            if (ext != null) {
                                if (offset != -1) {
                                    name = name.substring(0, offset);
                                }
                                name = name + '.' + ext;
                                
                            }
                        }
                        
                        results.setValue(AtkDataKey.getKey("ENTRYNAME"), name);
                        
                        entryData = new AtkData[1];
                        AtkData data = new AtkDataObject(name, AtkDataType.getType("SPK Input Stream"));
                        data.setValue(AtkDataKey.INPUTSTREAM, stream);
                        entryData[0] = data;
                        results.setValue(AtkDataKey.DATA, entryData);
                        
                    }
                    

            }
            // Status 4 follows setResults; any exception thrown before them skips both and reports
            // status 16 with the exception instead.
            setResults(results);
			setStatus(4);
    	}
    	catch (Exception ex) {
			setStatus(16, ex);
		}
    }
}
