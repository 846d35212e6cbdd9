/*
 * Builds a diagnostic report for a failed servlet request and mails it to the addresses configured
 * in the TFMContext. The constructor stores the request, response and throwable and reads the HTML
 * flag. It then runs log only when an SMTP host is configured, so the report is assembled and sent
 * during construction. log writes its sections in a fixed order into one in-memory PrintWriter
 * through addTitle, addMessage, writeException and writeTable, masking or suppressing sensitive
 * and bulky values, and sendMail turns that buffer into the mail body. The formatHTML flag, set
 * before log runs, decides the markup of every section and the MIME type of the mail.
 */
package com.ralnoro.apps.tfm.planning.servlet;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.Version;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.Mail;
import com.ralnoro.text.Message;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class ErrorReport {
   /**
    * Log4j category that receives the error when sending the report mail fails; it is shared by
    * all instances.
    */
   static Category cat = Category.getInstance("servlet.ErrorReport");
   /**
    * Resource-key prefix passed, together with "error.mailSendFailed.txt", when looking up the
    * text logged after a failed send.
    */
   public static final String RB_KEY = "ErrorReport.";

   /** The HTTP servlet request. */
   protected HttpServletRequest request;

   /** The HTTP servlet response. */
   protected HttpServletResponse response;

   /** The actual exception to report. */
   protected Throwable exception;

   /** The TFMContext. */
   protected TFMContext tfmContext;

   /** Default is no HTML. */
   protected boolean formatHTML;

   /** The current user. */
   protected String userName;

   /**
    * Creates a new error record.
    *
    * @param request The HTTP/S servlet request.
    * @param response The HTTP/S servlet response.
    * @param except The throwable to report.
    */
   public ErrorReport(TFMContext tfmc, HttpServletRequest request,
         HttpServletResponse response, Throwable except) {
      // The context must be non-null, because it is dereferenced right below and again inside log
      // and sendMail.
      this.tfmContext = tfmc;
      // The setters run before log because log reads request and exception, and every section
      // writer reads formatHTML. If log ran above them, the report would show nulls or use the
      // wrong format.
      setRequest(request);
      setResponse(response);
      setException(except);
      String flag = tfmContext.getProperty("use.html.formatted.email");
      // Only a property value equal to "true", in any case, turns on HTML. A missing property
      // leaves plain text, since equalsIgnoreCase with a null argument returns false.
      setFormatHTML("true".equalsIgnoreCase(flag));
      // A null, empty or all-blank host means mail is off, so the constructor returns before any
      // report text is built.
      String host = tfmContext.getProperty("smtp.host");
      if (host == null || "".equals(host.trim()))
         return;
      // Building and sending run synchronously inside the constructor, so the caller's thread
      // waits for the SMTP exchange. Mail failures are caught in sendMail and do not reach the
      // caller.
      log();
   }

   /**
    * Writes one paragraph: wrapped in P tags in HTML, or followed by a line holding a single space
    * as a spacer in plain text.
    */
   private void addMessage(PrintWriter pw, String message) {
      if(isFormatHTML()) {
         pw.println(new StringBuffer("<P>").append(message).append("</P>").toString());
      }
      else {
         pw.println(message);
         pw.println(" ");
      }
   }

   /**
    * Writes a section heading as an h2 followed by a horizontal rule in HTML, or as a plain line
    * followed by a one-space spacer line.
    */
   private void addTitle(PrintWriter pw, String title) {
      if (isFormatHTML()) {
         pw.println(new StringBuffer("<h2>").append(title).append("</h2>").toString());
         pw.println("<HR>");
      }
      else {
         pw.println(title);
         pw.println(" ");
      }
   }
   /**
    * Returns the exception.
    *
    * @return The throwable.
    */
   public Throwable getException() {
      return exception;
   }

   /**
    * Returns the request.
    *
    * @return The HTTP servlet request.
    */
   public HttpServletRequest getRequest() {
      return request;
   }

   /**
    * Returns the response.
    *
    * @return The HTTP servlet response.
    */
   public HttpServletResponse getResponse() {
      return response;
   }

   /**
    * Returns the user.
    *
    * @return The user name.
    */
   public String getUserName() {
      return userName;
   }

   /**
    * Returns TRUE if this record should be logged in HTML.
    *
    * @return TRUE if HTML; FALSE otherwise.
    */
   public boolean isFormatHTML() {
      return formatHTML;
   }

   /**
    * Logs the exception.
    */
   private void log() {
      // getSession with no argument returns the current session or creates one, so the
      // session-based lookups and the session section below always have a session to read.
      HttpSession session = request.getSession();
      // The report is assembled in memory. A PrintWriter over a stream encodes with the platform
      // default charset, and ByteArrayOutputStream.toString in sendMail decodes with that same
      // default.
      ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
      PrintWriter pw = new PrintWriter(tmpStream);

      // Add start message.
      addTitle(pw, LR.getMessageString("ErrorReport.message.title.txt"));
      // Message.format substitutes the product's long name into the localized introduction text.
      addMessage(pw, Message.format(LR.getMessageString("ErrorReport.message.txt"),
      LR.getPresentationString("long.product.txt")));
      // Add exception.
      writeException(pw, LR.getMessageString("ErrorReport.exception.title.txt"));

      // Add version.
      Hashtable entries = new Hashtable();
      // Version and build date come from Version; these two keys are fixed English labels, not
      // resource strings.
      entries.put("Version", Version.getVersion());
      entries.put("Build Date", Version.getBuildDate());
      writeTable(pw, Message.format(LR.getMessageString("ErrorReport.version.title.txt"), LR.getPresentationString("long.product.txt")), entries);

      // Add user information.
      User user = tfmContext.getUsers().getUserWithSession(session.getId());
      // The user section appears only when a user is registered under this session's id; otherwise
      // the report has no user table at all.
      if(user != null) {
         entries = new Hashtable();
         entries.put("id", user.getID());
         String fullName = user.getFullName();
         if(fullName != null)
            entries.put("fullname", fullName);
         String clientHost = user.getClientHost();
         // The client host stored on the user is preferred, and the request's remote address is
         // the fallback. The entry is left out only if both are null.
         if(clientHost == null)
            clientHost = request.getRemoteAddr();
         if(clientHost != null)
            entries.put("clienthost", clientHost);
         writeTable(pw, LR.getMessageString("ErrorReport.user.info.title.txt"), entries);
      }

      // Add request parameters.
      entries = new Hashtable();
      String name;
      String value;
      // The for-update clause stores each pair only after the body has run, so the "null" default
      // and the mask are applied before storage. The enumeration gives each parameter name once,
      // so no entry overwrites another.
      for(Enumeration enames = request.getParameterNames(); enames.hasMoreElements(); entries.put(name, value)) {
         name = (String)enames.nextElement();
         // Util.getText supplies the value, and a null result is recorded as the literal text
         // "null" so the row still shows.
         value = Util.getText(request, name, tfmContext);
         if(value == null)
            value = "null";
         // Mask every password field, including old, new and verify entries.
         if(name.toLowerCase().indexOf("password") != -1)
            value = "********";
      }

      // writeTable prints parameters sorted by name, not in request order.
      writeTable(pw, LR.getMessageString("ErrorReport.form.parameters.title.txt"), entries);

      // Add Header information.
      entries = new Hashtable();
      // This loop uses the same put-after-body pattern as the parameter loop. getHeader returns
      // only the first value of a header sent more than once, so later values of a repeated header
      // are not captured.
      for(Enumeration enames = request.getHeaderNames(); enames.hasMoreElements(); entries.put(name, value)) {
         name = (String)enames.nextElement();
         value = request.getHeader(name);
         if(value == null)
            value = "null";
         // Headers are masked when the name is exactly "password", "authorization" or "cookie", ignoring case.
         if(name.equalsIgnoreCase("password") || name.equalsIgnoreCase("authorization") || name.equalsIgnoreCase("cookie"))
            value = "********";
      }

      writeTable(pw, LR.getMessageString("ErrorReport.request.headers.title.txt"), entries);

      // Add session information.
      entries = new Hashtable();
      // Creation and last-access times are epoch milliseconds turned into Date text in the
      // server's default time zone. Their labels are localized keys, unlike the raw attribute
      // names added by the loop.
      entries.put(LR.getMessageString("ErrorReport.session.create.time.txt"), String.valueOf(new Date(session.getCreationTime())));
      entries.put(LR.getMessageString("ErrorReport.session.id.txt"), session.getId());
      entries.put(LR.getMessageString("ErrorReport.session.last.accessed.time.txt"), String.valueOf(new Date(session.getLastAccessedTime())));
      // All entries share one table, so an attribute whose name equals one of the three label
      // strings replaces that time or id entry.
      for(Enumeration enames = session.getAttributeNames(); enames.hasMoreElements(); entries.put(name, value)) {
         name = (String)enames.nextElement();
         // The shown value is whatever the stored object's toString returns, so its content
         // depends on each attribute's class.
         value = session.getAttribute(name).toString();
         // The checks form one else-if chain, so the first match wins. Names are compared
         // case-sensitively except "password". The listed names match Keys constants such as
         // STATUS_CHOICEBOX, PROCESS_TABLE, USER_DETAIL_TABLE and ORGANIZATION_LIST, so a new
         // session key holding bulky data is printed in full until a branch naming it is added
         // here.
         if(value == null)
            value = "null";
         // Suppress certain session values with large object data.
         else
         if(name.equals("table"))
            value = "** suppressed **";
         else
         if(name.equalsIgnoreCase("password"))
            value = "********";
         else
         if(name.equals("form.display.template.choicebox"))
            value = "** suppressed **";
         else
            if(name.equals("status"))
               value = "** suppressed **";
            else
               if(name.equals("cycle"))
                  value = "** suppressed **";
               else
                  if(name.equals("process"))
                     value = "** suppressed **";
                  else
                     if(name.equals("completion"))
                        value = "** suppressed **";
                     else
                        if(name.equals("orglist"))
                           value = "** suppressed **";
                        else
                           if(name.equals("adapprovercycle"))
                              value = "** suppressed **";
                           else
                              if(name.equals("adapproverprocess"))
                                 value = "** suppressed **";
                              else
                                 if(name.equals("adapproverorg"))
                                    value = "** suppressed **";
                                 else
                                    if(name.equals("addorglist"))
                                       value = "** suppressed **";
                                    else
                                       if(name.equals("adduserlist"))
                                          value = "** suppressed **";
                                       else
                                          if(name.equals("budadminlist"))
                                             value = "** suppressed **";
                                          else
                                             if(name.equals("bv_form"))
                                                value = "** suppressed **";
                                             else
                                                if(name.equals("bv_formEntry"))
                                                   value = "** suppressed **";
                                                else
                                                   if(name.equals("bv_planAdmin"))
                                                      value = "** suppressed **";
                                                   else
                                                      if(name.equals("bv_sysAdmin"))
                                                         value = "** suppressed **";
                                                      else
                                                         if(name.equals("theme"))
                                                            value = "** suppressed **";
                                                         else
                                                            if(name.equals("help.choice"))
                                                               value = "** suppressed **";
                                                            else
                                                               if(name.equals("language"))
                                                                  value = "** suppressed **";
                                                               else
                                                                  if(name.equals("font"))
                                                                     value = "** suppressed **";
                                                                  else
                                                                     if(name.equals("autosave"))
                                                                        value = "** suppressed **";
                                                                     else
                                                                        if(name.equals("autocalc"))
                                                                           value = "** suppressed **";
                                                                        else
                                                                           if(name.equals("rowLabels"))
                                                                              value = "** suppressed **";
                                                                           else
                                                                              if(name.equals("columnLabels"))
                                                                                 value = "** suppressed **";
                                                                              else
                                                                                 if(name.equals("navigation"))
                                                                                    value = "** suppressed **";
                                                                                 else
                                                                                    if(name.equals("shownotes"))
                                                                                       value = "** suppressed **";
                                                                                    else
                                                                                       if(name.equals("asenabled"))
                                                                                          value = "** suppressed **";
                                                                                       else
                                                                                          if(name.equals("useselected"))
                                                                                             value = "** suppressed **";
                                                                                          else
                                                                                             if(name.equals("processtable"))
                                                                                                value = "** suppressed **";
                                                                                             else
                                                                                                if(name.equals("approverdatatable"))
                                                                                                   value = "** suppressed **";
                                                                                                else
                                                                                                   if(name.equals("addfinaltable"))
                                                                                                      value = "** suppressed **";
                                                                                                   else
                                                                                                      if(name.equals("addsequencetable"))
                                                                                                         value = "** suppressed **";
                                                                                                      else
                                                                                                         if(name.equals("udetailmodel"))
                                                                                                            value = "** suppressed **";
                                                                                                         else
                                                                                                            if(name.equals("tfm.planning.groupList"))
                                                                                                               value = "** suppressed **";
                                                                                                            else
                                                                                                               if(name.equals("addneworglist"))
                                                                                                                  value = "** suppressed **";
                                                                                                               else
                                                                                                                  if(name.equals("tfm.planning.organizationList"))
                                                                                                                     value = "** suppressed **";
                                                                                                                  else
                                                                                                                     if(name.equals("tfm.planning.organizationListIDs"))
                                                                                                                        value = "** suppressed **";
                                                                                                                     else
                                                                                                                        if(name.equals("tfm.planning.organizationListNames"))
                                                                                                                           value = "** suppressed **";
                                                                                                                        else
                                                                                                                           if(name.equals("tfm.planning.userOrganizationListIDs"))
                                                                                                                              value = "** suppressed **";
                                                                                                                           else
                                                                                                                              if(name.equals("tfm.planning.userOrganizationListNames"))
                                                                                                                                 value = "** suppressed **";
      }

      // The session table carries the three fixed entries plus every attribute, masked or
      // suppressed as above.
      writeTable(pw, LR.getMessageString("ErrorReport.session.information.title.txt"), entries);

      // Add system properties.
      entries = new Hashtable();
      // propertyNames also lists names that exist only in default properties, and getProperty
      // resolves those defaults, so each listed name gets its effective value.
      for(Enumeration enames = System.getProperties().propertyNames(); enames.hasMoreElements(); entries.put(name, value)) {
         name = (String)enames.nextElement();
         value = System.getProperty(name);
         if(value == null)
            value = "null";
         // Only a property named exactly "password", in any case, is masked; every other property
         // value is written as it is.
         if(name.equalsIgnoreCase("password"))
            value = "********";
      }

      writeTable(pw, LR.getMessageString("ErrorReport.system.properties.title.txt"), entries);
      // close flushes the writer's internal buffer into tmpStream. Without it, the body handed to
      // sendMail could be cut short or empty.
      pw.close();
      sendMail(tmpStream);

   }

   /**
    * Sends the error report to the notification addresses.
    * 
    * This method reads the list of email addresses from the context
    * properties and sends this data as the body of an email message.
    * 
    * @param message The error message.
    */
   private void sendMail(ByteArrayOutputStream message) {
      // Any exception while configuring or sending the mail is caught below and logged. A report
      // that cannot be mailed is therefore lost, but the request that failed sees no further error
      // from this class.
      try {
         Mail mail = new Mail();
         String host = tfmContext.getProperty("smtp.host");
         // The address property is passed to Mail.setTo unchanged as one string.
         String toList = tfmContext.getProperty("error.notification.addresses");
         String from = tfmContext.getProperty("admin.name");
         // email.charset falls back to UTF-8 when unset. It is the charset handed to Mail,
         // separate from the platform charset used to build the body bytes.
         String charset = tfmContext.getProperty("email.charset", "UTF-8");
         mail.setCharset(charset);
         mail.setTo(toList);
         mail.setFrom(from);
         mail.setSubject(Message.format(LR.getMessageString("ErrorReport.message.subject.txt"), LR.getPresentationString("long.product.txt")));
         // The MIME type follows the same flag that chose the markup, so HTML reports go out as
         // text/html and plain ones as text/plain.
         if (isFormatHTML()) {
            mail.setMessageType("text/html");
         }
         else {
            mail.setMessageType("text/plain");
         } 
         // toString decodes the buffered bytes with the platform default charset, matching how the
         // PrintWriter in log encoded them.
         mail.setMessage(message.toString());
         mail.setSMTPHost(host);
         mail.send();
      }
      catch (Exception e) { cat.error(RB.getStringResource(RB_KEY, "error.mailSendFailed.txt"), e); }
   }

   /**
    * Sets the exception.
    *
    * @param e The throwable.
    */
   public void setException(Throwable e) {
      // Setting the exception after construction sends nothing new, because the report was already
      // built and mailed inside the constructor when a host was set.
      exception = e;
   }

   /**
    * Sets the format of the error report.
    *
    * @param flag Set to TRUE for HTML formatting; FALSE for no HTML formatting.
    */
   public void setFormatHTML(boolean flag) {
      // Changing the format after construction has no effect on a report already sent, since log
      // runs only from the constructor.
      formatHTML = flag;
   }

   /**
    * Sets the request.
    *
    * @param req The HTTP/S servlet request.
    */
   public void setRequest(HttpServletRequest req) {
      request = req;
   }

   /**
    * Sets the response.
    *
    * @param resp The HTTP/S servlet response.
    */
   public void setResponse(HttpServletResponse resp) {
      response = resp;
   }

   /**
    * Sets the user.
    *
    * @param name The user name.
    */
   public void setUserName(String name) {
      userName = name;
   }

   /**
    * In HTML, the stack trace is first printed into a StringWriter so the whole text can be
    * escaped and wrapped in pre tags. In plain text, it is printed straight into the report
    * writer. A null exception is written as the word null in both formats.
    */
   private void writeException(PrintWriter pw, String title) {
      if (isFormatHTML()) {
         pw.println(new StringBuffer("<h3>").append(title).append("</h3>").toString());
         String str = "";
         pw.println("<pre>");
         if (exception == null)
            pw.print("null");
         else {
            StringWriter sw = new StringWriter();
            PrintWriter epw = new PrintWriter(sw);
            exception.printStackTrace(epw);
            // flush ensures the complete trace text is in the StringWriter before it is read.
            epw.flush();
            // Escaping keeps characters such as < in a message or generic type name from being
            // read as markup inside the pre block.
            pw.print(escapeHTML(sw.toString()));
         }
         pw.println("</pre>");
      }
      else {
         pw.println(title);
         pw.println(" ");
         if (exception == null)
            pw.println("null");
         else
            exception.printStackTrace(pw);
         pw.println(" ");
      }
   }
   /**
    * Renders one titled two-column HTML table of name and value rows sorted by name. This method
    * is package-private and is reached from writeTable when formatHTML is set.
    */
   void writeHTMLTable(PrintWriter pw, String title, Hashtable entries) {
      StringBuffer buffer = new StringBuffer();
      // The width attribute becomes WIDTH=80% once the separately appended percent sign and the
      // closing bracket follow.
      buffer.append("<TABLE BORDER=1 CELLPADDING=3 CELLSPACING=0 WIDTH=80");
      buffer.append('%');
      buffer.append(">");
      buffer.append("<TR>");
      buffer.append("<TD ALIGN=CENTER COLSPAN=2>");
      buffer.append("<FONT SIZE=+1><B>");
      buffer.append(title);
      buffer.append("</B></FONT>");
      buffer.append("</TD>");
      buffer.append("</TR>");
      if (entries.size() != 0) {
         // Keys are copied into an array because Hashtable enumeration order is unspecified;
         // sorting them gives a repeatable row order.
         String names[] = new String[entries.size()];
         Enumeration enames = entries.keys();
         int n = 0;
         while (enames.hasMoreElements())
            names[n++] = (String)enames.nextElement();
         // This is a quadratic exchange sort by String.compareTo, which is case-sensitive by
         // character code. For example, "Version" sorts before "clienthost" because 'V' (86) is
         // less than 'c' (99).
         for (int i = 0; i < n - 1; i++) {
            for (int j = i + 1; j < n; j++) {
               if (names[i].compareTo(names[j]) > 0) {
                  String temp = names[i];
                  names[i] = names[j];
                  names[j] = temp;
               }
            }
         }
         for (int i = 0; i < n; i++) {
            String name = names[i];
            String value = (String)entries.get(name);
            if (value == null)
               value = "";
            // An empty value becomes a non-breaking space so the cell still renders with its
            // border.
            if (value.equals(""))
               value = "&nbsp;";
            else {
               StringBuffer b = new StringBuffer();
               // Each character is escaped on its own, and a BR tag follows every semicolon. So
               // "a;b" becomes "a;<BR>b", and long semicolon-separated path lists wrap one element
               // per line.
               for (int j = 0; j < value.length(); j++) {
                  char c = value.charAt(j);
                  b.append(escapeHTML(String.valueOf(c)));
                  if (c == ';')
                     b.append("<BR>");
               }
               value = b.toString();
            }
            buffer.append("<TR>");
            buffer.append("<TD ALIGN=LEFT VALIGN=TOP>");
            // Names are escaped as well, since parameter and header names come straight from the
            // request.
            buffer.append(escapeHTML(name));
            buffer.append("</TD>");
            buffer.append("<TD ALIGN=LEFT VALIGN=TOP>");
            buffer.append(value);
            buffer.append("</TD>");
            buffer.append("</TR>");
         }
      }
      else {
         // An empty table still shows its title, with a single None row beneath it.
         buffer.append("<TR><TD ALIGN=CENTER COLSPAN=2>None</TD></TR>");
      } 
      // The trailing P separates this table from the next section.
      buffer.append("</TABLE><P>");
      pw.println(buffer.toString());
   }
   /**
    * Replaces the five HTML-special characters with entities and copies every other character;
    * null yields an empty string. For example, "a<b & c" becomes "a&lt;b &amp; c".
    */
   private static String escapeHTML(String s) {
      if (s == null)
         return "";
      StringBuffer b = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '&': b.append("&amp;"); break;
            case '"': b.append("&quot;"); break;
            case '\'': b.append("&#39;"); break;
            default: b.append(c);
         }
      }
      return b.toString();
   }
   /**
    * Sends a section to writeHTMLTable when formatHTML is set. Otherwise it renders plain text:
    * the title and a colon, then one name.....value line per entry in sorted order, or "None." for
    * an empty table.
    */
   private void writeTable(PrintWriter pw, String title, Hashtable entries) {
      if (!isFormatHTML()) {
         StringBuffer buffer = new StringBuffer();
         // Each plain-text section starts with a line-feed and carriage-return pair, which leaves
         // a gap before its title.
         buffer.append("\n\r");
         buffer.append(title);
         buffer.append(":\n\r");
         if (entries.size() != 0) {
            String names[] = new String[entries.size()];
            Enumeration enames = entries.keys();
            int n = 0;
            while (enames.hasMoreElements())
               names[n++] = (String)enames.nextElement();
            // This is the same name sort as in writeHTMLTable, so both formats list rows in one
            // order.
            for (int i = 0; i < n - 1; i++) {
               for (int j = i + 1; j < n; j++) {
                  if (names[i].compareTo(names[j]) > 0) {
                     String temp = names[i];
                     names[i] = names[j];
                     names[j] = temp;
                  }
               }
            }
            for (int i = 0; i < n; i++) {
               String name = names[i];
               String value = (String)entries.get(name);
               if (value == null)
                  value = "";
               buffer.append(name);
               buffer.append(".....");
               // For name "id" and value "42" the line reads id.....42; plain-text values are
               // written without escaping.
               buffer.append(new StringBuffer(String.valueOf(value)).append("\n").toString());
            }
         }
         else {
            buffer.append("None.");
         }
         pw.println(buffer.toString());
      }
      else {
         writeHTMLTable(pw, title, entries);
      }
   }
}
