// Stand-in for the maker's toolkit class com.ralnoro.atk.command.AtkHelpCmd: shows a help file. Its own run() is
// the applet path (the browser of the hosting page), which a desktop program does not have: it fails cleanly.
package com.ralnoro.atk.command;

public class AtkHelpCmd extends AtkCmd {
    private String _helpFile;

    public AtkHelpCmd() {
        setDescription("Help");
    }

    public String getHelpFile() {
        return _helpFile;
    }

    public void setHelpFile(String helpFile) {
        _helpFile = helpFile;
    }

    public void run() {
        setStatus(FAILED, "No applet context to show help file " + _helpFile);
    }
}
