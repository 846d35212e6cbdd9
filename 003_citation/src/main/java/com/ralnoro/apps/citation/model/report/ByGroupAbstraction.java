/*
 * Collects the by-group names for one report target and links each abstraction to its neighbours
 * in a doubly linked chain. Blank names are stored as MissingName entries. processMissingNames
 * trims trailing missing names unless a neighbour shares the same leading names. getNames then
 * freezes the list into a string array, and getEntry uses that array to build a table-of-contents
 * entry.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

final class ByGroupAbstraction
{
  private String[] _names = null;

  /**
   * Names collected by addName; set to null once getNames freezes them into _names, after which
   * addName throws IllegalStateException.
   */
  private LinkedList _nameList;

  private ReportTarget _target;

  /**
   * Neighbours in the chain, wired by link; matchesAdjacentByGroup reads their name lists.
   */
  private ByGroupAbstraction _previous;

  private ByGroupAbstraction _next;

  ByGroupAbstraction(ReportTarget target)
  {
    _nameList = new LinkedList();
    _target = target;
    _previous = null;
    _next = null;
  }

  final void addName(String name) throws IllegalStateException
  {
    if (null == _nameList)
    {
      throw new IllegalStateException();
    }
    _nameList.add(makeByGroupName(name));
  }

  /**
   * Uses the last, innermost name as the entry label; like getNames, it freezes the list.
   */
  final TOCEntry getEntry()
  {
    getNames();
    return new TOCEntry(_names[_names.length - 1], _target);
  }

  /**
   * Converts the list once and caches the result: an empty list becomes the single name "_", and
   * MissingName entries become the localized missing text through toString.
   */
  final String[] getNames()
  {
    if (null == _names)
    {
      if (_nameList.size() == 0)
      {
        _nameList.add("_");
      }
      _names = new String[_nameList.size()];
      Iterator it = _nameList.iterator();
      for (int i = 0; i < _names.length; i++)
      {
        _names[i] = it.next().toString();
      }
      _nameList.clear();
      _nameList = null;
    }
    return _names;
  }

  /**
   * A null argument leaves this abstraction unlinked but still returns it, so calls can be
   * chained.
   */
  final ByGroupAbstraction link(
      ByGroupAbstraction previousByGroupAbstraction)
  {
    if (null != previousByGroupAbstraction)
    {
      _previous = previousByGroupAbstraction;
      previousByGroupAbstraction._next = this;
    }
    return this;
  }

  /**
   * Walks from this abstraction back through _previous to the head, so a call on the last
   * abstraction trims every one. It must run before getNames freezes any abstraction in the chain,
   * because trimming and matching read _nameList.
   */
  final void processMissingNames()
  {
    List absList = new ArrayList();
    ByGroupAbstraction abs = this;
    while (null != abs)
    {
      absList.add(abs);
      abs = abs._previous;
    }
    Iterator it = absList.iterator();
    while (it.hasNext())
    {
      abs = (ByGroupAbstraction) it.next();
      abs.removeMissingNameElements();
    }
  }

  private void removeMissingNameElements()
  {
    if (_nameList.size() == 0)
    {
      return;
    }
    // Removes trailing MissingName entries one at a time; for example [A, missing, missing] with
    // no matching neighbour ends as [A].
    while (_nameList.getLast() instanceof MissingName)
    {
      // trailing missing names are kept when a neighbouring by-group has the
      // same leading names
      if (matchesAdjacentByGroup(_next) || matchesAdjacentByGroup(_previous))
      {
        return;
      }
      _nameList.removeLast();
      if (_nameList.size() == 0)
      {
        return;
      }
    }
  }

  /**
   * Compares all entries except the last: both iterators start before lastIndex and walk
   * backwards. Example: [A, missing] matches [A, B], since both have size 2 and index 0 is A in
   * each; lists of different size never match.
   */
  private boolean matchesAdjacentByGroup(ByGroupAbstraction adjacentByGroup)
  {
    if (null == adjacentByGroup)
    {
      return false;
    }

    if (_nameList.size() != adjacentByGroup._nameList.size())
    {
      return false;
    }
    int lastIndex = _nameList.size() - 1;
    ListIterator thisByGroupLi = _nameList.listIterator(lastIndex);
    ListIterator adjByGroupLi = adjacentByGroup._nameList.listIterator(lastIndex);
    while (thisByGroupLi.hasPrevious())
    {
      Object nameObj = thisByGroupLi.previous();
      Object adjObj = adjByGroupLi.previous();
      if (!nameObj.equals(adjObj))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Blank or whitespace-only names become MissingName; all others become trimmed ByGroupName
   * values.
   */
  private ByGroupName makeByGroupName(String aName)
  {
    return CommonUtils.isEmptyOrWhiteSpace(aName) ? new MissingName()
        : new ByGroupName(aName);
  }

  private class ByGroupName
  {
    private String _name;

    ByGroupName(String nameStr)
    {
      _name = nameStr.trim();
    }

    public boolean equals(Object obj)
    {
      if (null == obj)
      {
        return false;
      }
      if (this == obj)
      {
        return true;
      }
      // The exact class check keeps a MissingName from equalling a plain ByGroupName, while two
      // MissingName objects compare equal.
      if (obj.getClass() != getClass())
      {
        return false;
      }
      return _name.equals(((ByGroupName) obj)._name);
    }

    public int hashCode()
    {
      return _name.hashCode();
    }

    public String toString()
    {
      return _name;
    }
  }

  private class MissingName extends ByGroupName
  {
    MissingName()
    {
      super("");
    }

    public String toString()
    {
      return L10N.getThreadL10N().getString("wrs.model.report.missing.bygroup.txt");
    }
  }
}
