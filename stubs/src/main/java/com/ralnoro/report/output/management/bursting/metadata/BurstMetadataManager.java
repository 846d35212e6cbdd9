// Stand-in for the maker's platform's distribution metadata manager (BurstMetadataManagerInterface):
// the recipient lists (burst sets) of a library are the CSV files of the platform's data/<library>
// folder; distribution definitions are BurstDefinition files in the folder tree. A new recipient
// list made for a definition has the by-group columns of its report's section (down to its level),
// EMAIL and CHANNEL, and a row for each combination of by-group values in the report's data.
package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.BurstDriver;
import com.ralnoro.report.output.management.metadata.MessageTemplate;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.local.LocalPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class BurstMetadataManager implements BurstMetadataManagerInterface {
    private final File _library;

    BurstMetadataManager(String library) {
        _library = new File(new File(LocalPlatform.current().getRoot(), "data"), library == null ? "" : library);
    }

    public Object createNewBurstSetSourceOnBurstDefinition(BurstDefinitionInterface def, String name,
            com.ralnoro.services.session.SessionContextInterface ctx) throws OutputManagementException {
        BurstDriver.Distribution d = BurstDriver.Distribution.of(def);
        List<String[]> rows = new ArrayList<String[]>();
        List<String> header = new ArrayList<String>(d.byGroupLabels());
        header.add("EMAIL");
        header.add("CHANNEL");
        rows.add(header.toArray(new String[0]));
        Set<List<String>> groups = new LinkedHashSet<List<String>>(d.groups().keySet());
        for (List<String> g : groups) {
            List<String> row = new ArrayList<String>(g);
            row.add("");
            row.add("");
            rows.add(row.toArray(new String[0]));
        }
        PhysicalTable table = new PhysicalTable(new File(_library, name + ".csv"));
        table.writeRows(rows);
        BurstSet set = new BurstSet();
        set.setBurstSetSource(table);
        def.setBurstSet(set);
        return groups.size();
    }

    public BurstDefinitionInterface[] getBurstDefinitionsForReport(MetadataInterface report) {
        List<BurstDefinitionInterface> found = new ArrayList<BurstDefinitionInterface>();
        String key = report.getEntityKey();
        File metadata = new File(LocalPlatform.current().getRoot(), "metadata");
        collect(metadata, metadata, key, found);
        return found.toArray(new BurstDefinitionInterface[0]);
    }

    private void collect(File metadata, File dir, String reportKey, List<BurstDefinitionInterface> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().equals(".metadata")) {
                    collect(metadata, f, reportKey, found);
                }
                continue;
            }
            try {
                File attributes = new File(new File(dir, ".metadata"), f.getName() + ".properties");
                if (attributes.isFile() && BurstDefinition.TYPE.equals(LocalPlatform.load(attributes).getProperty("Type"))
                        && reportKey.equals(LocalPlatform.load(f).getProperty("Report"))) {
                    String rel = metadata.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
                    found.add(BurstDefinition.read(_library, new PathUrl("SBIP://" + rel + "(" + BurstDefinition.TYPE + ")")));
                }
            } catch (ServiceException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public java.util.List getListOfBurstSetSources(com.ralnoro.services.session.SessionContextInterface ctx, String library) {
        List<PhysicalTable> tables = new ArrayList<PhysicalTable>();
        File[] files = _library.listFiles((dir, n) -> n.endsWith(".csv"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                tables.add(new PhysicalTable(f));
            }
        }
        return tables;
    }

    public BurstDefinitionInterface newBurstDefinition() {
        return new BurstDefinition(_library);
    }

    public com.ralnoro.report.output.management.metadata.MessageTemplateInterface newSmtpMessageTemplate() {
        return new MessageTemplate();
    }

    public BurstDefinitionInterface retrieveBurstDefinition(PathUrl path) throws OutputManagementException {
        return BurstDefinition.read(_library, path);
    }

    public BurstDefinitionInterface retrieveBurstDefinitionByEntityKey(String key) throws OutputManagementException {
        String rest = key.substring(key.indexOf(':') + 1);
        return BurstDefinition.read(_library, new PathUrl("SBIP://" + rest.substring(rest.indexOf('/') + 1) + "(" + BurstDefinition.TYPE + ")"));
    }
}
