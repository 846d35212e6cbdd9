package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Rank condition on a measure, with separate amount, percent and tie settings for top and bottom.
 */
public class MeasureBasedRankConditionAbstraction extends MeasureBasedConditionAbstraction
{
    public static final String RANKING_ORDER_TOP = "RANKING_TYPE_TOP";
    public static final String RANKING_ORDER_BOTTOM = "RANKING_TYPE_BOTTOM";

    /**
     * New conditions rank from the top.
     */
    private String _rankingOrder = RANKING_ORDER_TOP;
    
    /**
     * Kept as strings and null until set. Nothing here parses or range-checks them.
     */
    private String _topRankingAmount;
    private String _bottomRankingAmount;
    
    private boolean _isTopPercentRanking;
    private boolean _isBottomPercentRanking;
    
    /**
     * Reads the static default, which is set at class load before any instance exists, so its
     * place below this line does not matter.
     */
    private boolean _isTopExcludeTies = !MeasureBasedRankConditionAbstraction._DEFAULT_RANKING_INCLUDE_TIES;
    /**
     * Must stay after the line above: instance fields initialize in textual order. Placed first,
     * it would copy false instead of the configured default.
     */
    private boolean _isBottomExcludeTies = _isTopExcludeTies;
    
    /**
     * Read once per class load; a missing property gives true. So by default ties are included and
     * both exclude flags start false.
     */
    private static final boolean _DEFAULT_RANKING_INCLUDE_TIES = 
        PropertyHelper.getPropertyAsBool("webreportstudio.ranking.ties.included", true);
    
    public MeasureBasedRankConditionAbstraction()
    {
        _isTopPercentRanking = false;
        _isBottomPercentRanking = false;
    }
    
    /**
     * @see ConditionAbstraction#isRank()
     */
    public boolean isRank()
    {
        return true;
    }
    
    /**
     * @see #RANKING_ORDER_TOP
     * @see #RANKING_ORDER_BOTTOM
     */
    public String getRankingOrder()
    {
        return _rankingOrder;
    }
    
    /**
     * @see #RANKING_ORDER_TOP
     * @see #RANKING_ORDER_BOTTOM
     */
    public void setRankingOrder(String rankingOrder)
    {
        // Accepts any string, null included, with no check against the two order constants.
        _rankingOrder = rankingOrder;
    }
    
    public String getTopRankingAmount()
    {
        return _topRankingAmount;
    }
    
    public void setTopRankingAmount(String amount)
    {
        _topRankingAmount = amount;
    }
    
    public String getBottomRankingAmount()
    {
        return _bottomRankingAmount;
    }
    
    public void setBottomRankingAmount(String amount)
    {
        _bottomRankingAmount = amount;
    }
    
    /**
     * Indicates whether to exclude ties when ranking - for top N
     */
    public boolean isTopExcludeTies()
    {
        return _isTopExcludeTies;
    }
    
    /**
     * Indicates whether to exclude ties when ranking
     */
    public void setTopExcludeTies(boolean excludeTies)
    {
        _isTopExcludeTies = excludeTies;
    }
    
    /**
     * Indicates whether to exclude ties when ranking - for bottom N
     */
    public boolean isBottomExcludeTies()
    {
        return _isBottomExcludeTies;
    }
    
    /**
     * Indicates whether to exclude ties when ranking
     */
    public void setBottomExcludeTies(boolean excludeTies)
    {
        _isBottomExcludeTies = excludeTies;
    }   
    
    /**
     * True if the ranking criteria should be based on percentages
     */
    public boolean isTopPercentRanking()
    {
        return _isTopPercentRanking;
    }
    
    /**
     * Indicates the ranking should apply to the top x percent
     */
    public void setTopPercentRanking(boolean percentRanking)
    {
        _isTopPercentRanking = percentRanking;
    }
    
    /**
     * True if the ranking criteria should be based on percentages
     */
    public boolean isBottomPercentRanking()
    {
        return _isBottomPercentRanking;
    }
    
    /**
     * Indicates the ranking should apply to the bottom x percent
     */
    public void setBottomPercentRanking(boolean percentRanking)
    {
        _isBottomPercentRanking = percentRanking;
    }
}
