package com.ralnoro.apps.citation.view.beans.filterrank.olap;

/**
 * Holds the settings of a parallel periods condition. Every field starts null; only the crossing
 * unit list hides that null behind an empty array.
 */
public class ParallelPeriodsForm
{
    // Boundary point types
    public static final String BOUNDARY_POINT_TYPE_LOGICAL = "LOGICAL";
    public static final String BOUNDARY_POINT_TYPE_EXPLICIT= "EXPLICIT";

    // Parallel period condition attributes
    private String _higherLevelStartMemberIdentifierType = null;
    private String _higherLevelEndMemberIdentifierType   = null;
    private String _explicitHigherLevelStartMemberIdentifier = null;
    private String _explicitHigherLevelEndMemberIdentifier  = null;
    /**
     * May stay null. getCrossingUnitIdentifiers never passes that null on to callers.
     */
    private String[] _crossingUnitIdentifiers = null;
    
    // Canned value for getCrossingUnitIdentifiers() when
    // there is no data available
    private static final String[] _EMPTY_STRING_ARRAY = new String[0];

    /**
     * Default constructor
     */
    ParallelPeriodsForm()
    {
    }

    /**
     * Getter for higherLevelStartMemberIdentifierType
     * @return higherLevelStartMemberIdentifierType
     */
    public String getHigherLevelStartMemberIdentifierType()
    {
        return _higherLevelStartMemberIdentifierType;
    }

    /**
     * Setter for higherLevelStartMemberIdentifierType
     * @param  value higherLevelStartMemberIdentifierType
     */
    public void setHigherLevelStartMemberIdentifierType(String value)
    {
        _higherLevelStartMemberIdentifierType = value;
    }

    /**
     * Getter for higherLevelEndMemberIdentifierType
     * @return higherLevelEndMemberIdentifierType
     */
    public String getHigherLevelEndMemberIdentifierType()
    {
        return _higherLevelEndMemberIdentifierType;
    }

    /**
     * Setter for higherLevelEndMemberIdentifierType
     * @param  value higherLevelEndMemberIdentifierType
     */
    public void setHigherLevelEndMemberIdentifierType(String value)
    {
        _higherLevelEndMemberIdentifierType = value;
    }

    /**
     * Getter for explicitHigherLevelStartMemberIdentifier
     * @return explicitHigherLevelStartMemberIdentifier
     */
    public String getExplicitHigherLevelStartMemberIdentifier()
    {
        return _explicitHigherLevelStartMemberIdentifier;
    }

    /**
     * Setter for explicitHigherLevelStartMemberIdentifier
     * @param  value explicitHigherLevelStartMemberIdentifier
     */
    public void setExplicitHigherLevelStartMemberIdentifier(String value)
    {
        _explicitHigherLevelStartMemberIdentifier = value;
    }

    /**
     * Getter for explicitHigherLevelEndMemberIdentifier
     * @return explicitHigherLevelEndMemberIdentifier
     */
    public String getExplicitHigherLevelEndMemberIdentifier()
    {
        return _explicitHigherLevelEndMemberIdentifier;
    }

    /**
     * Setter for explicitHigherLevelEndMemberIdentifier
     * @param  value explicitHigherLevelEndMemberIdentifier
     */
    public void setExplicitHigherLevelEndMemberIdentifier(String value)
    {
        _explicitHigherLevelEndMemberIdentifier = value;
    }

    /**
     * Getter for crossingUnitIdentifiers
     * @return crossingUnitIdentifiers
     */
    public String[] getCrossingUnitIdentifiers()
    {
        // A zero-length array has no elements to change, so one static instance serves every
        // caller in place of null. Callers can loop over the result without a null check.
        if (_crossingUnitIdentifiers == null)
        {
            // safety return an empty string array
            return _EMPTY_STRING_ARRAY;
        }
        return _crossingUnitIdentifiers;
    }

    /**
     * Setter for crossingUnitIdentifiers
     * @param  value crossingUnitIdentifiers
     */
    public void setCrossingUnitIdentifiers(String[] value)
    {
        // The array is stored as given, not copied, so later changes by the caller show through
        // the getter.
        _crossingUnitIdentifiers = value;
    }

    /**
     * Puts the form back to a cleared state: no crossing units, a logical start type and no end
     * type.
     */
    public void reset()
    {
        setCrossingUnitIdentifiers(_EMPTY_STRING_ARRAY);
        setHigherLevelStartMemberIdentifierType(PeriodBoundaryValueForm.MEMBER_TYPE_LOGICAL);
        setHigherLevelEndMemberIdentifierType(null);
        setExplicitHigherLevelStartMemberIdentifier(null);
        setExplicitHigherLevelEndMemberIdentifier(null);
    }
}
