package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

/**
 * The table of contents of one report section: its entry tree, its pages in order and the page
 * currently shown.
 */
public class SectionTableOfContents
{
  private final String _label;

  private final TOCEntry _topLevelEntry;

  private final TOCEntry[] _pages;

  private int _currentPageNumber;

  private SectionTableOfContents(String label, TOCEntry topLevelEntry, TOCEntry[] pages)
  {
    _label = label;
    _topLevelEntry = topLevelEntry;
    _pages = pages;
    _currentPageNumber = 0;
  }

  SectionTableOfContents(SectionTableOfContents toc)
  {
    this(toc._label, toc._topLevelEntry, toc._pages);
    _currentPageNumber = toc._currentPageNumber;
  }

  /**
   * Walks the section's by groups: each by group is one page, placed under the levels of its
   * leading by-group names. A section without by groups is a single page, the section entry.
   */
  static SectionTableOfContents processSection(ReportModelInterface rmi, int sectionIndex, String label,
      boolean okToProcess, SessionScopeManager ssm, ReportNavigation navigation) throws ReportNavigationException
  {
    SectionAbstraction section = SectionAbstraction.createSectionAbstraction(rmi, sectionIndex, label,
        okToProcess, ssm, navigation);
    TOCEntry top = section.getEntry();
    ByGroupAbstraction[] byGroups = section.getByGroups();
    TOCEntry[] pages;
    if (byGroups.length == 0)
    {
      pages = new TOCEntry[] { top };
    }
    else
    {
      pages = new TOCEntry[byGroups.length];
      for (int page = 0; page < byGroups.length; page++)
      {
        String[] names = byGroups[page].getNames();
        TOCEntry parent = top;
        for (int i = 0; i < names.length - 1; i++)
        {
          parent = parent.findOrAddLevel(names[i], page);
        }
        TOCEntry entry = byGroups[page].getEntry();
        entry.setPageNumber(page);
        parent.addEntry(entry);
        pages[page] = entry;
      }
    }
    return new SectionTableOfContents(label, top, pages);
  }

  final String getLabel()
  {
    return _label;
  }

  public final TOCEntry getTopLevelEntry()
  {
    return _topLevelEntry;
  }

  public final int getNumberPages()
  {
    return _pages.length;
  }

  /**
   * The page entry, or null for a page outside the section.
   */
  final TOCEntry getTOCEntry(int page)
  {
    return page >= 0 && page < _pages.length ? _pages[page] : null;
  }

  final int getCurrentPageNumber()
  {
    return _currentPageNumber;
  }

  final void setPageNumber(int page)
  {
    _currentPageNumber = page;
  }

  /**
   * @return the locator of the page, or null for a page outside the section
   */
  final PageLocatorInterface getPageLocator(int page)
  {
    TOCEntry entry = getTOCEntry(page);
    return null == entry || null == entry.getReportTarget() ? null : entry.getReportTarget().getPageLocator();
  }

  /**
   * True when the page is inside the section and its target still has a locator.
   */
  final boolean isSane(int page)
  {
    TOCEntry entry = getTOCEntry(page);
    return null != entry && null != entry.getReportTarget() && entry.getReportTarget().isSane();
  }

  final boolean isCurrentPageMissing()
  {
    return getPageLocator(_currentPageNumber) instanceof ReportNavigation.DummyPageLocator;
  }

  /**
   * One name per page: the 1-based page number, then the section label and the page's by-group
   * names joined by "->", e.g. "3:Sales->East".
   */
  final String[] getPageNames()
  {
    String[] names = new String[_pages.length];
    for (int page = 0; page < _pages.length; page++)
    {
      StringBuilder path = new StringBuilder();
      for (TOCEntry entry = _pages[page]; null != entry; entry = entry.getParent())
      {
        path.insert(0, entry.getName());
        if (null != entry.getParent())
        {
          path.insert(0, "->");
        }
      }
      names[page] = (page + 1) + ":" + path;
    }
    return names;
  }
}
