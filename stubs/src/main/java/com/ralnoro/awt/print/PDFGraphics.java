// Stand-in for the maker's platform class com.ralnoro.awt.print.PDFGraphics: prints pages into a
// PDF file with OpenPDF. An empty file name writes a new file "grid*.pdf" in the temp folder.
package com.ralnoro.awt.print;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PDFGraphics extends PrintGraphics
{
    private final String fileName;
    private File file;
    private Document document;
    private PdfWriter writer;
    private Graphics2D page;

    public PDFGraphics(String fileName)
    {
        this.fileName = fileName;
    }

    public File getFile()
    {
        return file;
    }

    public Graphics startPage(PageFormat format) throws PrintException
    {
        float w = (float) format.getWidth();
        float h = (float) format.getHeight();
        try
        {
            if (document == null)
            {
                file = fileName == null || fileName.length() == 0 ? File.createTempFile("grid", ".pdf") : new File(fileName);
                document = new Document(new Rectangle(w, h));
                writer = PdfWriter.getInstance(document, new FileOutputStream(file));
                document.open();
            }
            else
            {
                document.setPageSize(new Rectangle(w, h));
                document.newPage();
            }
        }
        catch (IOException | DocumentException e)
        {
            throw new PrintException("cannot write PDF " + fileName, e);
        }
        PdfContentByte cb = writer.getDirectContent();
        page = cb.createGraphics(w, h);
        page.translate(format.getImageableX(), format.getImageableY());
        return page;
    }

    public void endPage()
    {
        if (page != null)
            page.dispose();
        page = null;
    }

    public void close() throws PrintException
    {
        endPage();
        if (document != null)
            document.close();
        document = null;
    }
}
