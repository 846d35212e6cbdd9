package com.ralnoro.apps.citation.model.iq.data2.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Stores data selection information for a GraphElement, covering the roles
 * used by the supported chart types.
 */

public class GraphDataSettings
extends GraphElementDataSettings {
    

    /**
     * @return
     *  The list of DataItemBeans that are marked as hidden
     */
    public final List getHiddenItems() {
        // Created on first use, so this never returns null. Callers add to and remove from the
        // returned list directly, and those changes are the stored state.
        if(_hiddenItems == null) {
            _hiddenItems = new ArrayList();
        }
        return _hiddenItems;
    }


    /**
     * @param measures A list of DataItemBeans that represent measures to be used
     *   in the graph.
     */
    public void setMeasures(List measures) {
        // The list is kept as given, not copied. addMeasure, clearItems, deleteItems and
        // checkMeasures later add to or remove from it, so it must be modifiable. Null is allowed
        // and means no measures.
        _measures = measures;
    }

    /**
     * @return a list of DataItemBeans or null
     */
    public List getMeasures() {
        return _measures;
    }

    /**
     * Adds the measure to the end of the existing list. If the item
     * is already in the list, this method does nothing.
     * 
     * @param measure the measure to add
     */
    public void addMeasure(DataItemBean measure) {
        if(measure == null)
            return;
        if(_measures == null)
            _measures = new ArrayList();
        if(!_measures.contains(measure))
            _measures.add(measure);
    }


    /**
     * Like addMeasure but inserts at index 0, shifting the rest: [A, B] plus C gives [C, A, B].
     * Null is ignored, and an item already present keeps its current position.
     */
    public void addMeasureAtFront(DataItemBean measure) {
        if(measure == null)
            return;
        if(_measures == null)
            _measures = new ArrayList();
        if(!_measures.contains(measure))
            _measures.add(0, measure);
    }

    /**
     * Returns null both when no list exists and when the list is empty.
     */
    public DataItemBean getFirstMeasure() {
        if(_measures == null)
            return null;
        else if(_measures.size() < 1)
            return null;

        return (DataItemBean)_measures.get(0);
    }


    /**
     * Returns null unless at least two measures exist: with [A] the result is null, with [A, B, C]
     * it is B.
     */
    public DataItemBean getSecondMeasure() {
        if(_measures == null)
            return null;
        else if(_measures.size() < 2)
            return null;

        return (DataItemBean)_measures.get(1);
    }

    /**
     * @return true if this model references at least one measure
     */
    public boolean hasMeasure() {
        return (_measures != null && _measures.size() >= 1);
    }


    /**
     * @return true if this model references two or more measures
     */
    public boolean hasMultipleMeasures() {
        return (_measures != null && _measures.size() >= 2);
    }


    /**
     * This category is used by single category charts, such as horizontal bars, vertical 
     * bars, pies
     * 
     * @param category the data item to use as the category
     */
    public void setCategory(DataItemBean category) {
        _category = category;
    }

    public DataItemBean getCategory() {
        return _category;
    }

    /**
     * This DataItemBean is sometimes used to add a third level of detail in 
     * charts that are commonly thought of as having only two dimensions.
     * 
     * @param group the data item to use as the group
     */
    public void setSubgroup(DataItemBean group) {
        _subgroup = group;
    }

    public DataItemBean getSubgroup() {
        return _subgroup;
    }


    public void setBarlineBars(List bars) {
        _barlineBars = bars;
    }

    public List getBarlineBars() {
        return _barlineBars;
    }

    public void addBarlineBar(DataItemBean bar) {
        if(bar == null)
            return;
        if(_barlineBars == null)
            _barlineBars = new ArrayList();
        if(!_barlineBars.contains(bar))
            _barlineBars.add(bar);
    }


    public void setBarlineLines(List lines) {
        _barlineLines = lines;
    }

    public List getBarlineLines() {
        return _barlineLines;
    }


    public void addBarlineLine(DataItemBean line) {
        if(line == null)
            return;
        if(_barlineLines == null)
            _barlineLines = new ArrayList();
        if(!_barlineLines.contains(line))
            _barlineLines.add(line);
    }

    /**
     * @return any DataItemBeans added to the barlines, either bars or lines
     */
    public List getBarlineMeasures() {
        // Builds a new list on each call, bars before lines; an item held in both roles appears
        // twice. Changing the result does not change the stored roles.
        List ret = new ArrayList();
        if(_barlineBars != null) {
            for(int i=0; i<_barlineBars.size(); ++i) {
                ret.add(_barlineBars.get(i));
            }
        }

        if(_barlineLines != null) {
            for(int i=0; i<_barlineLines.size(); ++i) {
                ret.add(_barlineLines.get(i));
            }
        }

        return ret;
    }


    public void setMarkerSize(DataItemBean item) {
        _markerSize = item;
    }

    public DataItemBean getMarkerSize() {
        return _markerSize;
    }

    public void setHorizontalMatrix(List items) {
        _horizontalMatrix = items;
    }

    public List getHorizontalMatrix() {
        return _horizontalMatrix;
    }


    public void addHorizontalMatrix(DataItemBean matrix) {
        if(matrix == null) 
            return;

        if(_horizontalMatrix == null)
            _horizontalMatrix = new ArrayList();
        if(!_horizontalMatrix.contains(matrix))
            _horizontalMatrix.add(matrix);
    }


    public void setVerticalMatrix(List items) {
        _verticalMatrix = items;
    }

    public List getVerticalMatrix() {
        return _verticalMatrix;
    }

    public void addVerticalMatrix(DataItemBean matrix) {
        if(matrix == null) 
            return;

        if(_verticalMatrix == null)
            _verticalMatrix = new ArrayList();
        if(!_verticalMatrix.contains(matrix))
            _verticalMatrix.add(matrix);
    }

    public void clearItems(DataItemBean [] items) {
        // items must not be null, since Arrays.asList rejects a null array. Every list role loses
        // all entries equal to any given item, and single roles are set to null on a match.
        List itemList = Arrays.asList(items);

        List temp = getBarlineLines();
        if(temp != null) {
            temp.removeAll(itemList);
        }

        temp = getBarlineBars();
        if(temp != null) {
            temp.removeAll(itemList);
        }

        DataItemBean item = getCategory();
        if(item != null && itemList.contains(item)) {
            setCategory(null);
        }

        item = getSubgroup();
        if(item != null && itemList.contains(item)) {
            setSubgroup(null);
        }

        item = getMarkerSize();
        if(item != null && itemList.contains(item)) {
            setMarkerSize(null);
        }

        temp = getMeasures();
        if(temp != null) {
            temp.removeAll(itemList);
        }

        temp = getHorizontalMatrix();
        if(temp != null) {
            temp.removeAll(itemList);
        }

        temp = getVerticalMatrix();
        if(temp != null) {
            temp.removeAll(itemList);
        }

        // The field is read directly rather than through getHiddenItems, so clearing never creates
        // an empty hidden list.
        temp = _hiddenItems;
        if(temp != null) {
            temp.removeAll(itemList);
        }
    }


    private List _measures;
    private DataItemBean _category;
    private DataItemBean _subgroup;
    private List _barlineBars;
    private List _barlineLines;
    private DataItemBean _markerSize;
    private List _horizontalMatrix;
    private List _verticalMatrix;
    private List _hiddenItems = null;

    /**
     * @see com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSettings#getResultItems(boolean)
     */
    @Override
    protected Collection getResultItems(boolean includeHiddenItems) {
        // The add order fixes the order of the result: bar lines, bars, category, subgroup, marker
        // size, measures, the two matrices, then hidden items. An item held in several roles
        // appears once, at its first position.
        List returnItems = ListFactory.newList();
        
        CommonUtils.addNonDuplicates(getBarlineLines(), returnItems);
        
        CommonUtils.addNonDuplicates(getBarlineBars(), returnItems);
        
        DataItemBean item = getCategory();
        if (item != null) {
            if (!returnItems.contains(item)) {
                returnItems.add(item);
            }
        }
        
        item = getSubgroup();
        if (item != null) {
            if (!returnItems.contains(item)) {
                returnItems.add(item);
            }
        }
        
        item = getMarkerSize();
        if (item != null) {
            if (!returnItems.contains(item)) {
                returnItems.add(item);
            }
        }
        
        CommonUtils.addNonDuplicates(getMeasures(), returnItems);
        
        CommonUtils.addNonDuplicates(getHorizontalMatrix(), returnItems);
        
        CommonUtils.addNonDuplicates(getVerticalMatrix(), returnItems);
        
        if (includeHiddenItems) {
            // getHiddenItems creates the hidden list if it was null, so asking for hidden items
            // leaves an empty list behind.
            CommonUtils.addNonDuplicates(getHiddenItems(), returnItems);
        }

        return returnItems;
    }

    /**
     * Verify the individual role settings and perform some minor housekeeping tasks
     */
    public void checkMeasures(final int chartType) {
        

        // It is illegal for a measure to be in the category position,
        // and when one is found it is moved to the measures.
        // Chart types 4 and 99 keep their category and marker size.
        final Collection previousItems = getResultItems();
        // The result items were captured just above, before any role moves, so the loop at the end
        // can hide whatever these moves drop. Chart types 4 and 99 get identical handling
        // throughout.
        DataItemBean category = getCategory();
        if(chartType != 4 &&
                chartType != 99) {
            //
            // React to a category role for measure by removing
            // the category role and moving the measure to
            // the measure role.
            //
            if(category != null && category.isMeasure()) {

                // Add the member to the front of the measures
                addMeasureAtFront(category);

                // The subgroup moves up into the category
                setCategory(getSubgroup());
                // The local is refreshed so the later check that drops a measure from the category
                // sees the promoted subgroup, which may itself be a measure.
                category = getCategory();
                setSubgroup(null);
            }
            
        

        
            // Move the marker size to the end of the measures.
            addMeasure(getMarkerSize());
            // addMeasure ignores a null marker size, so this only appends when one was set; for
            // these chart types the role is always empty afterwards.
            setMarkerSize(null);
        }


        //
        // Now determine the first and second measure for the
        // code below.
        //
        DataItemBean firstMeasure = getFirstMeasure();
        // Captured before bars and lines are merged. For chart type 5 these values stay valid
        // because copying into bars and lines leaves the measures unchanged.
        DataItemBean secondMeasure = getSecondMeasure();


        //
        // Chart type 5 keeps its measures in the bars and lines.
        //
        if(chartType == 5) {

            copyMeasuresToBarlineBarsAndLines();
        } else {
            
            // Any other chart type moves the bars and lines back
            // to standard measures.
            //
            copyToMeasuresFromBarlineBarsAndLines();

            // Pick up the first and second measure again in case
            // it changed.
            firstMeasure = getFirstMeasure();
            // Re-read because the merge can fill an empty measures list from the bars and lines.
            secondMeasure = getSecondMeasure();
        }

        if(chartType == 4 ||
                chartType == 99) {
            //
            // A category moves into the subgroup and the second
            // measure takes the category position.
            //
            if(category != null && category.isCategory()) {

                // Only move to subgroup if subgroup is
                // not already filled
                if(getSubgroup() == null)
                    setSubgroup(category);

                // With fewer than two measures this clears the category. When the subgroup was
                // already filled, the old category loses its role here and ends up in the hidden
                // items.
                category = secondMeasure;
                setCategory(category);
                
            }

            // The third measure moves into the 
            // marker size. Move it only if not already full.
            if (_measures != null && _measures.size() >= 3) {
                // The third measure is only copied into marker size here; it stays in the measures
                // until they are cut to the first one below.
                if(getMarkerSize() == null)
                    setMarkerSize((DataItemBean)_measures.get(2));
            }
        }


        //
        // A measure left in the category position is removed
        //
        if(chartType != 4 &&
                chartType != 99) {

            if (category != null && category.isMeasure()) {
                setCategory(null);
            }
        }



        //
        // Keep only the first measure for chart types that show one measure
        //
        if(chartType == 11 ||
                chartType == 5 ||
                chartType == 4 ||
                chartType == 99) {
            
            // Rebuilt from the first measure captured earlier; if there was none, the measures
            // stay null. For chart type 5, removeUnusedItems then drops the measures entirely,
            // leaving the first measure only in the bars.
            _measures = null;
            addMeasure(firstMeasure);
            
        }


        // Toggle off the subgroup when it is invalid
        if(hasMultipleMeasures() ||
                chartType == 11 ||
                chartType == 5) {
            
            // A subgroup never survives together with two or more measures. This matches
            // findBestCategoryRole, which only offers a subgroup when there is at most one
            // measure.
            setSubgroup(null);
    
        }


        // Clean out values that are invalid for the current chart
        removeUnusedItems(chartType);




        //
        // Rebuild the hidden items list according to actual roles processed
        //
        Collection currentItems = getVisibleResultItems();
        List newHiddenItems = getHiddenItems();
        
        for(Iterator iter = previousItems.iterator(); iter.hasNext();) {
            DataItemBean currItem = (DataItemBean)iter.next();
            // Only adds: items that held a role before and are no longer visible become hidden.
            // Existing hidden entries are never removed here.
            if(! currentItems.contains(currItem) && ! newHiddenItems.contains(currItem))
                newHiddenItems.add(currItem);
        }
    }




    /**
     * Copies any elements in bar and line barlines into 
     * the measures if they are not already there.
     */
    public void copyToMeasuresFromBarlineBarsAndLines() {
        // Bars are merged before lines, so bar items come first in the measures; duplicates are
        // skipped. The bar and line lists themselves are left in place.
        if(_barlineBars != null) {
            for(Iterator iter = _barlineBars.iterator(); iter.hasNext();) {
                addMeasure((DataItemBean)iter.next());
            }
        }

        if(_barlineLines != null) {
            for(Iterator iter = _barlineLines.iterator(); iter.hasNext();) {
                addMeasure((DataItemBean)iter.next());
            }
        }
    }

    /**
     * Copies any elements in measures into the bar and line
     * barlines if those lists are not already filled.
     */
    public void copyMeasuresToBarlineBarsAndLines() {
        
        // Does nothing unless bars are still null; an existing bars list, even an empty one,
        // leaves both roles untouched. For example, measures [A, B, C] with no bars or lines give
        // bars [A] and lines [B, C].
        if (_measures == null || _measures.size() < 1) {
            // No measure selected yet, so
            // don't initialize barlineBars here.
            return;
        }

        final DataItemBean barlineBarMeasure = (DataItemBean)_measures.get(0);
                        
        if (_barlineBars == null  && barlineBarMeasure != null) {
            // Copy the first measure to BarlineBars and all remaining
            // measures to BarlineLines
                
            _barlineBars = new ArrayList();
            
            _barlineBars.add(
                barlineBarMeasure);                                   
            
            // Lines are filled only if null, so existing lines are kept while bars are still
            // initialized.
            if(_barlineLines == null) {
                _barlineLines = new ArrayList();
                
                final int numMeasures = _measures.size();
                
                for(int i=0; i<numMeasures; ++i) {
                    // Skipping index 0 keeps the first measure only in the bars.
                    if (i > 0) {
                        _barlineLines.add(_measures.get(i));                            
                    }
                }
            }
        }

    }


    /**
     * Remove items from data settings that are not
     * valid for the current chart.
     */
    private void removeUnusedItems(final int chartType) {
        // Chart types not listed keep every role, including bars, lines and marker size.
        switch(chartType) {

            case 1:
            case 2:
            case 3:
                setBarlineBars(null);
                setBarlineLines(null);
                setMarkerSize(null);
                break;

            case 4:
            case 99:
                setBarlineBars(null);
                setBarlineLines(null);
                limitToOneMeasure();
                break;

            case 5:
                setMeasures(null);
                setSubgroup(null);
                setMarkerSize(null);
                break;

            case 11:
                setBarlineBars(null);
                setBarlineLines(null);
                setMarkerSize(null);
                setSubgroup(null);
                limitToOneMeasure();
                break;
                
            default:
                break;
        }
    }


    /**
     * Remove all but the first measure in the list, used
     * because a lot of chart types only display one measure
     */
    private void limitToOneMeasure() {
        final DataItemBean oldMeasure = getFirstMeasure();

        // With no first measure, an empty list is left as is rather than replaced.
        if(oldMeasure == null) {
            return;
        }

        List newMeasures = new ArrayList();
        newMeasures.add(oldMeasure);

        // Replaces the list instead of trimming it, so a list previously handed to setMeasures
        // keeps its other entries.
        setMeasures(newMeasures);
    }


    /**
     * Decides which category or categories should be
     * the best fit when more than role assignment is possible
     * when dragging a category role.
     * 
     * @param chartType
     * @return the role name, or null if none fits
     */
    public String findBestCategoryRole(int chartType) {

        // Returns role names as strings, and the order of the checks is the fill order. For chart
        // types 4 and 99 the category role is never offered.
        if(chartType == 4 ||
                chartType == 99) {
            
            //
            // Order of assignment: marker groups, 
            // then the matrices
            //
            if(getSubgroup() == null)
                return "markerGroups";
            else
                return bestMatrixRole();
        }


        //
        // Fill the category first
        //
        if(getCategory() == null) {
            // For chart types not listed, an empty category yields null even though the matrices
            // could take the item.
            switch(chartType) {

                case 1:
                case 5:
                case 11:
                    return "bars";
                case 2:
                    return "segments";
                case 3:
                    return "lines";
                default:
                    return null;
            }
        }
        

        // Order of assignment: subgroup, 
        // then horizontal or vertical matrices
        if(getSubgroup() == null && ! hasMultipleMeasures()) {
            // Chart types 5 and 11 have no subgroup and go straight to a matrix role.
            switch(chartType) {
                case 1:
                    return "barSubgroup";
                case 2:
                    return "pieStacks";
                case 3:
                    return "multipleLines";
                default:
                    break;
            }
        }

        return bestMatrixRole();
    }


    /**
     * @return the role string representing the better of the two
     *  alternative matrix roles
     */
    private String bestMatrixRole() {
        List hor = getHorizontalMatrix();
        List ver = getVerticalMatrix();
        // Missing lists count as empty. Ties go to the vertical matrix: 2 horizontal and 2
        // vertical gives vertical, while 2 horizontal and 1 vertical gives horizontal.
        int numHor = (hor == null) ? 0 : hor.size();
        int numVer = (ver == null) ? 0 : ver.size();

        // return the currently depleted one
        return (numVer <= numHor) ?
                "verticalMatrix" :
                    "horizontalMatrix";
    }




    /**
     * Decides which measure role or roles should be
     * the best fit when more than role assignment is possible
     * when dragging a measure role.
     */
    public String findBestMeasureRole(final int chartType,
            final String currRole,
            final String currResponse) {

        // currRole and currResponse only matter for chart types 4, 99 and 5.
        final List measures = getMeasures();

        switch(chartType) {
            case 1:
                // Types 1 to 3 refuse a measure once a subgroup and at least one measure exist,
                // since a subgroup is kept with only one measure.
                if(getSubgroup() != null && 
                        (measures != null && measures.size() != 0)) {
                    return null;
                }
                return "barHeight";

            case 2:
                if(getSubgroup() != null &&
                        (measures != null && measures.size() != 0)) {
                    return null;
                }
                return "segmentSize";

            case 3:
                if(getSubgroup() != null &&
                        (measures != null && measures.size() != 0)) {
                    return null;
                }
                return "measureAxis";

            case 4:
            case 99:
            {
                // Roles are compared ignoring case. Once category and marker size are both filled,
                // control falls through to the break and null is returned.
                if("Category".equalsIgnoreCase(currRole) &&
                        getCategory() == null) {
                    return "horizontalAxis";
                } else if(measures == null || measures.size() == 0) {
                    return "verticalAxis";
                } else {
                    if(getCategory() == null) {
                        return "horizontalAxis";
                    } else {
                        // Drop only into marker size if it is empty
                        if(getMarkerSize() == null)
                            return "markerSize";
                    }
                }
            }
            break;

            // Only a null list counts as empty here; a bars or lines list emptied by removal is
            // treated as filled.
            case 5:

                /*********************************************************
                 * If a response role has been dropped into the bars, 
                 * then the next item with the role of "response"
                 * goes into the lines.
                 *********************************************************/
                if("response".equalsIgnoreCase(currRole) &&
                        "1".equalsIgnoreCase(currResponse)
                        && getBarlineLines() == null) {
                    return "lineHeight";
                } else {
                    // Defaults: first measure goes into bars, rest go into lines
                    if(getBarlineBars() == null)
                        return "barHeight";

                    return "lineHeight";
                }

            case 11:
                // Type 11 takes a measure only while none is set.
                if(measures == null || measures.size() == 0) {
                    return "barHeight";
                }
                break;
        }


        // No role could be chosen from the context
        return null;
    }

    public boolean maybeReplaceItem(final DataItemBean oldItem,
            final DataItemBean newItem,
            final boolean setNewItemInPlace) {
        // oldItem must not be null when newItem is given. The exclusive or rejects a swap between
        // a category and a measure; two categories or two measures pass.
        if (newItem != null &&
                newItem.isCategory() ^ oldItem.isCategory())
            // One item is a category and the other is a measure
            return false;

        final List hiddenItems = getHiddenItems();
        
        if (hiddenItems.contains(oldItem))
            // The old item is already hidden, so it cannot be replaced
            return false;

        // The new item must come from the hidden list, so a replacement always swaps a hidden item
        // in and the old one out.
        if (newItem != null && !hiddenItems.contains(newItem))
            // The new item is already visible, so it cannot be used for a replacement
            return false;

        // A true answer here only means the hidden-list checks passed. The role lookup below is
        // not tried, and the real call can still return false.
        if (!setNewItemInPlace)
            // Caller doesn't want the change actually made, it just wants to know
            // whether it *could* be made.
            return true;
            
        // Replace the old item by swapping it for the new item.  If the new item
        // is null, then replace the old item with nothing.
        if (_category == oldItem)
            _category = newItem;
        else if (_markerSize == oldItem)
            _markerSize = newItem;
        else if (_subgroup == oldItem)
            _subgroup = newItem;
        else if (!replace(_barlineBars, oldItem, newItem) &&
                 !replace(_barlineLines, oldItem, newItem) &&
                 !replace(_measures, oldItem, newItem) &&
                 !replace(_horizontalMatrix, oldItem, newItem) &&
                 !replace(_verticalMatrix, oldItem, newItem))
            return false;

        // Single roles are matched by identity, list roles by equals. Only the first match is
        // changed, in the order category, marker size, subgroup, bars, lines, measures, horizontal
        // matrix, vertical matrix.
        if (newItem != null)
            // If the new item is null, then it's never going to be in the hiddenItems list
            getHiddenItems().remove(newItem);

        // oldItem was checked above to be not hidden, so this adds no duplicate.
        getHiddenItems().add(oldItem);
        
        return true;    
    }
    
    private boolean replace(final List list, Object oldValue, Object newValue) {
        if (list == null)
            return false;
        
        // remove(Object) drops the first occurrence, which is the one at _index, so the new value
        // lands in the same slot. For example, [A, B, C] with B replaced by D gives [A, D, C];
        // with a null new value it gives [A, C].
        final int _index = list.indexOf(oldValue);
        if (_index < 0)
            return false;
        
        list.remove(oldValue);
        if (newValue != null)
            list.add(_index, newValue);
        
        return true;
    }
    
    @Override
    public boolean deleteItems(final Collection items) {
        // Unlike clearItems, this accepts null and reports whether any role or the hidden list
        // changed.
        if (items == null) {
            return false;
        }

        boolean changed = false;

        if (_barlineBars != null && _barlineBars.removeAll(items)) {
            changed = true;
        }

        if (_barlineLines != null && _barlineLines.removeAll(items)) {
            changed = true;
        }

        if (_category != null && items.contains(_category)) {
            _category = null;
            changed = true;
        }

        if (_hiddenItems != null && _hiddenItems.removeAll(items)) {
            changed = true;
        }

        if (_horizontalMatrix != null && _horizontalMatrix.removeAll(items)) {
            changed = true;
        }

        if (_markerSize != null && items.contains(_markerSize)) {
            _markerSize = null;
            changed = true;
        }

        if (_measures != null && _measures.removeAll(items)) {
            changed = true;
        }

        if (_subgroup != null && items.contains(_subgroup)) {
            _subgroup = null;
            changed = true;
        }

        if (_verticalMatrix != null && _verticalMatrix.removeAll(items)) {
            changed = true;
        }

        return changed;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof GraphDataSettings)) {
            return false;
        }

        GraphDataSettings graphDataSettings = (GraphDataSettings) obj;

        if (!CommonUtils.equalsConsiderNull(getBarlineBars(), graphDataSettings.getBarlineBars())) {
            return false;
        }

        if (!CommonUtils.equalsConsiderNull(getBarlineLines(), graphDataSettings.getBarlineLines())) {
            return false;
        }

        if (!CommonUtils.equalsConsiderNull(getCategory(), graphDataSettings.getCategory())) {
            return false;
        }

        if (!CommonUtils.equalsConsiderNull(getHorizontalMatrix(), graphDataSettings.getHorizontalMatrix())) {
            return false;
        }

        if (!CommonUtils.equalsConsiderNull(getMarkerSize(), graphDataSettings.getMarkerSize())) {
            return false;
        }

        if (!CommonUtils.equalsConsiderNull(getMeasures(), graphDataSettings.getMeasures())) {
            return false;
        }

        if (!CommonUtils.equalsConsiderNull(getSubgroup(), graphDataSettings.getSubgroup())) {
            return false;
        }

        if (!CommonUtils.equalsConsiderNull(getVerticalMatrix(), graphDataSettings.getVerticalMatrix())) {
            return false;
        }

        if (!CommonUtils.equalsConsiderNull(_hiddenItems, graphDataSettings._hiddenItems)) {
            return false;
        }

        return true;
    }
    
    @Override
    public int hashCode() {
        // The vertical matrix is not part of the hash, although equals compares it.
        int hash = 1;

        if (getBarlineBars() != null) {
            hash ^= getBarlineBars().hashCode();
        }

        if (getBarlineLines() != null) {
            hash ^= getBarlineLines().hashCode();
        }

        if (getCategory() != null) {
            hash ^= getCategory().hashCode();
        }

        if (getHorizontalMatrix() != null) {
            hash ^= getHorizontalMatrix().hashCode();
        }

        if (getMarkerSize() != null) {
            hash ^= getMarkerSize().hashCode();
        }

        if (getMeasures() != null) {
            hash ^= getMeasures().hashCode();
        }

        if (getSubgroup() != null) {
            hash ^= getSubgroup().hashCode();
        }

        if (_hiddenItems != null) {
            hash ^= _hiddenItems.hashCode();
        }

        return hash;
    }

    
    @Override
    public DataItemBean getOutermostHorizontalCategoryItem() {
        List hList = getHorizontalMatrix();
        // The first category in the horizontal matrix wins over the category role. The category
        // role is returned even when it holds a measure, as chart types 4 and 99 allow.
        if (CommonUtils.isNotEmpty(hList)) {
            for (Iterator it = hList.iterator(); it.hasNext(); ) {
                DataItemBean dataItem = (DataItemBean)it.next();
                if (dataItem.isCategory()) {
                    return dataItem;
                }
            }
        }
        if (getCategory() != null) {
            return getCategory();
        }
        
        return null;
    }
}
