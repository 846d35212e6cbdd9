package com.ralnoro.apps.citation.view.beans.filterrank.olap;

/**
 * Holds the start and end boundary points of a period range.
 */
public class PeriodRangeForm
{
    /**
     * Both boundaries are created on first use, so they are null only until an accessor or reset
     * touches them.
     */
    private PeriodBoundaryValueForm _startPointInfoForm = null;
    private PeriodBoundaryValueForm _endPointInfoForm   = null;

    /**
     * Default constructor
     */
    PeriodRangeForm()
    {
    }

    /**
     * Helper method for retrieving the boundary point information for the start point.
     * @return the start point boundary points
     */
    private PeriodBoundaryValueForm _getStartPointInfoForm()
    {
        // Because of this lazy creation, every start accessor works on a real boundary. A fresh
        // boundary reports the logical type and a null identifier.
        if (_startPointInfoForm == null)
        {
            _startPointInfoForm = new PeriodBoundaryValueForm();
        }
        return _startPointInfoForm;
    }

    /**
     * Getter for startMemberIdentifierType
     * @return startMemberIdentifierType
     */
    public String getStartMemberIdentifierType()
    {
        return _getStartPointInfoForm().getMemberIdentifierType();
    }

    /**
     * Setter for startMemberIdentifierType
     * @param  value startMemberIdentifierType
     */
    public void setStartMemberIdentifierType(String value)
    {
        _getStartPointInfoForm().setMemberIdentifierType(value);
    }

    /**
     * Getter for start explicitMemberIdentifier
     * @return explicitMemberIdentifier
     */
    public String getExplicitStartMemberIdentifier()
    {
        return _getStartPointInfoForm().getExplicitMemberIdentifier();
    }

    /**
     * Setter for start explicitMemberIdentifier
     * @param  value explicitMemberIdentifier
     */
    public void setExplicitStartMemberIdentifier(String value)
    {
        _getStartPointInfoForm().setExplicitMemberIdentifier(value);
    }

    /**
     * Helper method for retrieving the boundary point information for the end point.
     * @return the end point boundary points
     */
    private PeriodBoundaryValueForm _getEndPointInfoForm()
    {
        // The end boundary uses the same lazy creation but is a separate object, so setting one
        // side never changes the other.
        if (_endPointInfoForm == null)
        {
            _endPointInfoForm = new PeriodBoundaryValueForm();
        }
        return _endPointInfoForm;
    }

    /**
     * Getter for endMemberIdentifierType
     * @return endMemberIdentifierType
     */
    public String getEndMemberIdentifierType()
    {
        return _getEndPointInfoForm().getMemberIdentifierType();
    }

    /**
     * Setter for endMemberIdentifierType
     * @param  value endMemberIdentifierType
     */
    public void setEndMemberIdentifierType(String value)
    {
        _getEndPointInfoForm().setMemberIdentifierType(value);
    }
    
    /**
     * Getter for end explicitMemberIdentifier
     * @return explicitMemberIdentifier
     */
    public String getExplicitEndMemberIdentifier()
    {
        return _getEndPointInfoForm().getExplicitMemberIdentifier();
    }

    /**
     * Setter for end explicitMemberIdentifier
     * @param  value explicitMemberIdentifier
     */
    public void setExplicitEndMemberIdentifier(String value)
    {
        _getEndPointInfoForm().setExplicitMemberIdentifier(value);
    }

    /**
     * Convenience method for determining whether the start member
     * is an explicit member.
     * @return true is the start member is explicit member
     */
    public boolean isExplicitStartMember()
    {
        return _getStartPointInfoForm().isExplicitMember();
    }

    /**
     * True only when the end type equals the explicit constant exactly. Null or an unknown type
     * counts as not explicit.
     */
    public boolean isExplicitEndMember()
    {
        return _getEndPointInfoForm().isExplicitMember();
    }

    /**
     * Creates either boundary if it does not exist yet, then returns both to logical with no
     * explicit identifier.
     */
    public void reset()
    {
        _getStartPointInfoForm().reset();
        _getEndPointInfoForm().reset();
    }
}
