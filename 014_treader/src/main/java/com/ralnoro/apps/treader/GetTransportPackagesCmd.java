/*
 * Asks the Transport held in the command's AtkData source for its packages and wraps each one as
 * an AtkData of type Package. Each wrapper carries the transport, the package, its description as
 * NAME, and a hasNested flag set when any entry has type 2. The wrappers are collected in a Vector
 * stored under Packages in a clone of the source, which becomes the results. A non-AtkData source
 * or a missing transport ends the command early with status 16 and no results.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkResourceTable;
import com.ralnoro.atk.command.AtkCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.retrieve.Entry;
import com.ralnoro.retrieve.TransportInterface;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This command asks the transport for the packages it can retrieve
 * and stores one AtkData per package in the results.
 *
 * @see com.ralnoro.atk.AtkResourceTable
 */
public class GetTransportPackagesCmd extends AtkCmd {
    /**
     * Keys used for Package tree hierarchy.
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

    /**
     * Implementation of run()
     */
    public void run() {
		int index = 0;

		Vector packages = new Vector();

        try {
            Object cmdSource = getSource();
            // The source must be an AtkData; otherwise the CmdSourceEx message is formatted with
            // the source and the key name, and the command returns before any results are set.
            if (!(cmdSource instanceof AtkData)) {
				Object[] args = new Object[] {cmdSource, "AtkDataKey.EVENT"};
				String msg = AtkResourceTable.getInstance().getString("CmdSourceEx");
				setStatus(16, MessageFormat.format(msg, args));
				return;
            }

            AtkData data = (AtkData)cmdSource;
            AtkData results = null;
            if (cmdSource instanceof AtkData)
                results = (AtkData)((AtkData)cmdSource).clone();

            TransportInterface transport = (TransportInterface)data.getValue(
                    AtkDataKey.getKey("Transport"));

            if (transport == null) {
                setStatus(16, "No transport specified.");
                return;
            }

            // Every element of the returned Vector is cast to Package below; any other element
            // throws, and the catch then reports status 16 with no results, discarding wrappers
            // already built.
            Vector qpackage = transport.retrievePackage();

            com.ralnoro.retrieve.Package mpackage;

            Enumeration queueContents = qpackage.elements();

            while (queueContents.hasMoreElements()) {
                mpackage = (com.ralnoro.retrieve.Package)queueContents.nextElement();

                if (mpackage.getDescription() == null) {
                    // The default description is written onto the package object itself, so it
                    // also shows through the Package stored in the wrapper.
                    mpackage.setDescription(GetTransportPackagesCmd.PACKAGE);
                }

                // Create an AtkData for each package.
                AtkData packageData = new AtkDataObject(mpackage.getDescription(),
                        AtkDataType.getType("Package"));

                // Add the Transport associated with the AtkData.
               packageData.setValue(AtkDataKey.getKey("Transport"), transport);

                packageData.setValue(AtkDataKey.NAME, mpackage.getDescription());

                packageData.setValue(AtkDataKey.getKey("Package"), mpackage);
                // The scan stops at the first nested package entry; a package with zero entries
                // gets hasNested false.
                int entryCount = mpackage.getCount();
                boolean nested = false;
                for (int j=0; j < entryCount; j++) {

                    Entry entry = (Entry) mpackage.getEntry(j);
                    int type = entry.getType();
                    // entry type 2 is a nested package
                    if (type == 2) {
                        nested = true;
                        break;
                    }
                }
                Boolean hasNested = new Boolean(nested);
                packageData.setValue(AtkDataKey.getKey("hasNested"), hasNested);


                packages.addElement(packageData);
            }

            // Packages is set even when the transport returned no packages, giving an empty
            // Vector.
            results.setValue(AtkDataKey.getKey("Packages"), packages);

            setResults(results);

            setStatus(4);

        } catch (Exception ex) {
			ex.printStackTrace();
            setStatus(16, ex);
        }
    }
}
