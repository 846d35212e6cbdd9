package com.ralnoro.apps.tfm.fdbreporting.tbeans.expandablereport;

import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.util.Strings;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.LinkedList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
* Report viewer for FDB Expandable Reports.<p>
*
* <blockquote><pre>
* ExpandableReportViewer usage requires a file defining the expandable report.
* </pre></blockquote>
*/
public class ExpandableReportViewer extends BaseTransformation {

  //internal
  private RandomAccessFile raf;
  private int iStart, iEnd; 	//initial start and end locations
  private int start, end;
  private int recLen;
  private String fileName;
  private String reportType;
  private OrderedCollection expands;
  private String reportTitle;
  private String detailTitle;
  private String expandTableHeader;
  private String detailTableHeader;
  private String pageTitle;
  
  private boolean exportToExcelEnabled;
  private String exportToExcelForm;
  public boolean writingToExcel;
  private String writeToExcelServletPath;
  ByteArrayOutputStream byteArrayOS = null;
  
  private String authenticate;
  private boolean authenticationRequired;
  
  private boolean dataScrambled = false;
  private int userStatus;
  
  private LinkedList keyList = new LinkedList();
  private char[][] scrambleArray;

  /*****************************************************************
  * Class Constants                                                *
  ******************************************************************/

  public static final int NULL_COMMAND 		    = 0;
  public static final int EXPAND_COMMAND 		 	= 1;
  public static final int COLLAPSE_COMMAND 	  = 2;
  public static final int EXPORT_TO_EXCEL_COMMAND = 3;
  public static final int SHOW_DETAIL_DATA_COMMAND = 4;
  public static final int USER_OK                 = 5;
  public static final int NOT_LOGGED_IN           = 6;
  public static final int NOT_AUTHORIZED          = 7;

  public static final String RB_KEY    = "ExpandableReportViewer.";

  /*****************************************************************
  * Inner Classes                                                  *
  ******************************************************************/
  class location {
  	public int start;
  	public int end;
  	
  	public location(int s, int e) {
  		start = s; end = e;
  	}

  	public boolean equals(int s, int e) {
  		if (s==start && e==end) return true;
  		else return false;
  	}

  }
  
  /** default constructor
  *
  */
  public ExpandableReportViewer() {
  	super();
		setDescription("ExpandableReportViewer object");
		expands = new OrderedCollection();
		exportToExcelEnabled = true;
		writingToExcel = false;
		writeToExcelServletPath = "/servlet/com.ralnoro.apps.tfm.fdbreporting.tbeans.expandablereport.WriteToExcel";
  }

  /**
  * Constructor supplying name for bean
  *
  * @param name name of bean
  */
  public ExpandableReportViewer(String name) {
  	this();
  	setName(name);
  }


  private String deScramble(String inString) {
  	
  	int numRows = Integer.parseInt(inString.substring(0,3));

  	inString = inString.substring(3);

  	char[][] stringArray = new char[numRows][15];

  	for (int i=0; i<15; i++) {
  		int thisCol = ((Integer) keyList.get(i)).intValue();
   		for (int j=0; j<numRows; j++)
  			stringArray[j][thisCol] = inString.charAt(i*numRows + j);
  	}
  	
  	String outString="";
  	for (int j=0; j<numRows; j++)
  		outString += new String(stringArray[j]);
  	outString = outString.trim();
	
  	return outString;
  }

  

  private String encodeURL(String htmlString) {
  	String returnString = htmlString;
  	int pos = htmlString.toUpperCase().indexOf("HREF=\"");
  	int shift = 0;
  	
  	while (pos > -1) {
  		int endpos = htmlString.indexOf("\"", pos+6);
  		if (endpos > -1) {
  			String hrefString = htmlString.substring(pos+6, endpos);
  			HttpServletResponse resp = getResponse();
  			String replaceString = resp.encodeURL(hrefString);
  			returnString = returnString.substring(0, pos+6+shift) + replaceString + returnString.substring(endpos+shift);
  			shift += replaceString.length() - hrefString.length();
  		} else {
  			break;
  		}
  		pos = htmlString.toUpperCase().indexOf("HREF=\"", endpos+1);
  	}  	
  	
  	return returnString;
  }
  
  
  /** gets a String indicating if authentication should be performed
   * @return String "YES" if authentication should be performed
   */
  public String getAuthenticate() {
  	return authenticate;
  }


  /** gets default <code>&lt;FORM&gt;</code> tag for Export to Excel
   * @return default <code>&lt;FORM&gt;</code> tag to use.
   */
  public String getDefaultExportToExcelForm() {
  	  StringBuffer sb = new StringBuffer();
  	  HttpServletRequest req = getRequest();
  	  HttpServletResponse resp = getResponse();
  	  if (req != null && resp != null)
  	  	sb.append("<form method=\"POST\" target=\"_blank\" action=\"" + resp.encodeURL(req.getRequestURI().trim()) + "\" >");
  	  else
  	  	sb.append("<form method=\"POST\" target=\"_blank\">\n");
			sb.append("<table border=\"0\" cellpadding=\"0\">\n");
			sb.append("<tr>\n");
			sb.append("<td align=\"right\">\n");
			sb.append("</td>\n");
			sb.append("<input type=\"submit\" value=\""+RB.getStringResource(RB_KEY, "exportToExcel.button.txt", getLocale()) + "\">\n");
			sb.append("<input name=\"export\" type=\"hidden\" value=\"yes\">\n");
			sb.append("<input name=\"start\" type=\"hidden\" value=\"" + start + "\">\n");
			sb.append("<input name=\"end\" type=\"hidden\" value=\"" + end + "\">\n");
			sb.append("</tr>\n");
			sb.append("</table>\n");
			sb.append("</form>\n");
			return sb.toString();  	
  }


  /** gets a boolean indicating if the user has enabled Export To Excel
   * @return true if Export To Excel is enabled
   */
  public boolean getExportToExcelEnabled() {
  	return exportToExcelEnabled;
  }


  /** gets current <code>&lt;FORM&gt;</code> tag for Export to Excel
   * @return <code>&lt;FORM&gt;</code> tag that will either be the default form
   * or a custom form set by calling setExportToExcelForm().
   */
  public String getExportToExcelForm() {
  	if (exportToExcelForm == null) {
  		return getDefaultExportToExcelForm();
  	} else {
  	  return exportToExcelForm;
  	}  	
  }

  /** gets file name of metadata file
   * @return metadata file name
   */
  public String getFileName() {
  	return fileName;
  }

  private void getKeyList(String keyString) {
      keyList.clear();
      keyString = (keyString + "gysoitybhokl;j").substring(0,15).toUpperCase();
      
		for (int i=0; i<15; i++) {
			String c1 = keyString.substring(i, i+1);
			int j=0;
			for (j=0; j<keyList.size(); j++) {
				int here = ((Integer)keyList.get(j)).intValue();
				String c2 = keyString.substring(here,here+1);
				int comp = (c1.compareTo(c2));
				if (comp<0) break;
			}
			keyList.add(j, new Integer(i));
		}
  }
  
  private String getRecordType(int recNum) throws IOException {
  	long offset = (recNum*recLen)+20;

  	raf.seek(offset);
  	
  	byte[] flag = new byte[4];
  	raf.read(flag);
  	return new String(flag);
  }
  

  /** gets servlet path used to write to Excel
   * @return the servlet path
   */
  public String getWriteToExcelServletPath() {
  	return writeToExcelServletPath;
  }

  /** processes request parameters, primarily those to expand/collapse sections
   * @return integer indicating the type of request: NULL_COMMAND, EXPAND_COMMAND, COLLAPSE_COMMAND,
   * EXPORT_TO_EXCEL_COMMAND or SHOW_DETAIL_DATA_COMMAND, or NOT_LOGGED_IN / NOT_AUTHORIZED when authentication fails
   */
  public int processCommand(HttpServletRequest req, HttpServletResponse resp) throws IOException {
  	setRequest(req);
  	setResponse(resp);
  	
  	// try authentication
  	if (authenticationRequired) {
  		//check to see if user is logged in
	   	HttpSession session = req.getSession();
	   	int reportNumber=0;
	   	String tStr = req.getServletPath();
	   	int p = tStr.indexOf("_",3);
	   	if (p>=0) {
	   	  tStr = tStr.substring(p+1, tStr.indexOf("."));
	   	  try {
	   	  	reportNumber = Integer.parseInt(tStr);
	   	  } catch (NumberFormatException nfe) {
	   	  	//not a number of a report that can be secured
	   	  }
	   	}
	   	
	   	if (session.getAttribute("USER") == null) {
	   		userStatus = NOT_LOGGED_IN;
	   		System.out.println("ERROR: User not logged in");
	    	return NOT_LOGGED_IN;  
	   	} else {
	   		ExpandableReportUser loggedUser = (ExpandableReportUser) session.getAttribute("USER");
	   		if (loggedUser.userid.equals(" ")) {
	   		  userStatus = NOT_LOGGED_IN;	   			
	   		  System.out.println("ERROR: User not logged in");
		      return NOT_LOGGED_IN;		      
	   		} else {
	   		  //user logged in, let's check if authorized
	   		  int startRep = loggedUser.startRep;
	   		  int endRep = loggedUser.endRep;
	   		  if (reportNumber<startRep || reportNumber>endRep) {
	   		  	userStatus = NOT_AUTHORIZED;
	   		  	System.out.println("ERROR: User not authorized");
		        return NOT_AUTHORIZED;
	   		  
	   		  }
	   		}
	   	}
  	}
  	userStatus = USER_OK;
  	
  	writingToExcel = false;
  	String export = req.getParameter("export");
  	if (export != null && export.equals("yes")) {
			//this is an export activity
			
			int oStart = start;
  	  int oEnd = end;
  	  	
  	  // ensure start and end exist and are valid
  	  // (they should since the Export To Excel form
  	  // should have brought them in as hidden data,
  	  // but, you NEVER know.)
  	  try {
  	  	String excelStart = req.getParameter("start");
  	  	String excelEnd = req.getParameter("end");
  	  	int eStart = Integer.parseInt(excelStart);
  	  	int eEnd = Integer.parseInt(excelEnd);
  	  	start = eStart;
  	  	end = eEnd;
  	  } catch (NumberFormatException nfe) {
  	    throw new IOException(RB.getStringResource(RB_KEY, "error.exportToExcel.txt", getLocale()));	
  	  }
  	  writingToExcel = true;
	  byteArrayOS = new ByteArrayOutputStream();
	  PrintWriter excelOut = new PrintWriter(byteArrayOS);
	  write(excelOut);

	  start = oStart;
	  end = oEnd;
	  return EXPORT_TO_EXCEL_COMMAND;	  
  	}
  	
    String startStr = req.getParameter("start");
    String endStr = req.getParameter("end");
    try {
    	start = Integer.parseInt(startStr);
    	end = Integer.parseInt(endStr);
    	reportType = getRecordType(start);
    	if (reportType.trim().equals("E")) {
  	    //figure out what is being expanded/collapsed
  	    int cnt=expands.count();
  	    boolean found = false;
  		for (int i=0; i<cnt; i++) {
  			location l = (location)expands.get(i);
  			if (l.equals(start, end)) {
  				found=true;
  				expands.removeAt(i);
  				return COLLAPSE_COMMAND;
  			}
  		}
  		if (!found) {
  			expands.add(new location(start, end));
  			return EXPAND_COMMAND;
  		} else
  		  return NULL_COMMAND;
    	} else {
    		return SHOW_DETAIL_DATA_COMMAND;
    	}
    } catch (NumberFormatException nfe) {
      start = end = 0;
    } catch (IOException e) {
    	throw e;
    	
    }
    return NULL_COMMAND;
  }

  /** processes request parameters, primarily those to expand/collapse sections
   * @return integer indicating the type of request, as returned by processCommand(HttpServletRequest, HttpServletResponse)
   */
  public int processCommand(PageContext pageContext) throws IOException {
    HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
    HttpServletResponse resp = (HttpServletResponse) pageContext.getResponse();
   	javax.servlet.jsp.JspWriter out = pageContext.getOut();
   	out.clearBuffer();
   	return processCommand(req, resp);
  }
  
  private void readBlock(RandomAccessFile raf, PrintWriter out, int start, int end) throws IOException {
  	long recCount = (recLen > 0) ? (raf.length() + recLen - 1) / recLen : 0;
  	if (start < 0 || end >= recCount)
  		throw new IOException(RB.getStringResource(RB_KEY, "error.invalidStartEnd.txt", getLocale()));
  	int expandCount = expands.count();
  	for (int c=start; c<=end; c++) {
  		long soffset = (c*recLen)+24;
  		long eoffset = ((c+1)*recLen)-1;
  		raf.seek(soffset);
  		byte b[] = new byte[(int)(eoffset-soffset) + 1];
  		raf.read(b);  		
  		String str = (dataScrambled ? deScramble(new String(b)) : new String(b));
  		if (!writingToExcel)
  			out.println(encodeURL(str));
  		else
  		  out.println(removeExtraTags(str));

  		if (reportType.trim().equals("E")) {
  			for (int i=0; i<expandCount; i++) {
  				location sl = (location) expands.get(i);
  				String compare = "?start=" + sl.start + "&end=" + sl.end;
  				if (str.indexOf(compare.trim()) > -1) {
  					int sIndex = str.indexOf("start=");
  					int eIndex = str.indexOf("&end=", sIndex);
  					int eEnd = str.indexOf("\">", eIndex);
  					str.substring(sIndex+6, eIndex);
  					str.substring(eIndex+5, eEnd);
  					try {
					  	int newStart = Integer.parseInt(str.substring(sIndex+6,eIndex));
					  	int newEnd = Integer.parseInt(str.substring(eIndex+5,eEnd));
					  	readBlock(raf, out, newStart, newEnd);
  					} catch (NumberFormatException nfe) {
  						throw new IOException(nfe.getMessage());
  					}
  				}
  			}
  		}
  	}
  }
  
  private String removeExtraTags(String htmlString) {
    String returnString = Strings.replace(htmlString, 0, -1, "</A>", "");
    returnString = Strings.replace(returnString, 0, -1, "</a>", "");
    
  	int pos = returnString.toUpperCase().indexOf("<A ");
  	
  	while (pos > -1) {
  		int endpos = returnString.indexOf(">", pos+3);
  		if (endpos > -1) {
  			returnString = returnString.substring(0, pos) + returnString.substring(endpos+1);
  		}
  		pos = returnString.toUpperCase().indexOf("<A ");
  	}  	

  	pos = returnString.toUpperCase().indexOf("<IMG ");
  	String dots = "";	
  	
  	while (pos > -1) {
  		int endpos = returnString.indexOf(">", pos + 3);
  		if (endpos > -1) {
  			String tempString = returnString.substring(pos, endpos+1).toUpperCase();
  			dots = "";
  			if (tempString.indexOf("A1.GIF") > -1) 
  				dots = ".";
  			else if (tempString.indexOf("A2.GIF") > -1) 
  				dots = "..";
  			else if (tempString.indexOf("A3.GIF") > -1) 
  				dots = "...";
  			else if (tempString.indexOf("A4.GIF") > -1) 
  				dots = "....";
  			else if (tempString.indexOf("A5.GIF") > -1) 
  				dots = ".....";
  			else if (tempString.indexOf("A6.GIF") > -1) 
  				dots = "......";
  			else if (tempString.indexOf("A7.GIF") > -1) 
  				dots = ".......";
  			else if (tempString.indexOf("A8.GIF") > -1) 
  				dots = "........";
  			else if (tempString.indexOf("A9.GIF") > -1) 
  				dots = ".........";
  			else if (tempString.indexOf("A10.GIF") > -1) 
  				dots = "..........";
  			else if (tempString.indexOf("A11.GIF") > -1) 
  				dots = "...........";
  			else if (tempString.indexOf("A12.GIF") > -1) 
  				dots = "............";

  			returnString = returnString.substring(0, pos) + dots + returnString.substring(endpos+1);
  		}
  		pos = returnString.toUpperCase().indexOf("<IMG ");
  	}
  	return returnString;
  }
  
  
  /** specifies that user should be authenticated on every request.<p>
   * This method is used to indicate whether report request should be authenticated.
   *
   * @param authenticationFlag flag indicating whether report request should be authenticated ("YES" to authenticate)
   *
   */
  public void setAuthenticate(String authenticationFlag) {
    this.authenticate = authenticationFlag;
    authenticationRequired = authenticationFlag.equals("YES");
  }

  /** specifies that user should be authenticated on every request.<p>
   * This method is used to indicate whether report request should be authenticated.
   *
   * @param authenticationFlag flag indicating whether report request should be authenticated ("YES" to authenticate)
   * @param sc ServletContext
   *
   */
  public void setAuthenticate(String authenticationFlag, ServletContext sc) {
  	setAuthenticate(authenticationFlag);
  }

  /** specifies that user should be authenticated on every request.<p>
   * This method is used to indicate whether report request should be authenticated.
   *
   * @param authenticationFlag flag indicating whether report request should be authenticated ("YES" to authenticate)
   * @param pc PageContext
   *
   */
  public void setAuthenticate(String authenticationFlag, PageContext pc) {
  	setAuthenticate(authenticationFlag);
  }


  /** specifies if the Export To Excel button should be enabled or disabled
   * @param exportValue <code>true</code> if Export To Excel should be enabled
   */
  public void setExportToExcelEnabled(boolean exportValue) {
  	exportToExcelEnabled = exportValue;
  }


  /** specifies a custom <code>&lt;FORM&gt;</code> tag to use instead of the default
   * form used for the Export To Excel button.
   * @param form <code>&lt;FORM&gt;</code> tag to use when displaying the Export To Excel button.
   */
  public void setExportToExcelForm(String form) {
  	exportToExcelForm = form;
  }

  
  /** specifies Metadata file to use.<p>
   * This method is used to indicate which Expandable Report metadata file to use.
   *
   * @param fname metadata file
   *
   */
  public void setFileName(String fname) throws IOException {
  	fileName = fname;
  	if (raf != null) {
  		raf.close();
  	}
  	try {
  	  raf = new RandomAccessFile(fname, "r");
  	} catch (FileNotFoundException fnfe) {
  		throw new IOException(fnfe.getMessage());
  	} catch (SecurityException se) {
  		throw new IOException(se.getMessage());
  	}
  }

  /** specifies Metadata file to use.<p>
   * This method is used to indicate which Expandable Report metadata file to use.
   *
   * @param fname metadata file
   * @param sc ServletContext used to find the file name
   *
   */
  public void setFileName(String fname, ServletContext sc) throws IOException {
  	String realPath = sc.getRealPath(fname);
  	setFileName(realPath);
  }

  /** specifies Metadata file to use.<p>
   * This method is used to indicate which Expandable Report metadata file to use.
   *
   * @param fname metadata file
   * @param pc PageContext used to find the file name
   *
   */
  public void setFileName(String fname, PageContext pc) throws IOException {
  	ServletContext sc = pc.getServletContext();
  	if (sc != null) {
  		String realPath = sc.getRealPath(fname);
  		setFileName(realPath);
  	}
  }

  
  /** sets servlet path to use when writing report to Excel. <p>
   * The report HTML is handed to this servlet as the request attribute
   * "com.ralnoro.apps.tfm.fdbtable.tbeans.expandablereport.excelContentBytes".
   *
   * @param path servlet path, i.e., "/servlet/com.ralnoro.apps.tfm.fdbreporting.tbeans.expandablereport.WriteToExcel"
   *
   */
  public void setWriteToExcelServletPath(String path) {
    writeToExcelServletPath = path;	
  }

    
  /** writes report as HTML to PrintWriter specified.
   * @param out generally the output stream to which we are writing the HTML.
   *
   */
  public void write(PrintWriter out) throws IOException {
  	boolean isStart = false;
  	
  	if (userStatus==NOT_AUTHORIZED) {
  		out.println("<CENTER>");
  		out.println("<BR><BR>");
  		out.println("<H1 STYLE=\"color: brown; font-weight: bold; \"><U>webFDB</U>");
  		out.println("<BR><BR>");
  		out.println("<H2 STYLE=\"color: red; font-weight: bold\">");
  		out.println("ERROR: You are not authorized to view this report");
  		out.println("</H2>");
  		return;
  	}
  	if (userStatus==NOT_LOGGED_IN) {
  		out.println("<CENTER>");
  		out.println("<BR><BR>");
  		out.println("<H1 STYLE=\"color: brown; font-weight: bold; \"><U>webFDB</U>");
  		out.println("<BR><BR>");
  		out.println("<H3 STYLE=\"color: red; font-weight: bold\">");
  		out.println("ERROR: You need to be authenticated to view this report");
  		out.println("</H3>");
  		return;
  	}
  	boolean detailReport = false;
  	
  	if (raf==null) throw new IOException(RB.getStringResource(RB_KEY, "error.fileNotSet.txt", getLocale()));
  	if ((start==0 && end==0) || (iStart==0 && iEnd==0)) {
  		isStart = true;
		byte temp[] = new byte[10];
		raf.seek(0);
		raf.read(temp);
		
		String s = new String(temp);

		try {
	    	iStart = Integer.parseInt(s);
		} catch( NumberFormatException ne ) {
			throw new IOException(ne.getMessage());
    	}
		
    	start = iStart;
    	
		raf.read(temp);
		s = new String(temp);
		try {
			iEnd = Integer.parseInt(s);
		} catch ( NumberFormatException ne ) {
			throw new IOException(ne.getMessage());
		}
		end = iEnd;		
		
    	
    	raf.seek(24);
    	raf.read(temp);
		s = new String(temp);
		try {
			recLen = Integer.parseInt(s);
		} catch ( NumberFormatException ne ) {
			throw new IOException(ne.getMessage());
        }    	
    	
		byte[] temp1 = new byte[1];
    	raf.seek(42);
    	raf.read(temp1);
		String datType = new String(temp1);
		
		if (datType.equals("Y")) detailReport = true;
		
		raf.seek(52);
		raf.read(temp1);
		String encrType = new String(temp1);

		if (encrType.equals("Y")) dataScrambled = true;

		temp = new byte[recLen-24];
		raf.seek((recLen) + 24);
		raf.read(temp);
		pageTitle = (new String(temp)).trim();
		getKeyList(pageTitle);
		  
		
		temp = new byte[recLen-24];
		raf.seek((2*recLen) + 24);
		raf.read(temp);
		reportTitle = (new String(temp)).trim();
		expandTableHeader = "";
		detailTableHeader = "";

		// read headers
		int tCnt = 4;
		if (detailReport) {
			raf.seek((3*recLen)+24);
			raf.read(temp);
			detailTitle = (new String(temp)).trim();
			
	  		String lineType = "E";
	  		while (lineType.equals("E")) {
				raf.seek(((tCnt++)*recLen)+24);
				raf.read(temp);
				expandTableHeader += (new String(temp)).trim();
				raf.seek((tCnt*recLen)+20);
				raf.read(temp1);
	  		  	lineType = new String(temp1);
	  		}

	  		while (tCnt < start) {
	  		  	raf.seek(((tCnt++)*recLen)+24);
	  	  		raf.read(temp);
	  	  		detailTableHeader += (new String(temp)).trim();
	  		}
			
		} else {
		  while (tCnt < start) {
	  		raf.seek((tCnt++*recLen)+24);
	  		raf.read(temp);
	  		expandTableHeader += (new String(temp)).trim();
		  }
   	    }  		
        reportType = "E";
     } else {
        reportType = getRecordType(start);
     }

    
    if (end-start+1 < 0) throw new IOException(RB.getStringResource(RB_KEY, "error.invalidStartEnd.txt", getLocale()));
   
    StringBuffer sb = new StringBuffer();
    if (reportType.trim().equals("E") && !writingToExcel) out.println(reportTitle);
    else if (reportType.trim().equals("D") && !writingToExcel) out.println(detailTitle);
    
    if (exportToExcelEnabled && !writingToExcel) out.println(getExportToExcelForm());
    
    String style = getStyle();
    String styleClass = getStyleClass();
    String custAttr = getCustomAttributes();
    String epilog = getTagEpilog();
    String prolog = getTagProlog();

    if (prolog != null) sb.append(prolog);
	
    sb.append("<table border=1 cellpadding=2 CELLSPACING=0 ");
    if (style != null) sb.append(" style=\"" + style + "\" ");
    if (styleClass != null) sb.append(" class=\"" + styleClass + "\" ");
    if (custAttr != null) sb.append(custAttr);
    sb.append(">");	
   	
    out.println(sb.toString());
   	if (reportType.trim().equals("E")) {
   	    out.println(expandTableHeader);
   	    readBlock(raf, out, iStart, iEnd);
   	} else if (reportType.trim().equals("D")) {
   		out.println(detailTableHeader);
        readBlock(raf, out, start, end);
   	}
   	out.println("</table>");
   	if (epilog != null) out.println(epilog);
   	if (writingToExcel && byteArrayOS != null) {
   		out.flush(); //push buffered output into the byte array
   		byte[] excelBytes = byteArrayOS.toByteArray();
   		byteArrayOS.close();
   		byteArrayOS = null;
   	    HttpServletRequest request = getRequest();
  	    HttpServletResponse response = getResponse();
  	    if (request != null && response != null) {
  	      request.setAttribute("com.ralnoro.apps.tfm.fdbtable.tbeans.expandablereport.excelContentBytes", excelBytes);
   		  RequestDispatcher rd = request.getRequestDispatcher(getWriteToExcelServletPath());
   		  try {
   	        rd.forward(request, response);
   		  } catch (ServletException se) {
   		  	throw new IOException(se.getMessage());	
     	  }
   	    }  		
   	}
  }
}
