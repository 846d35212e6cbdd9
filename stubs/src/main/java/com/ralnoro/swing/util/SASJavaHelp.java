// Stand-in for the maker's class com.ralnoro.swing.util.SASJavaHelp: a thin JavaHelp wrapper. getHelpSet(name)
// loads the help set "name.hs" from the class path; showContext(id) shows that topic in the help viewer.
package com.ralnoro.swing.util;

import java.net.URL;
import javax.help.HelpBroker;
import javax.help.HelpSet;

public class SASJavaHelp {
    private HelpSet _helpSet;
    private HelpBroker _broker;

    public HelpSet getHelpSet(String name) {
        try {
            ClassLoader loader = SASJavaHelp.class.getClassLoader();
            URL url = HelpSet.findHelpSet(loader, name);
            if (url == null) {
                return null;
            }
            _helpSet = new HelpSet(loader, url);
            _broker = _helpSet.createHelpBroker();
            return _helpSet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showContext(String id) {
        if (_broker == null) {
            return;
        }
        if (id != null) {
            try {
                _broker.setCurrentID(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        _broker.setDisplayed(true);
    }
}
