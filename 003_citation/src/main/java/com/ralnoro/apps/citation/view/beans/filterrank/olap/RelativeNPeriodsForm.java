package com.ralnoro.apps.citation.view.beans.filterrank.olap;

/**
 * Settings for a condition that shifts N periods forward or backwards from a reference point. Each
 * direction keeps its own reference point, so switching direction keeps what was entered for the
 * other one.
 */
public class RelativeNPeriodsForm
{
    // Attributes used in this condition  
    private String _periodMultiplier  = Integer.toString(1); // default to a value of 1
    
    /**
     * The constructor sets this to forward. The methods below that pick a reference point treat
     * any value other than the forward constant as backwards, null included.
     */
    private String _shiftDirection    = null;
    public static final String SHIFT_DIRECTION_FORWARD     = "SHIFT_DIRECTION_FORWARD";
    public static final String SHIFT_DIRECTION_BACKWARDS    = "SHIFT_DIRECTION_BACKWARDS";

    private static final String _DEFAULT_SHIFT_DIRECTION    = SHIFT_DIRECTION_FORWARD;    

    // Reference points to shift from, one per shift direction
    private PeriodBoundaryValueForm _shiftBackwardsReferencePointInfo = null;
    private PeriodBoundaryValueForm _shiftForwardReferencePointInfo   = null;

    /**
     * Default constructor
     */
    RelativeNPeriodsForm()
    {
        // Set the default values
        _shiftDirection = _DEFAULT_SHIFT_DIRECTION;
    }

    /**
     * Getter for periodMultiplier
     * @return periodMultiplier
     */
    public String getPeriodMultiplier()
    {
        return _periodMultiplier;
    }

    /**
     * Setter for periodMultiplier
     * @param  value periodMultiplier
     */
    public void setPeriodMultiplier(String value)
    {
        // Stored as text and not checked here. TimeConditionForm validation rejects blank values.
        // When it has a field validator, it also rejects values that fail to parse or are below 1,
        // such as "0".
        _periodMultiplier = value;
    }

    /**
     * Getter for shiftDirection
     * @return shiftDirection
     */
    public String getShiftDirection()
    {
        return _shiftDirection;
    }

    /**
     * Setter for shiftDirection
     * @param  value shiftDirection
     */
    public void setShiftDirection(String value)
    {
        _shiftDirection = value;
    }

    /**
     * Convenience method for determining if the direction
     * to shift is forward
     * @return true if the shift direction is forward
     */
    public boolean isShiftForward()
    {
        // Exact match only: null, the backwards constant or any other string gives false.
        return SHIFT_DIRECTION_FORWARD.equals(getShiftDirection());
    }

    /**
     * Helper method for retrieving the backwards shift reference point
     * @return backwards shift reference point
     */
    private PeriodBoundaryValueForm _getShiftBackwardsReferencePointInfo()
    {
        // Created on first use, so the getters never dereference a null reference point. A fresh
        // one is logical with no identifier.
        if (_shiftBackwardsReferencePointInfo == null)
        {
            _shiftBackwardsReferencePointInfo = new PeriodBoundaryValueForm();
        }
        return _shiftBackwardsReferencePointInfo;
    }

    /**
     * Getter for ShiftBackwardsFromMemberIdentifierType
     * @return shiftBackwardsFromMemberIdentifierType
     */
    public String getShiftBackwardsFromMemberIdentifierType()
    {
        return _getShiftBackwardsReferencePointInfo().getMemberIdentifierType();
    }

    /**
     * Setter for shiftBackwardsFromMemberIdentifierType
     * @param  value shiftBackwardsFromMemberIdentifierType
     */
    public void setShiftBackwardsFromMemberIdentifierType(String value)
    {
        _getShiftBackwardsReferencePointInfo().setMemberIdentifierType(value);
    }

    /**
     * Getter for shiftBackwardsFromMemberIdentifier
     * @return shiftBackwardsFromMemberIdentifier
     */
    public String getShiftBackwardsFromMemberIdentifier()
    {
        return _getShiftBackwardsReferencePointInfo().getExplicitMemberIdentifier();
    }

    /**
     * Setter for shiftBackwardsFromMemberIdentifier
     * @param  value shiftBackwardsFromMemberIdentifier
     */
    public void setShiftBackwardsFromMemberIdentifier(String value)
    {
        _getShiftBackwardsReferencePointInfo().setExplicitMemberIdentifier(value);
    }

    /**
     * Helper method for retrieving the forward shift reference point
     * @return forward shift reference point
     */
    private PeriodBoundaryValueForm _getShiftForwardReferencePointInfo()
    {
        if (_shiftForwardReferencePointInfo == null)
        {
            _shiftForwardReferencePointInfo = new PeriodBoundaryValueForm();
        }
        return _shiftForwardReferencePointInfo;
    }

    /**
     * Getter for ShiftForwardFromMemberIdentifierType
     * @return shiftForwardFromMemberIdentifierType
     */
    public String getShiftForwardFromMemberIdentifierType()
    {
        return _getShiftForwardReferencePointInfo().getMemberIdentifierType();
    }

    /**
     * Setter for shiftForwardFromMemberIdentifierType
     * @param  value shiftForwardFromMemberIdentifierType
     */
    public void setShiftForwardFromMemberIdentifierType(String value)
    {
        _getShiftForwardReferencePointInfo().setMemberIdentifierType(value);
    }

    /**
     * Getter for shiftForwardFromMemberIdentifier
     * @return shiftForwardFromMemberIdentifier
     */
    public String getShiftForwardFromMemberIdentifier()
    {
        return _getShiftForwardReferencePointInfo().getExplicitMemberIdentifier();
    }

    /**
     * Setter for shiftForwardFromMemberIdentifier
     * @param  value shiftForwardFromMemberIdentifier
     */
    public void setShiftForwardFromMemberIdentifier(String value)
    {
        _getShiftForwardReferencePointInfo().setExplicitMemberIdentifier(value);
    }

    /**
     * Retrieve the member identifier type for the current shift direction
     * @return member identifier type for the current shift direction
     */
    public String getMemberIdentifierTypeForShiftDirection()
    {
        // Uses the forward reference when isShiftForward is true and the backwards one otherwise,
        // even when the direction is null or unknown.
        return isShiftForward() 
                ? getShiftForwardFromMemberIdentifierType()
                : getShiftBackwardsFromMemberIdentifierType();
    }

    /**
     * Retrieve the member identifier for the current shift direction
     * @return member identifier for the current shift direction
     */
    public String getMemberIdentifierForShiftDirection()
    {
        return isShiftForward() 
            ? getShiftForwardFromMemberIdentifier()
            : getShiftBackwardsFromMemberIdentifier();
    }

    /**
     * Determine if the member for the current shift direction
     * is an explicit member or not
     * @return true if explicit member indentifier
     */
    public boolean isExplicitMemberIdentifierForShiftDirection()
    {
        return isShiftForward() 
            ? _getShiftForwardReferencePointInfo().isExplicitMember()
            : _getShiftBackwardsReferencePointInfo().isExplicitMember();
    }

    /**
     * A new form starts with a multiplier of "1", but reset sets it to null. Validation reports
     * that as an invalid multiplier until a value is set. Both reference points are created if
     * needed and returned to logical.
     */
    public void reset()
    {
        setPeriodMultiplier(null);
        setShiftDirection(SHIFT_DIRECTION_FORWARD);
        _getShiftForwardReferencePointInfo().reset();
        _getShiftBackwardsReferencePointInfo().reset();
    }
}
