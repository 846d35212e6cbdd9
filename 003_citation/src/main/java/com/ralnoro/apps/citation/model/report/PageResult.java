package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;

/**
 * A pageResult contains a reference to a single HTML file.
 */
final class PageResult extends HTMLEditorKit.ParserCallback
{
    private static final DTD _dtd;
    private File _file;
    private Set<String> _images;
    private SessionScopeManager _sessionScopeManager;
    private String _pageName;
    
    /**
     * The DTD is loaded once for the class. If loading fails, the stack trace is printed and _dtd
     * stays null.
     */
    static
    {
        DTD dtd=null;
        try
        {
            dtd = DTD.getDTD("html32"); //$NON-NLS-1$
            // DTD.getElement creates the element when it is absent, so "img" is defined; the
            // return value is not needed.
            dtd.getElement("img"); //$NON-NLS-1$
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        _dtd=dtd;
    }
  
  /**
   * Construct a pageResult object that points
   * to this particular file handle and has this
   * particular page name.
   *
   * @param sessionScopeManager
   * @param pageFile
   *           File pointing to the HTML page that
   *           represents this pageResult
   * @param pageName
   *           the page's name, either as provided in the TOC,
   *           or a name that's suitable for the TOC.
   */
    PageResult(SessionScopeManager sessionScopeManager, File pageFile, String pageName)
    {
        _file=pageFile;
        _sessionScopeManager = sessionScopeManager;
        _pageName = pageName;
    }

    /**
     * Returns the page name, either as provided in the TOC,
     * or a name that's suitable for the TOC.
     * @return the page name, as provided in a TOCEntry object
     */
    final String getPageName()
    {
        return _pageName;
    }

    /**
     * Gets the location of the page.
     * @return the file of the page represented by this pageResult
     */
    final File getPageLocation()
    {
        return _file;
    }
  
    /**
     * Parses the page and collects the sources of its img tags.
     */
    final Set<String> getImages()
    {
        // Each call reparses the file into a fresh set. If the file cannot be opened, the previous
        // set is returned, or null on the first call.
        try (FileReader pageContentFileReader = new FileReader(_file))
        {
          _images = new HashSet<String>();
          // The final true makes the parser ignore any charset directive in the page.
          new DocumentParser(_dtd).parse(pageContentFileReader, this, true);
        }
        catch(Exception e)
        {
            // A parse failure is logged, and the images found so far are still returned.
            _sessionScopeManager.getLog(this).log(Log.WARN,e);
        }
        return _images;
    }

    /**
     * An img tag usually arrives as a simple tag, but start tags are scanned too.
     */
    @Override
    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attrib, int pos)
    {
        scanForImgTag(tag, attrib);
    }

    private void scanForImgTag(HTML.Tag tag, MutableAttributeSet attrib) {
        if (tag == HTML.Tag.IMG) {
            Object pat = attrib.getAttribute(HTML.Attribute.SRC);
            // img tags without src are skipped, duplicates collapse in the set, and values are
            // kept exactly as written in the page.
            if (pat!=null)
                _images.add(pat.toString());
        }
    }

    @Override
    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attrib, int pos)
    {
        scanForImgTag(tag, attrib);
    }

    @Override
    public String toString()
    {
        StringBuffer returnString = new StringBuffer();
        returnString.append("Name "+_pageName);
        try{
            // A failure to read the canonical path is reported in the text instead of being
            // thrown.
            returnString.append(" File "+_file.getCanonicalPath());
        }catch(IOException ioe){
            returnString.append(" ERROR ACCESSING FILE"+ioe);
        }
        return returnString.toString();
    }
}
