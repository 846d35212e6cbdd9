package com.ralnoro.apps.treader;

import java.util.Vector;

/**
 * Launch com.ralnoro.apps.treader with a default configuration file
 * specified.
 */
public class IOMReader {

    public static void main(String args[]) {
      // construct the new command line parameters
      Vector v = new Vector();
      Vector cfg = new Vector();

      if(args != null) {
          for(int i = 0; i < args.length; i++) {
              // look for -configfiles
              if(args[i].toUpperCase().startsWith("-CONFIGFILES=")) {
                 cfg.addElement(args[i].substring("-CONFIGFILES=".length()));
              }
              else if(args[i].toUpperCase().startsWith("-CONFIGFILES")) {
                 // read till we encounter a command parameter (starts with -)
                 i++;
                 while(i < args.length && !args[i].startsWith("-")) {
                     cfg.addElement(args[i++]);
                 }
                 // Stepping back one lets the loop's increment land on the parameter that ended
                 // the list, so that parameter is still processed.
                 i--;
              }
              else
                  v.addElement(args[i]);
          }
      }

      // add the config command to the command line
      // (force IOMReader config and treat passed as a part of configuration)
      cfg.insertElementAt("-ConfigFiles", 0);
      // For example, "-x -configfiles a.cfg -y" becomes "-x -y -ConfigFiles iomreader.cfg a.cfg".
      // iomreader.cfg always comes first among the config files.
      cfg.insertElementAt("iomreader.cfg", 1);

      // construct the new command line args
      args = new String[v.size() + cfg.size()];

      // Non-config arguments keep their order and come before the config list.
      for(int i = 0; i < args.length; i++) {
          if(i < v.size())
            args[i] = v.elementAt(i).toString();
          else
            args[i] = cfg.elementAt(i - v.size()).toString();
      }

      TransportReader.main(args);
    }
}
