package com.ralnoro.apps.citation.view.beans.filterrank.olap;

/**
 * This class contains all the information requires to identify a period
 * it can be used to represent the start or end boundary of a period range
 * or reference point. This class is essentially a helper class.
 */
public class PeriodBoundaryValueForm
{
    /**
     * The constructor sets this to the logical type. A setter may later store null or any other
     * string.
     */
    private String _memberIdentifierType = null;
    
    // Represents either a partial or full member identifier
    public static final String MEMBER_TYPE_LOGICAL = "MEMBER_TYPE_LOCIGAL";
    public static final String MEMBER_TYPE_EXPLICIT= "MEMBER_TYPE_EXPLICIT";

    private static final String _DEFAULT_MEMBER_IDENTIFIER_TYPE = MEMBER_TYPE_LOGICAL;

    private String _explicitMemberIdentifier = null;
    
    /**
     * Default constructor
     */
    public PeriodBoundaryValueForm()
    {
        _memberIdentifierType = _DEFAULT_MEMBER_IDENTIFIER_TYPE;
    }

    /**
     * Getter for memberIdentifierType
     * @return memberIdentifierType
     */
    public String getMemberIdentifierType()
    {
        return _memberIdentifierType;
    }

    /**
     * Setter for memberIdentifierType
     * @param  value memberIdentifierType
     */
    public void setMemberIdentifierType(String value)
    {
        _memberIdentifierType = value;
    }

    /**
     * Getter for explicitMemberIdentifier
     * @return explicitMemberIdentifier
     */
    public String getExplicitMemberIdentifier()
    {
        return _explicitMemberIdentifier;
    }

    /**
     * Setter for explicitMemberIdentifier
     * @param  value explicitMemberIdentifier
     */
    public void setExplicitMemberIdentifier(String value)
    {
        _explicitMemberIdentifier = value;
    }

    /**
     * Convenience method to determine whether this object
     * is for as explicit member
     * @return true if explicit member
     */
    public boolean isExplicitMember()
    {
        return isExplicitMemberIdentifierType(getMemberIdentifierType());
    }

    /**
     * Convenience method to determine whether this object
     * is for as logical member
     * @return true if logical member
     */
    public boolean isLogicalMember()
    {
        return isLogicalMemberIdentifierType(getMemberIdentifierType());
    }

    /**
     * The constant is the receiver, so a null type gives false rather than an exception. A type
     * that matches neither constant, null included, makes both isExplicitMember and
     * isLogicalMember false.
     */
    public static boolean isExplicitMemberIdentifierType(String aMemberIdentifierType)
    {
        return PeriodBoundaryValueForm.MEMBER_TYPE_EXPLICIT.equals(aMemberIdentifierType);
    }

    public static boolean isLogicalMemberIdentifierType(String aMemberIdentifierType)
    {
        return PeriodBoundaryValueForm.MEMBER_TYPE_LOGICAL.equals(aMemberIdentifierType);
    }

    /**
     * Returns the form to the state the constructor leaves it in: logical type and no explicit
     * identifier.
     */
    public void reset()
    {
        setMemberIdentifierType(PeriodBoundaryValueForm.MEMBER_TYPE_LOGICAL);
        setExplicitMemberIdentifier(null);
    }
}
