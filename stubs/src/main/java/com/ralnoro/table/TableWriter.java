// Stand-in for the maker's platform class com.ralnoro.table.TableWriter: writes a table model out:
// as comma separated values (row labels first, a header line of column labels) to a Writer, or as
// an Excel workbook (Apache POI) that is then opened with the desktop's program for it.
package com.ralnoro.table;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class TableWriter
{
    private final Writer writer;

    public TableWriter(Writer writer)
    {
        this.writer = writer;
    }

    public void writeCSV(StaticTableInterface table) throws IOException
    {
        boolean rowLabels = table instanceof StaticRowLabelInterface;
        int rc = table.getRowCount();
        int cc = table.getColumnCount();
        StringBuilder line = new StringBuilder();
        if (table instanceof StaticColumnLabelInterface)
        {
            if (rowLabels)
                line.append(csv(rowLabel(table, 0))).append(',');
            for (int c = 1; c <= cc; c++)
                line.append(csv(columnLabel(table, c))).append(c < cc ? "," : "");
            writer.write(line.append("\r\n").toString());
        }
        for (int r = 1; r <= rc; r++)
        {
            line.setLength(0);
            if (rowLabels)
                line.append(csv(rowLabel(table, r))).append(',');
            for (int c = 1; c <= cc; c++)
                line.append(csv(cellText(table, r, c))).append(c < cc ? "," : "");
            writer.write(line.append("\r\n").toString());
        }
        writer.flush();
    }

    /** Writes the table to a new .xls file in the temp folder and, with open, opens it. Returns the file. */
    public static File export(StaticTableInterface table, boolean open)
    {
        if (table == null)
            return null;
        try
        {
            File file = File.createTempFile("table", ".xls");
            write(table, new FileOutputStream(file));
            if (open && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
            {
                try
                {
                    Desktop.getDesktop().open(file);
                }
                catch (IOException e)
                {
                    // no program for .xls files here: the workbook stays in the file
                    System.err.println("TableWriter: " + e.getMessage() + "; the workbook is " + file);
                }
            }
            return file;
        }
        catch (IOException e)
        {
            throw new IllegalStateException("cannot export the table: " + e.getMessage(), e);
        }
    }

    static void write(StaticTableInterface table, OutputStream out) throws IOException
    {
        try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream o = out)
        {
            Sheet sheet = wb.createSheet();
            int off = table instanceof StaticRowLabelInterface ? 1 : 0;
            int top = table instanceof StaticColumnLabelInterface ? 1 : 0;
            if (top == 1)
            {
                Row header = sheet.createRow(0);
                if (off == 1)
                    header.createCell(0).setCellValue(rowLabel(table, 0));
                for (int c = 1; c <= table.getColumnCount(); c++)
                    header.createCell(c - 1 + off).setCellValue(columnLabel(table, c));
            }
            for (int r = 1; r <= table.getRowCount(); r++)
            {
                Row row = sheet.createRow(r - 1 + top);
                if (off == 1)
                    row.createCell(0).setCellValue(rowLabel(table, r));
                for (int c = 1; c <= table.getColumnCount(); c++)
                {
                    Object v;
                    try
                    {
                        v = table.getCell(r, c);
                    }
                    catch (TableException e)
                    {
                        v = null;
                    }
                    if (v instanceof Number)
                        row.createCell(c - 1 + off).setCellValue(((Number) v).doubleValue());
                    else
                        row.createCell(c - 1 + off).setCellValue(cellText(table, r, c));
                }
            }
            wb.write(o);
        }
    }

    private static String rowLabel(StaticTableInterface t, int r)
    {
        try
        {
            Object o = ((StaticRowLabelInterface) t).getRowLabel(r);
            return o == null ? "" : o.toString();
        }
        catch (TableException e)
        {
            return "";
        }
    }

    private static String columnLabel(StaticTableInterface t, int c)
    {
        try
        {
            Object o = ((StaticColumnLabelInterface) t).getColumnLabel(c);
            return o == null ? "" : o.toString();
        }
        catch (TableException e)
        {
            return "";
        }
    }

    private static String cellText(StaticTableInterface t, int r, int c)
    {
        try
        {
            Object o = t instanceof FormattedDataInterface ? ((FormattedDataInterface) t).getFormattedCell(r, c) : t.getCell(r, c);
            return o == null ? "" : o.toString();
        }
        catch (TableException e)
        {
            return "";
        }
    }

    private static String csv(String s)
    {
        if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0)
            return s;
        return '"' + s.replace("\"", "\"\"") + '"';
    }
}
