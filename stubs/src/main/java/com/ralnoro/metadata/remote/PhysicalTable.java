// Stand-in for the maker's platform class com.ralnoro.metadata.remote.PhysicalTable: a table of a
// library. Here a table is a CSV file of the sample platform (the distribution library's recipient
// lists, see report.output.management.bursting.metadata.BurstMetadataManager): its name is the
// file's name without ".csv", its columns those of the file's first line.
package com.ralnoro.metadata.remote;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PhysicalTable {
    private final File _file;

    public PhysicalTable(File file) {
        _file = file;
    }

    public File getFile() {
        return _file;
    }

    public Object getColumns() {
        List<Column> columns = new ArrayList<Column>();
        List<String[]> rows = readRows();
        if (!rows.isEmpty()) {
            for (String name : rows.get(0)) {
                columns.add(new Column(name));
            }
        }
        return columns;
    }

    public String getDesc() {
        return _file.getName();
    }

    public String getName() {
        return _file.getName().replaceFirst("\\.csv$", "");
    }

    /** The lines of the file (the first holds the column names), each split at its commas. */
    public List<String[]> readRows() {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(_file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    rows.add(line.split(",", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the table " + _file, e);
        }
        return rows;
    }

    /** Writes the lines (the first holds the column names). */
    public void writeRows(List<String[]> rows) {
        StringBuilder b = new StringBuilder();
        for (String[] row : rows) {
            b.append(String.join(",", row)).append('\n');
        }
        try {
            Files.createDirectories(_file.getParentFile().toPath());
            Files.write(_file.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the table " + _file, e);
        }
    }

    public String toString() {
        return getName();
    }
}
