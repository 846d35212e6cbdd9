/*
 * Holds the ordered by-group elements of a table, built from parallel arrays of ids, page-break
 * flags, levels, sorts and link flags, plus table-wide settings for labels, horizontal breaking
 * and style. The shorter constructors fill in defaults and pass down the chain to the full
 * constructor, which checks the arrays and builds one Element per non-null id. Callers then read
 * elements by index into that filtered list. They can attach measure lists afterwards by matching
 * break ids.
 */
package com.ralnoro.apps.citation.model.rom2.bygroups;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.report.models.Style;

import java.util.ArrayList;
import java.util.List;

public class ByGroupHelper {

    /**
     * Holds only Element instances, in input order with null ids dropped. It is filled once in the
     * full constructor.
     */
    private final List/*<Element>*/ _elements;
    private final boolean _showLabels;
    private final boolean _breakHorizontal;
    private final Style _style;

    public class Element {

        public Element ( String id, boolean pageBreak, Level level, String sort, boolean hasLink ) {
            this(id, pageBreak, level, sort, hasLink, null);          
        }
        
        /**
         * A null measures list becomes a new empty list, so an Element built here never starts
         * with null measures.
         */
        public Element ( String id, boolean pageBreak, Level level, String sort, boolean hasLink , List measures) {
            _id = id;
            _pageBreak = pageBreak;
            _level = level;
            _sort = sort;
            _hasLink = hasLink;
            if (null == measures) {
                _measures = new ArrayList();
            } else {
                _measures = measures;
            }            
        }
        public String getBreakId() {
            return _id;
        }
        public Level getLevel() {
            return _level;
        }
        public String getSort() {
            return _sort;
        }
        public boolean hasLink() {
            return _hasLink;
        }
        public boolean isPageBreak() {
            return _pageBreak;
        }
        public List getMeasures() {
            return _measures;
        }
        /**
         * Set the List of measures  
         * @param measures List of measure Data Items
         */
        void setMeasures(List measures) {
            _measures = measures;
        }
        

        private final String _id;
        private Level _level = null;
        private String _sort;
        private boolean _hasLink;
        private final boolean _pageBreak;
        private List /*<DataItem>*/ _measures;
    }

    private ByGroupHelper() {
        _elements = null;
        _showLabels = false;
        _breakHorizontal = false;
        _style = null;
    }

    public ByGroupHelper ( String[] ids ) {
        // Only ids are given, so every page-break flag is false and every level is null. A null
        // ids passes null arrays on, which makes the full constructor throw
        // IllegalArgumentException.
        this(ids, (null == ids) ? null : new boolean[ids.length], (null == ids) ? null : new Level[ids.length], null, null);
    }

    public ByGroupHelper ( String[] ids, boolean[] pageBreaks, Level[] level, String[] sorts,   boolean[] hasLink  ) {
        this(ids, pageBreaks, level,  sorts,  hasLink , false);
    }

	public ByGroupHelper ( String[] ids, boolean[] pageBreaks, Level[] level, String[] sorts, boolean[] hasLink , boolean showLabels ) {
        this(ids, pageBreaks, level, sorts, hasLink, showLabels, false);
	}

    public ByGroupHelper ( String[] ids, boolean[] pageBreaks, Level[] level,
        String[] sorts,   boolean[] hasLink , boolean showLabels , boolean breakHorizontal ) {
      // Style defaults to a new Style instance.
      this(ids, pageBreaks, level, sorts, hasLink, showLabels, breakHorizontal, new Style());
    }

    public ByGroupHelper ( String[] ids, boolean[] pageBreaks, Level[] level,
       String[] sorts,   boolean[] hasLink , boolean showLabels , boolean breakHorizontal, Style style ) {
        // Both ids and pageBreaks are required and must have the same length. The other arrays are
        // indexed by the same i.
        if ( null == ids || null == pageBreaks ) {
            throw new IllegalArgumentException();
        }
        if ( ids.length != pageBreaks.length ) {
            throw new IllegalArgumentException();
        }
        _elements = new ArrayList( ids.length );

        for ( int i = 0; i < ids.length; i++) {
			// Null ids are skipped. For example, ids {"a", null, "b"} gives two elements, and "b"
			// sits at index 1 even though its flags came from index 2.
			if (ids[i] != null) {
                // When sorts is null every sort is null, and when hasLink is null every link flag
                // is false.
                String sort = (null == sorts) ? null : sorts[i];
				_elements.add(new Element(ids[i], (null==pageBreaks)? false:pageBreaks[i], level[i], sort, (null==hasLink)? false : hasLink[i]));
			}
        }
        _showLabels = showLabels;
        _breakHorizontal = breakHorizontal;
        _style = style;
    }

    public int numberOfElements() {
        return _elements.size();
    }

    /**
     * The index counts positions in the filtered list, not in the constructor's arrays.
     */
    public Element getElement (int i) {
        return (Element) _elements.get(i);
    }

    /**
     * Element does not override equals, so this matches by identity and returns -1 for an element
     * not held here.
     */
    public int indexOf(Element element) {
        return this._elements.indexOf(element);
    }

    public boolean isBreakHorizontal() {
        return _breakHorizontal;
    }

    public boolean showLabels() {
        return _showLabels;
    }

    public Style getStyle() {
      return _style;
    }
    
    /**
     * Adds a collection of measures to the Element who's break id equals the input break id
     * @param breakId Break Id of the Element to add the measures to
     * @param measures Collection of measures to be added.
     */
    public void addMeasures(String breakId, List measures) {
        // Only the first element whose break id matches, ignoring case, gets the list. It replaces
        // that element's measures rather than appending to them, and nothing changes if no id
        // matches.
        for(int i = 0; i < _elements.size(); i++) {
            Element s = (Element) _elements.get(i);
            if(s.getBreakId().equalsIgnoreCase(breakId)) {
                s.setMeasures(measures);
                break;
            }
        }
        
    }

  public int getNumberOfByGroupsToCreate() {
    int count = 0;      
    // Counts only elements whose break id passes the CommonUtils.isEmptyOrWhiteSpace check. For
    // example, three elements where one id fails that check give 2.
    for ( int i = 0; i < numberOfElements(); i++ ) {
      Element element = getElement(i);
      if ( element != null ) {
        String breakID = element.getBreakId();
        if (!CommonUtils.isEmptyOrWhiteSpace(breakID))
          count++;
      }
    }
    return count;
  }
}
