// Stand-in for the maker's platform class
// com.ralnoro.servlet.beans.mddbtable.commands.MDExportToExcelCommand: writes the whole table
// (all rows and columns: column labels, row labels, formatted cells) as an Excel workbook (POI).
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.servlet.util.GetStreamInterface;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class MDExportToExcelCommand extends MDTableCommand implements GetStreamInterface
{
    public static final long MASK = 0x800L;
    private static long commandCount = 0;

    public MDExportToExcelCommand()
    {
        super(MASK, (MultidimensionalTableInterface) null);
    }

    public static synchronized String getNextCommandName()
    {
        return "EXP" + (++commandCount);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /** The export happens when the stream is asked for. */
    public void performAction(Object event) throws IOException
    {
        modelCheck();
    }

    public void getStream(OutputStream out) throws IOException
    {
        modelCheck();
        try (HSSFWorkbook wb = new HSSFWorkbook())
        {
            Sheet sheet = wb.createSheet("Table");
            AxisInterface cols = _imddb.getAxis(0);
            AxisInterface rows = _imddb.getAxis(1);
            int nc = cols.getMagnitude();
            int nr = rows.getMagnitude();
            int rowLevels = nr > 0 ? rows.getLabels(0).length : 0;
            int colLevels = nc > 0 ? cols.getLabels(0).length : 0;
            for (int l = 0; l < colLevels; l++)
            {
                Row r = sheet.createRow(l);
                for (int c = 0; c < nc; c++)
                    r.createCell(rowLevels + c).setCellValue(cols.getLabels(c)[l].getLabel());
            }
            Object[] cells = nr * nc == 0 ? new Object[0] : _imddb.getFormattedCells(0, nr * nc - 1);
            for (int i = 0; i < nr; i++)
            {
                Row r = sheet.createRow(colLevels + i);
                AxisLabelInterface[] ls = rows.getLabels(i);
                for (int l = 0; l < ls.length; l++)
                    r.createCell(l).setCellValue(ls[l].getLabel());
                for (int c = 0; c < nc; c++)
                {
                    String text = String.valueOf(cells[i * nc + c]);
                    String num = text.replace(",", "");
                    if (num.matches("-?\\d+(\\.\\d+)?"))
                        r.createCell(rowLevels + c).setCellValue(Double.parseDouble(num));
                    else
                        r.createCell(rowLevels + c).setCellValue(text);
                }
            }
            wb.write(out);
        }
        catch (TableException e)
        {
            throw new IOException(e.getMessage());
        }
    }
}
