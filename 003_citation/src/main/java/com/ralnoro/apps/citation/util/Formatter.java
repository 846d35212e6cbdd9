package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.util.ChainedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

/**
 * This class provides a central place to format a few common objects.
 */
public class Formatter {


  private static final String NL="\n";

  /** 'Standard' indent string. */
  private static final String NLIndent="\n    ";

  /** Prefix to indent closing bracket. */
  private static final String CloseNLIndent="]"+NLIndent;

  /** Largest integer whose string form is cached by {@link #toString(int)}. */
  private static final int _maxCachedInt=100;


  /**
   * Creates a string that displays key information about a
   * {@link SessionContextInterface} object.
   *
   <p>The current implementation calls the following methods (and prints
   the results):</p>
   *
   *
   <ol>
   <li>{@link SessionContextInterface#getLogger()}</li>
   <li>{@link SessionContextInterface#getUserContext()}</li>
   <li>{@link SessionContextInterface#getRootSessionContext()}</li>
   </ol>
   *
   * @param sci {@link SessionContextInterface} object to format,
   *        can be <jk>null</jk>.
   * @return Text containing key information about the session context object.
   */
  public static String toString(final SessionContextInterface sci)
  {
    final StringBuffer b=new StringBuffer(500);
    try {
      b.append("SessionContextInterface toString[").append(sci);
      if (sci!=null) {
        b.append(CloseNLIndent).append("Its class is [").append(sci.getClass());
        b.append(CloseNLIndent).append("getLogger [").append(sci.getLogger());
        b.append(CloseNLIndent).append("getRootSessionContext [").append(sci.getRootSessionContext());
        b.append(CloseNLIndent).append("getUserContext [").append(sci.getUserContext());
      }
      b.append("]");
    } catch (Exception ex) {
      // Only the exception's toString is recorded here, unlike the other formatters, which add a
      // stack trace.
      b.append(NL).append("**").append(NL).append("** EXCEPTION IN toString(SessionContextInterface sc)")
          .append(NL).append("**  ").append(ex).append(NL).append("**").append(NL);
    }
    return b.toString();
  }

  /**
   * Creates a string that displays the content of a {@link UserContextInterface}
   * object.
   *
   <p>The current implementation calls the following methods (and prints
   the results):</p>
   *
   *
   <ol>
   <li>{@link UserContextInterface#getIdentities()}</li>
   <li>{@link UserContextInterface#getKey()}</li>
   <li>{@link UserContextInterface#getLogger()}</li>
   <li>{@link UserContextInterface#getName()}</li>
   <li>{@link UserContextInterface#getPrincipals()}</li>
   <li>{@link UserContextInterface#getPrivateCredentials()}</li>
   <li>{@link UserContextInterface#getRepositories()}</li>
   <li>{@link UserContextInterface#getSessionContext()}</li>
   <li>{@link UserContextInterface#getPerson()}</li>
   </ol>
   *
   * @param uci {@link UserContextInterface} object to format,
   *        can be <jk>null</jk>.
   * @return Text containing all information in the user context object.
   */
  public static String toString(final UserContextInterface uci)
  {
    final StringBuffer b=new StringBuffer(500);
    try {
      b.append("UserContextInterface toString[").append(uci);
      if (uci!=null) {
        b.append(CloseNLIndent).append("Its class is [").append(uci.getClass());
        b.append(CloseNLIndent).append("getIdentities [").append(uci.getIdentities());
        b.append(CloseNLIndent).append("getKey [").append(uci.getKey());
        b.append(CloseNLIndent).append("getLogger [").append(uci.getLogger());
        b.append(CloseNLIndent).append("getName [").append(uci.getName());
        b.append(CloseNLIndent).append("getPrincipals [").append(uci.getPrincipals());
        b.append(CloseNLIndent).append("getPrivateCredentials [").append(uci.getPrivateCredentials());
        b.append(CloseNLIndent).append("getRepositories [");
        // repositoriesToString handles a null or empty list itself, so no check is needed here.
        b.append(repositoriesToString(uci.getRepositories()));
        b.append(CloseNLIndent).append("getSessionContext [").append(uci.getSessionContext());

        final IdentityInterface person=uci.getPerson();
        // The nested call catches its own exceptions, so a failing person does not abort the rest
        // of this output.
        b.append(CloseNLIndent).append("getPerson ["); b.append(toString(person));
      }
      b.append("]");
    } catch (Exception ex) {
      b.append(NL).append("**").append(NL).append("** EXCEPTION IN toString(UserContextInterface uc)")
          .append(NL).append("**  ");
      // The full stack trace goes into the returned text, after whatever had already been
      // appended.
      CitationException.generateStackTrace(ex,b);
      b.append(NL).append("**").append(NL);
    }
    return b.toString();
  }

  /**
   * Helper method to convert the specified {@link IdentityInterface}
   * object to a string (via its toString() method) that displays all its
   * contents (groups, e-mail addresses, etc.)
   *
   <p>
   * If the specified object is an instance of {@link PersonInterface}, the
   * method prints summary information about the person:</p>
   *<ul>
   *<li>All e-mail addresses (if any).</li>
   *<li>All group memberships (if any).</li>
   *</ul>
   *
   * @param identity The {@link IdentityInterface} object to format and display,
   *        <jk>null</jk> is OK.
   * @return String containing the identity's summary information.
   */
  public static String toString(final IdentityInterface identity) {
    final StringBuffer b=new StringBuffer(200);
    try {
      b.append("IdentityInterface toString[").append(identity);
      if (identity!=null) {
        b.append(CloseNLIndent).append("Its class is [").append(identity.getClass());
        b.append(CloseNLIndent).append("getName [").append(identity.getName());

        if (identity instanceof PersonInterface) {
          final PersonInterface pi=(PersonInterface)identity;
          b.append(CloseNLIndent).append("Person data... getEmailAddresses [").append(pi.getEmailAddresses());
          final List identityGroups=pi.getIdentityGroups();
          // A null group list throws here and ends in the exception block below.
          b.append(CloseNLIndent).append("getIdentityGroups() returned ").append(identityGroups.size()).append(" groups:");
          int groupNumber=1;
          for (final Iterator i=identityGroups.iterator(); i.hasNext(); ) {
            final IdentityGroupInterface gi=(IdentityGroupInterface)i.next();
            b.append(NLIndent).append(groupNumber++).append(". name: ").append(gi.getName());
          }
        } else {
          b.append(identity);
        }
      }
      b.append("]");
    } catch (Exception ex) {
      b.append(NL).append("**").append(NL).append("** EXCEPTION IN toString(IdentityInterface identity)")
          .append(NL).append("**  ");
      CitationException.generateStackTrace(ex,b);
      b.append(NL).append("**").append(NL);
    }
    return b.toString();
  }



  /**
   * This method puts the request's attributes and parameters in a string.
   *
   * @param request - ServletRequest object
   * @return String containing the request's attributes.
   */
  public static String toString(final javax.servlet.ServletRequest request)
  {
    String cname;
    List elist;
    Object elem;

    StringBuffer s = new StringBuffer(500);
    try {
      // A request that is not an HttpServletRequest throws ClassCastException here; the catch
      // below then returns only the exception text.
      final javax.servlet.http.HttpServletRequest hreq =
          (javax.servlet.http.HttpServletRequest) request;
      s.append("getServletPath(").append(hreq.getServletPath()).
           append("),\n\t getContextPath(").append(hreq.getContextPath()).
           append("),\n\t getMethod(").append(hreq.getMethod()).
           append("),\n\t getPathInfo(").append(hreq.getPathInfo()).
           append("),\n\t getPathTranslated(").append(hreq.getPathTranslated()).
           append("),\n\t getQueryString(").append(hreq.getQueryString()).
           append("),\n\t getRemoteUser(").append(hreq.getRemoteUser()).
           append("),\n\t getRequestURI(").append(hreq.getRequestURI()).
           append("),\n\t getRequestURL(").append(hreq.getRequestURL()).
           append("),\n\t getUserPrincipal(").append(hreq.getUserPrincipal()).
           append("),\n\t isRequestedSessionIdValid(").append(hreq.isRequestedSessionIdValid()).
           append(")\n -- from ServletRequest --")
           .append("\n\t getCharacterEncoding(").append(request.getCharacterEncoding()).
           append("),\n\t getContentLength(").append(request.getContentLength()).
           append("),\n\t getContentType(").append(request.getContentType()).
           append("),\n\t getLocale(").append(request.getLocale()).
           append("),\n\t getProtocol(").append(request.getProtocol()).
           append("),\n\t getRemoteHost(").append(request.getRemoteHost()).
           append("),\n\t getRemoteAddr(").append(request.getRemoteAddr()).
           append("),\n\t getScheme(").append(request.getScheme()).
           append("),\n\t getServerName(").append(request.getServerName()).
           append("),\n\t Parameters (");
      // Parameter names are sorted, and each value is a String array; single values stay on the
      // name's line and multiple values are numbered from 0.
      addMapOfArrays(s, request.getParameterMap(), "\t\t","\t\t\t",0);
      s.append("),\n\t Attributes (");

      // Attribute names are sorted so that output order is stable between calls.
      elist = toSortedList(request.getAttributeNames());
      int attrNum=0;
      for (final Iterator i = elist.iterator(); i.hasNext(); ) {
        elem = i.next();
        cname = (String) elem;
        elem = request.getAttribute(cname);
        s.append("\n\t\t").append(++attrNum).append(". ").append(cname).append("\t").append(elem);
      }
      final Cookie[] cookies = hreq.getCookies();
      if (cookies != null) {
        final int len = cookies.length;
        if (len > 0) {
          s.append("),\n\t Cookies (");
          for (int ii = 0; ii < len; ii++) {
            s.append("\n\t").append(toString(cookies[ii]));
          }
        }
      }
      // Closes the Attributes section, or the Cookies section when at least one cookie was
      // present, since that section only opens for a non-empty array.
      s.append(")\n\n");
    } catch (RuntimeException ex) {
      s.append(NL).append("UNEXPECTED exception in dumpRequest:").append(NL);
      ChainedException.printStackTrace(ex,s,true);
    }
    return s.toString();
  }

  /**
   * Format a cookie's name, value, and path.
   *
   * @param cookie Cookie to be formatted, assumed to be valid (not null).
   * @return String containing the cookie's information.
   */
  public static String toString(final Cookie cookie)
  {
    final StringBuffer b=new StringBuffer(100);
    // cookie must not be null; the path is added only when it is non-empty.
    b.append("cookie ").append(cookie.getName()).append(" = ").append(cookie.getValue());
    final String path=cookie.getPath();
    if (CommonUtils.isNotEmpty(path)) {
      b.append(", cookiepath (").append(path).append(")");
    }
     return b.toString();
  }

  public static String toString(final Object[] array, String indent) {
      // Null and empty arrays both return "", so callers cannot tell them apart.
      if (array==null) { return ""; }

      final int max=array.length;
      if (max==0) { return ""; }

      if (indent==null) { indent=""; }

      // Guess at a good buffer size: 80 characters per array entry.
      final StringBuffer b=new StringBuffer(80 * max);
      try {
          for (int i=0; i<max; i++) {
              // Every entry starts on a new line with a zero-based index, so non-empty output
              // always begins with a newline.
              b.append(NL).append(indent).append(i).append(". ");
              b.append(array[i]);
          }
      } catch (RuntimeException ex) {
          b.append(NL).append("** UNEXPECTED EXCEPTION in toString() [").append(ex).append("]");
      }

      return b.toString();
  }

  public static String toCSVString(final Object[] objs) {
    final StringBuffer b=new StringBuffer(40*objs.length);
    for (int i=0; i<objs.length; i++) {
      b.append(objs[i]).append(',');
    }
    // Drops the trailing comma; {"a", "b"} gives "a,b", and an empty array gives "". objs must not
    // be null.
    if (b.length()>0) { b.setLength(b.length()-1); }
    return b.toString();
  }

  /**
   * Elements must be mutually comparable, as String attribute names are, or the sort throws.
   */
  private static List toSortedList(final Enumeration e)
  {
      final List l = new ArrayList();
      while (e.hasMoreElements()) {
          l.add(e.nextElement());
      }
      Collections.sort(l);
      return l;
  }

  private static void addMapOfArrays(final StringBuffer b, final Map m,
                                     final String keyIndent, final String valIndent,
                                     final int firstValueIndex) {
      try {
          final List keyList=new ArrayList(m.keySet());
          Collections.sort(keyList);
          for (final Iterator i=keyList.iterator(); i.hasNext(); ) {
              final Object obj=i.next();
              // Keys and values are assumed to be String and String[], as in a servlet parameter
              // map; anything else throws ClassCastException, caught below.
              final String key=(String)obj;
              final String[] values=(String[])m.get(obj); // assumes m is well formed...
              b.append(NL).append(keyIndent).append(key);
              // An empty values array falls into the else branch and prints the key with no values
              // under it.
              if (values.length==1) {
                  // Only one value: show it on the key's line.
                  b.append("\t");
                  // Any key containing "ssword" (case-sensitive) has every value replaced by
                  // "-suppressed-", both here and in the multi-value branch below.
                  if (key.indexOf("ssword")!=-1) { b.append("-suppressed-"); }
                  else { b.append(values[0]); }
              } else {
                  // More than one value: list each one.
                  int paramNum=firstValueIndex;
                  for (int vidx=0; vidx<values.length; vidx++) {
                      b.append(NL).append(valIndent).append(paramNum++).append(". ");
                      if (key.indexOf("ssword")!=-1) { b.append("-suppressed-"); }
                      else b.append(values[vidx]);
                  }
              }
          }
      } catch (RuntimeException ex) {
          b.append("Unexpected exception: ").append(ex);
      }
  }

  /**
   * Append the key/value pairs in the specified map to the specified string buffer.
   * @param b Buffer that will receive the map information.
   * @param m Map containing the data to format, assumed to be valid.
   * @param showKey if <tt>true</tt>, show key; if <tt>false</tt> show only values.
   * @param valueNum if 0 or more, display each value with a number
   *        starting with this number.
   * @param indent Each line will begin with this string; normally, this is
   *        either "" or a combination of space and/or tab characters.
   */
  public static void addMap(final StringBuffer b, final Map m,
                            final boolean showKey,
                            int valueNum,
                            final String indent) {
      try {
          final List keyList=new ArrayList(m.keySet());
          // Keys must be mutually comparable. A ClassCastException from the sort is caught below
          // before any entry is written.
          Collections.sort(keyList);

          for (final Iterator i=keyList.iterator(); i.hasNext(); ) {
              b.append('\n').append(indent);
              // A negative valueNum turns numbering off; otherwise each entry takes the next
              // number, e.g. 1, 2, 3.
              if (valueNum>=0) { b.append(valueNum++).append(". "); }
              final Object key=i.next();
              if (showKey) { b.append(key).append(" = "); }
              b.append(m.get(key));
          }
      } catch (RuntimeException ex) {
          b.append("Unexpected Exception displaying map: ").append(ex);
      }
  }

  /**
   Returns a string containing descriptions of the specified OMI repositories.
   @param repositories A list containing the repositories, can be <jk>null</jk>
          or empty.
   @return String containing formatted text describing the OMI repositories.
   */
  public static String repositoriesToString(final List repositories)
  {
    // Null and empty lists both get the same marker text.
    if (repositories==null || repositories.isEmpty()) {
      return "** NO REPOSITORIES **";
    }
    final int max=repositories.size();
    final StringBuffer msgs=new StringBuffer(200*max);

    // Repositories are numbered from 1, one per line, each indented by a tab.
    msgs.append(max).append(" repository(ies): ");
    final Iterator i=repositories.iterator();
    for (int reposNum=1; i.hasNext(); reposNum++) {
      msgs.append(NL).append('\t').append(reposNum).append(" - ");
      // Each repository gets its own try block, so one failing repository adds a FAILED note and
      // the loop goes on with the next.
      try {
        RepositoryInterface ri=(RepositoryInterface)i.next();
        msgs.append("Host (").append(ri.getHost()).
             append("), configured name (").append(ri.getISName());
        if (ri instanceof OMIRepositoryInterface) {
          OMIRepositoryInterface ori=(OMIRepositoryInterface)ri;
          String defaultRepName=ori.getDefaultRepositoryName();
          msgs.append("), default repos name (").append(defaultRepName);
          // defaultRepName must not be null here; a null value lands in this repository's catch
          // block.
          if (!defaultRepName.equals(ori.getISName())) {
            msgs.append(") *** NOTE *** Configured and default repository names differ !!!");
          }
        } else {
          msgs.append(") repos is NOT an OMI repos! (")
              .append(ri.getClass());
        }
        msgs.append(")\n\t    toString(").append(ri);
      } catch (Exception ex) {
        msgs.append("** This Repos FAILED (").append(ex).append(")");
      }
      // Appended on success and on failure alike; it closes whichever parenthesis the try block
      // left open.
      msgs.append(").");
    }
    return msgs.toString();
  }

  /**
   * Declared after _maxCachedInt and before the static block, so the array exists with 101 slots
   * when the loop fills it.
   */
  private static final String[] _intValues=new String[_maxCachedInt+1];
  static {
    for (int i=0; i<=_maxCachedInt; i++) {
      _intValues[i]=String.valueOf(i);
    }
  }
  /**
   Converts the specified integer to a string. If the value is in the
   range 0-100 (inclusive), the string value is one of 101 pre-constructed
   strings; otherwise, the string is generated via {@link String#valueOf(int)}.

   */
  public static String toString(final int val) {
    String s;
    // Values 0 to 100 return the same cached instance on every call; anything else, e.g. -1 or
    // 101, builds a new string.
    if (val>=0 && val<=_maxCachedInt) { s=_intValues[val]; }
    else { s=String.valueOf(val); }
    return s;
  }

  /**
   Creates a string displaying the contents of a servlet session.

   <p>Returns <b>" [Null HTTP Session]"</b> for a <i>null</i> session and
   <b>&quot;&quot;</b> for a stub session; otherwise the attribute
   information for the session is displayed according to the specified
   detail level.</p>

   @param s Session to be inspected, may be <i>null</i>
   @param detail <b>0</b> or <b>1</b> return only the number of attributes.
                 <b>2</b> also list the attribute names.
                 <b>3</b> or more: name + class + value of <b>all</b> attributes.

   @return The number of attributes in the session, possibly including the
   name, class, and/or contents of each one. If the session has been
   invalidated, the returned text may be empty.
*/
  public static String sessionContents(final HttpSession s, int detail)
  {
    // A stub session returns an empty string rather than a count.
    if (s==null) { return " [Null HTTP Session]"; }
    // If it's a stub session, just return.
    else if (s instanceof StubHttpSession) { return ""; }

    // Detail 0 or 1 yields only a short count line, so a small buffer is enough.
    final StringBuffer b=new StringBuffer(detail<=1 ? 50 : 1000);
    // An IllegalStateException, as thrown by an invalidated session, is swallowed, so the result
    // holds only what was appended before it, possibly nothing at all.
    try { // catch runtime exception thrown from Session Object
      // We'll get all of the entries, and sort them by name.
      final Map m=new TreeMap();
      for (final Enumeration names=s.getAttributeNames();
           names.hasMoreElements(); ) {
        final String name=(String)names.nextElement();
        final Object val=s.getAttribute(name);
        m.put(name,val);
      }

      b.append(" Session contains (").append(m.size()).append(") attributes");
      if (detail>1) {
        int count=0;
        int index=1;
        for (final Iterator iter=m.entrySet().iterator(); iter.hasNext();
             index++)
        {
          final Map.Entry e=(Map.Entry)iter.next();
          if (detail==2) {
            // For detail 2 the first name follows ": " and later names follow ", ", e.g. " Session
            // contains (2) attributes: a, b."
            if (count==0) { b.append(": "); count++; }
            else { b.append(", "); }
            b.append(e.getKey());
          } else {
            b.append("\n--- ").append(index).append("--- ").append(e.getKey());
            b.append(" [").append(e.getValue().getClass()).append("] [").append(e.getValue()).append("]");
          }
        }
      }
      b.append(".");
    } catch (java.lang.IllegalStateException ignoreContent) {
    } catch (java.lang.RuntimeException ignoreContent) {
      b.append("Unexpected: ").append(ignoreContent);
    }
    return b.toString();
  }


  /**
   * Converts specified integer to a string prepended with zeros
   * (according to number width desired).
   * @param i Integer to convert to string.
   * @param width Number of characters to make the string.
   * @return A string padded with zeros to at least length width.
   * @see #toString(int)
   */
  public static String toPaddedString(final int i, final int width) {
    final StringBuffer b=new StringBuffer(width);
    b.append(i);
    // Zeros are only added, never removed: toPaddedString(7, 3) gives "007", while
    // toPaddedString(1234, 2) gives "1234".
    while (b.length()<width) {
      b.insert(i<0 ? 1 : 0,'0');
    }
    return b.toString();
  }
}
