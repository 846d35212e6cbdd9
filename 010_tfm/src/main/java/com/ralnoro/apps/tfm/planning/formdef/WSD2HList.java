/*
 * Parses a tagged text format into an HList, one item per line, with nested lists opened by L:
 * tags and closed by /L: tags. makeList is the parser: the public constructor runs it on one file
 * and prints the result, while main runs it on each argument file, serializes the HList, builds a
 * FormDefinition through FormDefinitionFactory and serializes that and its FormDef. startTimer and
 * endTimer share the static startTime, so each endTimer reports the time since the most recent
 * startTimer.
 */
package com.ralnoro.apps.tfm.planning.formdef;

import com.ralnoro.MissingValues;
import com.ralnoro.collection.hlist.HList;
import com.ralnoro.text.Message;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

/**
 * Reads tagged list files into an HList
 */
public class WSD2HList {

    static Category       cat       = Category.getInstance("formdef.WSD2HList");

    /**
     * RB.getStringResource joins this prefix and the key, so messages are looked up as, for
     * example, WSD2HList.error.fileIO.txt.
     */
    public final static String RB_KEY = "WSD2HList.";
    
    static long startTime;
       
    private WSD2HList ()
    {
    }

    /**
     * A missing file is logged and the constructor returns with nothing printed; otherwise the
     * reader is closed in the finally block whether or not parsing throws.
     */
    public WSD2HList (String fromFileName)
    {
      FileReader fr = null;
      
      try {
        fr = new FileReader(fromFileName);
      } catch (FileNotFoundException fnfe) {
        String msg = RB.getStringResource(RB_KEY, "error.fileNotFound.txt" );
        Message message = new Message( msg, fromFileName );
        cat.error(message.toString(), fnfe);
        return;
      }
      
      BufferedReader br = new BufferedReader(fr);

      HList list;
      try {
        list = makeList(br);
      } finally {
        try {
          br.close();
        } catch (IOException ioe) {
          cat.error(RB.getStringResource(RB_KEY,"error.fileIO.txt"),ioe);
        }
      }

      // makeList returns null on any malformed line, and printing is skipped then.
      if (list != null) {
        list.print(null, "Applet",1, false); 
      }
    }   

    private static void endTimer(String string){
        long finalTime = System.currentTimeMillis();
      System.out.println(string+" time = "+(finalTime-startTime));
    }
    
    /**
     * For argument i it writes t1_i.ser, t_All_i.ser and t_formDef_i.ser in the working directory,
     * overwriting earlier files; exceptions are not caught, so a missing input file ends the run.
     */
    public static void main(String[] args) throws Exception {
        for(int i=0; i<args.length; i++) {

          System.out.println("\n arg " + (i + 1));

          startTimer();
          FileReader fr = new FileReader(args[i]);
          BufferedReader br = new BufferedReader(fr);
          HList listItem = makeList(br);
          br.close();
          endTimer("read list "+args[i]);
    
          startTimer();
          FileOutputStream ostream = new FileOutputStream("t1_"+i+".ser");
          ObjectOutputStream p = new ObjectOutputStream(ostream); 
          p.writeObject(listItem);
          p.flush();
          ostream.close();
          endTimer("write HList form   t1_"+i+".ser ");
          
          startTimer();
          FormDefinitionFactory fg = new FormDefinitionFactory();
              // get a new Form from the HList
          FormDefinition wsdForm = fg.newFormDefinition(listItem);
          endTimer("process form");
          
          startTimer();
          FileOutputStream ostream1 = new FileOutputStream("t_All_"+i+".ser");
          ObjectOutputStream p1 = new ObjectOutputStream(ostream1); 
          p1.writeObject(wsdForm);
          p1.flush();
          ostream1.close();
          endTimer("write wsdForm      t_All_"+i+".ser ");

          startTimer();
          FormDef formDef = wsdForm.getFormDef();
          FileOutputStream ostream2 = new FileOutputStream("t_formDef_"+i+".ser");
          ObjectOutputStream p2 = new ObjectOutputStream(ostream2); 
          p2.writeObject(formDef);
          p2.flush();
          ostream2.close();
          endTimer("write form No GB   t_formDef_"+i+".ser ");

        }
    }

    /**
     * Reads lines until end of input or a /L: line and returns the list built so far; an L: tag
     * recurses on the same reader, so each nested call consumes lines up to its own closing line.
     * A malformed line logs a warning and returns null, and a null from a nested call is passed
     * up, so one bad line fails the whole parse. An IOException is logged and the partial list is
     * returned.
     */
    public static com.ralnoro.collection.hlist.HList makeList(BufferedReader br) {
        int locLessThan;
        int locGreaterThan;
        int locAmpersand;

        HList list = new HList();
     
        try {
          String line = br.readLine();
          while (line != null) {
            if (line.startsWith("/*")) {
              line = br.readLine();
              continue;
            }
            int idx = 0;
            // Only spaces are stripped, not tabs; an empty or all-space line falls to the else
            // branch below and is skipped.
            while (idx < line.length() && line.charAt(idx) == ' ') {
              idx++;
            }
            if (idx < line.length()) {
              line = line.substring(idx);
              // With the delimiters returned as tokens, <C:TITLE>Sales</C:TITLE> splits into <,
              // C:TITLE, >, Sales, <, /C:TITLE, >, so the tag name is the second token and the
              // value the fourth.
              StringTokenizer st = new StringTokenizer(line, "<>", true);
              if (st == null || st.countTokens() < 3) {
                String msg = RB.getStringResource(RB_KEY, "error.wrong.num.tokens.txt" );
                Message message = new Message( msg, line );
                cat.warn( message.toString() );
                return null;
               }
               String leftTok = st.nextToken();
               String name = st.nextToken();
               String rightTok = st.nextToken();
              // The nested list is added under the tag name without its L: prefix; any text after
              // the opening tag on this line is ignored.
              if (name.startsWith("L:") ) {
                HList innerList = makeList(br);
                if (innerList == null) {
                  return null;
                }
                list.addItem(innerList, -1, name.substring(2));
                line = br.readLine();
                continue;
              } else
              if (name.startsWith("/L:") ) {
                return list;
              } 
               
               
              String value = st.hasMoreTokens() ? st.nextToken() : null;
              if(value == null) {
                  String msg = RB.getStringResource(RB_KEY, "error.missing.value.token.txt" );
                  Message message = new Message( msg, line );
                  cat.warn( message.toString() );
                  return null;
               }
               
             if(name.startsWith("C:") ) {
             // decode &amp;, &lt; and &gt; until none are left
             locLessThan = 0;
             locAmpersand = 0;
             locGreaterThan = 0;
             // The zero start forces a first pass; the loop ends only when all three searches
             // return -1, a sum of -3. Since decoding repeats, "&amp;lt;" ends as "<", not "&lt;".
             while(locLessThan+locAmpersand+locGreaterThan>-3) {
              locAmpersand = value.indexOf("&amp;");
              if(locAmpersand > -1) {
                // 5 and 4 below are the lengths of "&amp;" and of "&lt;" or "&gt;".
                value = value.substring(0,locAmpersand) + "&" + value.substring(locAmpersand+5);
              }
              locLessThan = value.indexOf("&lt;");
              if(locLessThan > -1) {
                value = value.substring(0,locLessThan) + "<" + value.substring(locLessThan+4);
              }
              locGreaterThan = value.indexOf("&gt;");
              if(locGreaterThan > -1) {
                value = value.substring(0,locGreaterThan) + ">" + value.substring(locGreaterThan+4);
              }
           }
             // Names lose their two-character type prefix, so C:TITLE is stored as TITLE.
             list.addItem(value, -1, name.substring(2));
             } else if(name.startsWith("N:") ) {
                 // A value of exactly "." is stored as MissingValues.Dot; any other value must
                 // parse with Double.valueOf, such as 12.5 or 1e3, or the whole parse returns
                 // null.
                 if(value.equals(".")) {
                   list.addItem(MissingValues.Dot, -1, name.substring(2));
                 } else {
             
                   try {
                     Double dv = Double.valueOf(value);
                     list.addItem(dv.doubleValue(), -1, name.substring(2));
                     
                   } catch(NumberFormatException nfe) {
                        String msg = RB.getStringResource(RB_KEY, "error.invalid.line.txt" );
                        Message message = new Message( msg, line );
                        cat.warn( message.toString(), nfe );
                     return null;
                   }
                 }
                 
             } else {
                // Only the C:, N:, L: and /L: prefixes are handled; any other tag name fails the
                // parse.
                String msg = RB.getStringResource(RB_KEY, "error.unknown.type.txt" );
                Message message = new Message( msg, line );
                cat.warn( message.toString() );
               return null;
             }
               
          // The closing tag's three tokens must follow the value, though their text is not
          // checked. A raw < or > inside a value would split it into extra tokens, which is why C:
          // values write them as &lt; and &gt;.
          leftTok = st.hasMoreTokens() ? st.nextToken() : null;
          if(leftTok == null) {
            String msg = RB.getStringResource(RB_KEY, "error.closing.id.txt" );
            Message message = new Message( msg, line );
            cat.warn( message.toString() );
            return null;
          }
          name = st.hasMoreTokens() ? st.nextToken() : null;
          if(name == null) {
            String msg = RB.getStringResource(RB_KEY, "error.closing.id.txt" );
            Message message = new Message( msg, line );
            cat.warn( message.toString() );
            return null;
          }
          rightTok = st.hasMoreTokens() ? st.nextToken() : null;
          if(rightTok == null) {
            String msg = RB.getStringResource(RB_KEY, "error.closing.id.txt" );
            Message message = new Message( msg, line );
            cat.warn( message.toString() );
            return null;
          }
          line = br.readLine();
        } else {
          line = br.readLine();
          continue;
        }
    
      }

     } catch (IOException ioe) {
        cat.error(RB.getStringResource(RB_KEY,"error.fileIO.txt"),ioe);
     }
     return list;
            
    }
    private static void startTimer(){
        startTime = System.currentTimeMillis();
    }
    
}
