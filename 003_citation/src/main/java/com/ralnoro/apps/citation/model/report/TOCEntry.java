package com.ralnoro.apps.citation.model.report;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a section's table of contents: the section itself, a by-group level, or a page.
 * Only entries with a target are pages that can be navigated to.
 */
public class TOCEntry
{
  private final String _name;

  private final ReportTarget _target;

  private TOCEntry _parent;

  private final List<TOCEntry> _entries = new ArrayList<TOCEntry>();

  private int _pageNumber;

  TOCEntry(String name, ReportTarget target)
  {
    _name = name;
    _target = target;
  }

  public final String getName()
  {
    return _name;
  }

  /**
   * The page of this entry inside its section; for a level without a target, its first page.
   */
  public final int getPageNumber()
  {
    return _pageNumber;
  }

  final void setPageNumber(int pageNumber)
  {
    _pageNumber = pageNumber;
  }

  public final boolean isNavigable()
  {
    return null != _target;
  }

  public final TOCEntry[] getEntries()
  {
    return _entries.toArray(new TOCEntry[_entries.size()]);
  }

  final TOCEntry getParent()
  {
    return _parent;
  }

  final ReportTarget getReportTarget()
  {
    return _target;
  }

  final void addEntry(TOCEntry child)
  {
    child._parent = this;
    _entries.add(child);
  }

  /**
   * Adjacent pages with the same leading by-group name share one level entry.
   */
  final TOCEntry findOrAddLevel(String name, int firstPage)
  {
    if (!_entries.isEmpty())
    {
      TOCEntry last = _entries.get(_entries.size() - 1);
      if (!last.isNavigable() && last._name.equals(name))
      {
        return last;
      }
    }
    TOCEntry level = new TOCEntry(name, null);
    level.setPageNumber(firstPage);
    addEntry(level);
    return level;
  }
}
