package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.webreport.TOCInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

/**
 * The table of contents handed to the renderer's callers: a copy of a section's entry tree, each
 * entry with the page it leads to.
 */
class TOCEntryImpl implements TOCInterface
{
  private final String _label;

  private final int _pageNumber;

  private PageLocatorInterface _pageLocator;

  private TOCInterface[] _entries = new TOCInterface[0];

  TOCEntryImpl(String label, int pageNumber)
  {
    _label = label;
    _pageNumber = pageNumber;
  }

  /**
   * @return the entry of the section, holding the entries of its levels and pages
   */
  static TOCEntryImpl createTOCArray(SectionTableOfContents toc)
  {
    return create(toc, toc.getTopLevelEntry());
  }

  private static TOCEntryImpl create(SectionTableOfContents toc, TOCEntry entry)
  {
    TOCEntryImpl impl = new TOCEntryImpl(entry.getName(), entry.getPageNumber());
    impl._pageLocator = toc.getPageLocator(entry.getPageNumber());
    TOCEntry[] children = entry.getEntries();
    impl._entries = new TOCInterface[children.length];
    for (int i = 0; i < children.length; i++)
    {
      impl._entries[i] = create(toc, children[i]);
    }
    return impl;
  }

  public TOCInterface[] getEntries()
  {
    return _entries;
  }

  int getPageNumber()
  {
    return _pageNumber;
  }

  PageLocatorInterface getPageLocator()
  {
    return _pageLocator;
  }

  public String toString()
  {
    return _label;
  }
}
