/*
 * Form bean holding the state of a find dialog over an OLAP table. initialize supplies the table,
 * its view and a find selector, and resets the find criteria. Struts setters then carry the
 * criteria (type, condition, value, direction) and the search positions: the current row and
 * column, the first found cell, and the previous search's position and criteria.
 * getOLAPTableAdapterID goes through the selector, so it depends on initialize having been called
 * with a non-null selector.
 */
package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.view.tbeans.model.CitationOLAPFindSelector;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;

import org.apache.struts.action.ActionForm;

public class OLAPFindDialogFormBean extends ActionForm
{
    static final long serialVersionUID = 0L;

    /**
     * The table, view and selector are set only by initialize and stay null until then.
     */
    private CitationTable _citationTable  = null;
    private MDTableAdapter _tableAdapter      = null;
    private CitationOLAPFindSelector _findSelector = null;
    private OLAPTableView    _tableView    = null;


    // Dialog data.
    private String           _findType              = null;
    /**
     * The criteria are kept as strings and initialize resets them to fixed defaults; the bean
     * never interprets their values.
     */
    private String           _findCondition         = null;
    private String           _findValue             = null;
    private String           _findDirection         = null;

    /**
     * These are ints, so they read as 0 until a setter runs, and initialize does not reset them.
     */
    private int              _rowNumber;
    private int              _columnNumber;
    /**
     * The first found cell is stored as given; nothing in this bean compares it with the current
     * position.
     */
    private int              _firstFoundRowNumber;
    private int              _firstFoundColumnNumber;
    /**
     * The previous position is held as Object rather than int, so it can be null and the bean does
     * no conversion; callers must cast whatever they stored.
     */
    private Object           _previousRowNumber;
    private Object           _previousColumnNumber;
    /**
     * The previous criteria are kept apart from the current ones and are left unchanged by
     * initialize.
     */
    private String           _previousFindDirection;
    private String           _previousFindType;
    private String           _previousFindValue;
    private String           _previousFindCondition;
    /**
     * The error message starts as the empty string and initialize sets it back to that.
     */
    private String           _errorMessage = "";

    public void setFindType(String findType)
    {
        _findType = findType;
    }

    public void setFindCondition(String findCondition)
    {
        _findCondition = findCondition;
    }

    public void setFindValue(String findValue)
    {
        _findValue = findValue;
    }

    public void setFindDirection(String findDirection)
    {
        _findDirection = findDirection;
    }

    public void setColumnNumber(int newCol)
    {
        _columnNumber = newCol;
    }

    public void setRowNumber(int newRow)
    {
        _rowNumber = newRow;
    }

    public void setFirstFoundColumnNumber(int newFirstFoundCol)
    {
        _firstFoundColumnNumber = newFirstFoundCol;
    }

    public void setFirstFoundRowNumber(int newFirstFoundRow)
    {
        _firstFoundRowNumber = newFirstFoundRow;
    }

    public void setPreviousColumnNumber(Object newCol)
    {
        _previousColumnNumber = newCol;
    }

    public void setPreviousRowNumber(Object newRow)
    {
        _previousRowNumber = newRow;
    }

    public void setPreviousFindDirection(String newDirection)
    {
        _previousFindDirection = newDirection;
    }

    public void setPreviousFindType(String newType)
    {
        _previousFindType = newType;
    }
    
    public void setPreviousFindValue(String newValue)
    {
        _previousFindValue = newValue;
    }
    
    public void setPreviousFindCondition(String newValue)
    {
        _previousFindCondition = newValue;
    }

	// Getters of the Find strings
    public String getFindType()
    {
        return _findType;
    }

    public String getFindCondition()
    {
        return _findCondition;
    }

    public String getFindValue()
    {
        return _findValue;
    }

    public String getFindDirection()
    {
        return _findDirection;
    }

    public int getColumnNumber()
    {
        return _columnNumber;
    }

    public int getRowNumber()
    {
        return _rowNumber;
    }

    public int getFirstFoundColumnNumber()
    {
        return _firstFoundColumnNumber;
    }

    public int getFirstFoundRowNumber()
    {
        return _firstFoundRowNumber;
    }

    public Object getPreviousColumnNumber()
    {
        return _previousColumnNumber;
    }

    public Object getPreviousRowNumber()
    {
        return _previousRowNumber;
    }

    public String getPreviousFindDirection()
    {
        return _previousFindDirection;
    }

    public String getPreviousFindType()
    {
        return _previousFindType;
    }
    
    public String getPreviousFindValue()
    {
        return _previousFindValue;
    }
    
    public String getPreviousFindCondition()
    {
        return _previousFindCondition;
    }

    public CitationOLAPFindSelector getOLAPFindSelector()
    {
        return _findSelector;
    }

    public CitationTable getCitationTable()
    {
        return _citationTable;
    }

    public OLAPTableView getTableView()
    {
        return _tableView;
    }

    /**
     * initialize replaces the three references and resets the criteria and the error message, but
     * leaves every row, column and previous field as it was. For example, after initialize
     * getFindType() returns "1", getFindCondition() "0", getFindValue() null and
     * getFindDirection() "1", while getRowNumber() still returns its earlier value.
     */
    public void initialize(CitationTable cst,
                           OLAPTableView     tableView,
                           CitationOLAPFindSelector selector)
    {
        _citationTable = cst;
        _tableView = tableView;
        _findSelector = selector;

        _findType         = "1";
        _findCondition    = "0";
        _findValue        = null;
        _findDirection    = "1";

        _errorMessage     = "";
    }
    
    public String getOLAPTableAdapterID()
    {
		String id = null;
		// With no selector, before initialize or after initialize with a null selector, the method
		// returns null. Otherwise it returns the selector's adapter ID.
		if( _findSelector != null )
		{
			id = _findSelector.getOLAPTableAdapterID();
		}
		return id;
    }
}
