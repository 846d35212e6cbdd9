/*
 * Copies an OLAP level's unique name, label, type code, depth and hierarchy name in the
 * constructor, and answers questions from those copies. The type constants are distinct powers of
 * two, but each is compared by equality rather than as a bit mask, so a type code combining
 * several flags matches none of them. Any OLAPException raised while reading the level propagates
 * from the constructor.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.olap;

import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.OLAPException;

public class LevelInfo 
{
    /**
     * These codes are compared with ==, so each predicate matches one exact value.
     */
    public static final int TYPE_ALL = 2;
    public static final int TYPE_CALCULATED = 4;
    public static final int TYPE_TIME_YEARS = 32;
    public static final int TYPE_TIME_HALF_YEAR = 64;
    public static final int TYPE_TIME_QUARTERS = 128;
    public static final int TYPE_TIME_MONTHS = 256;
    public static final int TYPE_TIME_WEEKS = 512;
    public static final int TYPE_TIME_DAYS = 1024;
    public static final int TYPE_TIME_HOURS = 2048;
    public static final int TYPE_TIME_MINUTES = 4096;
    public static final int TYPE_TIME_SECONDS = 8192;
    public static final int TYPE_TIME_UNKNOWN = 16384;
    
    public LevelInfo(LevelInterface levelIntf) 
    throws OLAPException
    {
        // All values are read once here; later changes to the level are not seen through the
        // getters.
        _identifier = levelIntf.getUniqueName();
        _label = levelIntf.getLabel();
        _levelType = levelIntf.getType();
        _level = levelIntf;
        _depth = levelIntf.getDepth();
        // This call can also throw OLAPException, and it needs the level to have a hierarchy.
        _hierarchyUniqueName = levelIntf.getHierarchy().getUniqueName();
    }


    public String getIdentifier()
    {
        return _identifier;
    }

    public String getLabel()
    {
        return _label;
    }

    public int getType()
    {
        return _levelType;
    }
    

    public String getHierarchyUniqueName()
    {
        return _hierarchyUniqueName;
    }





    public boolean isSuitableForTimeBasedCondition()
    {
        return isSuitableForTimeBasedCondition(getType());
    }


    /**
     * The method returns true for the ten time codes, including TYPE_TIME_UNKNOWN. For example,
     * 256 returns true, while 4 or 2 falls through to false.
     */
    public static boolean isSuitableForTimeBasedCondition(int levelType)
    {
        boolean validTimeLevel = false;
        switch (levelType)
        {
            case TYPE_TIME_YEARS:
            case TYPE_TIME_HALF_YEAR:    
            case TYPE_TIME_QUARTERS:    
            case TYPE_TIME_MONTHS:    
            case TYPE_TIME_WEEKS:    
            case TYPE_TIME_DAYS:    
            case TYPE_TIME_HOURS:    
            case TYPE_TIME_MINUTES:            
            case TYPE_TIME_SECONDS:    
            case TYPE_TIME_UNKNOWN:            
                return true;
        }
        return validTimeLevel;
    }

    /**
     * An all-level is never treated as top. Any other level is top at depth 0 or 1, so depth 1
     * gives true and depth 2 gives false.
     */
    public boolean isTopLevel()
    {
        boolean topTreeLevel = false;
        if (getType() != LevelInfo.TYPE_ALL)
        {
            topTreeLevel =  _depth <= 1;
        }
        return topTreeLevel;
    }
    
    
    /**
     * A smaller depth means higher in the tree, so two levels at equal depth are each not above
     * the other.
     */
    public boolean isAbove(LevelInfo levelInfo)
    {
        return _depth < levelInfo._depth;
    }

    public boolean isAllLevel()
    {
        return TYPE_ALL == _levelType;
    }

    public boolean isCalculatedLevel()
    {
        return TYPE_CALCULATED == _levelType;
    }

    public boolean isYearsLevel()
    {
        return TYPE_TIME_YEARS == _levelType;
    }

    public boolean isHalfYearsLevel()
    {
        return TYPE_TIME_HALF_YEAR == _levelType;
    }    

    public boolean isQuartersLevel()
    {
        return TYPE_TIME_QUARTERS == _levelType;
    }    

    public boolean isMonthsLevel()
    {
        return TYPE_TIME_MONTHS == _levelType;
    }    
    
    public boolean isDaysLevel()
    {
        return TYPE_TIME_DAYS == _levelType;
    }    

    public boolean isHoursLevel()
    {
        return TYPE_TIME_HOURS == _levelType;
    }    

    public boolean isMinutesLevel()
    {
        return TYPE_TIME_MINUTES == _levelType;
    }    

    public boolean isSecondsLevel()
    {
        return TYPE_TIME_SECONDS == _levelType;
    }    


    private String _identifier; // unique name of mdextern level.
    private String _label; // label of mdexernal level
    private int _levelType; // type of mdexternal level.
    /**
     * The constructor always overwrites this default.
     */
    private int _depth = 0; // depth of mdexternal level 
    private LevelInterface _level;
    private String _hierarchyUniqueName; // mdexternal Hierarchy
}
