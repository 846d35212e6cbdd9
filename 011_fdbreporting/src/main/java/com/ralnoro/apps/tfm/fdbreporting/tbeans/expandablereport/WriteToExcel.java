/*
 * Turns the HTML table rows of an exported report into an Excel workbook download. The viewer
 * stores the rows as bytes in the request attribute named by CONTENT_ATTRIBUTE and forwards here.
 * doPost converts them with toWorkbook, one sheet row per tr and one cell per td or th. It then
 * writes the workbook as an attachment under a random eight-digit hex file name.
 */
package com.ralnoro.apps.tfm.fdbreporting.tbeans.expandablereport;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Servlet the ExpandableReportViewer forwards to on "Export to Excel". It reads the report's
 * HTML table rows from the request attribute the viewer sets and returns them as an Excel
 * workbook, one sheet row per table row.
 */
public class WriteToExcel extends HttpServlet {

  /**
   * Request attribute holding the report rows as bytes; the forwarding side must use this exact
   * key.
   */
  public static final String CONTENT_ATTRIBUTE =
      "com.ralnoro.apps.tfm.fdbtable.tbeans.expandablereport.excelContentBytes";

  /**
   * DOTALL lets a row or cell span lines, and the lazy group stops at the first closing tag.
   */
  private static final Pattern ROW = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  /**
   * The back-reference makes a td cell end at a td closing tag and a th cell end at a th closing
   * tag.
   */
  private static final Pattern CELL = Pattern.compile("<t([dh])[^>]*>(.*?)</t\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // A forward from a GET request gets the same export as a POST.
    doPost(req, resp);
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // Without this attribute there is nothing to convert, so the request is refused with 400.
    byte[] content = (byte[]) req.getAttribute(CONTENT_ATTRIBUTE);
    if (content == null) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "No report content to export");
      return;
    }
    // The bytes are decoded with the platform default charset.
    HSSFWorkbook wb = toWorkbook(new String(content));
    // OR-ing in bit 28 keeps the hex form at eight digits; for example, nextInt() of 5 gives
    // 0x10000005, so the file is "10000005.xls".
    String name = Integer.toHexString(new Random().nextInt() | 0x10000000).toUpperCase() + ".xls";
    // Clears buffered output and headers so only the binary workbook is sent.
    resp.reset();
    resp.setContentType("application/vnd.ms-excel");
    resp.setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"");
    OutputStream os = resp.getOutputStream();
    wb.write(os);
    wb.close();
    os.flush();
  }

  /** One sheet row per HTML table row; numbers become numeric cells. */
  static HSSFWorkbook toWorkbook(String html) {
    HSSFWorkbook wb = new HSSFWorkbook();
    Sheet sheet = wb.createSheet("Report");
    Matcher rm = ROW.matcher(html);
    int r = 0;
    while (rm.find()) {
      Row row = sheet.createRow(r++);
      Matcher cm = CELL.matcher(rm.group(1));
      int c = 0;
      while (cm.find()) {
        // &amp; is decoded last, so "&amp;lt;" ends as the text "&lt;" and not as "<".
        String text = cm.group(2).replaceAll("<[^>]*>", "").replace("&nbsp;", " ")
            .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
        // Every comma is dropped before the number test, so "1,500" becomes the numeric cell
        // 1500.0.
        String num = text.replace(",", "");
        // Only plain decimals with an optional minus sign become numbers; "+3", ".5" and "1e5"
        // stay text.
        if (num.matches("-?\\d+(\\.\\d+)?"))
          row.createCell(c++).setCellValue(Double.parseDouble(num));
        else
          row.createCell(c++).setCellValue(text);
      }
    }
    return wb;
  }
}
