package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.LevelInfo;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.OLAPItemInfo;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingUtil;
import com.ralnoro.dataselectors.exceptionhighlighting.ExpressionUtil;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Utility class for supporting exception highlighting rule for OLAP.
 */
class ExceptionHighlightingOLAPHelper
{
  /**
   * The associated visual element.
   */
  private CitationVisualElement _ruleContextElement = null;

  /*
   * Optional OLAPDataSetInterface; when set, the current levels of the result set are used.
   */
  private OLAPDataSetInterface  _odsi = null;
  
  private SessionScopeManager   _sessionManager   = null;

  /**
   * Lazily initialized map keyed off DataItemBeans; the values are OLAPItemInfoHolder objects
   * holding an OLAPItemInfo (an encapsulation of an OLAPItem that is non-GUI dependent).
   */
  private Map _diToOLAPInfoMap = null;  

  /**
   * The top levels (of the hierarchies) surfaced in the application.
   * 
   *   List<String>
   */
  private List _topLevels = null;
  
  /**
   * Any contained hierarchies's most detailed level that is surfaced in the application.
   *   List<String>
   */
  private List _mostDetailedLevels = null;
  
  /**
   * Constructor.
   * 
   * @param re The element.
   * @param sessionManager The session.
   * @param odsi An OLAPDataSetInterface, possibly null.
   */
  ExceptionHighlightingOLAPHelper(CitationVisualElement re, SessionScopeManager sessionManager, OLAPDataSetInterface odsi)
  {
    // Only OLAP-backed elements are accepted. The element itself must be non-null, since isOLAP()
    // is called on it.
    if(! re.isOLAP())
      throw new IllegalArgumentException("The visual element argument must be associated with OLAP data.");
    
    this._ruleContextElement = re;
    this._sessionManager     = sessionManager;
    this._odsi               = odsi;
  }
  
  /**
   * Return the OLAPDataSetInterface reference.
   * 
   * @return Possibly null.
   */
  OLAPDataSetInterface getOLAPDataSetInterface()
  {
    return this._odsi;
  }
  
  /**
   * Return a log instance.
   * 
   * @return The log.
   */
  Log _getLog()
  {
    // Logging and the resource bundle both go through the session manager, so it must be non-null
    // before either is used.
    return this._sessionManager.getLog(this);
  }
  
  /*
   * Returns the resource bundle.
   * @return the resource bundle.
   */
  protected L10N getResourceBundle()
  {
    return this._sessionManager.getL10N();
  }
  
  /**
   * Toss the internal member(s) used for caching.
   */
  void reset()
  {
    // Clearing all three caches together keeps them consistent. The next call to getTopLevels,
    // getCurrentLevels or getLevelTreeModel rebuilds from the element's current data items.
    this._diToOLAPInfoMap  = null;
    this._topLevels        = null;
    this._mostDetailedLevels = null;
  }
  
  public ExceptionHighlightingOLAPRuleInterface newRule()
  {
    ExceptionHighlightingOLAPRule eholapr = new ExceptionHighlightingOLAPRule();
    eholapr.setToDefaults();
    
    return eholapr;
  }
  
  /**
   * Overwrite any initialized fields in the receiving ExceptionHighlightingOLAPRuleInterface using the given <b>If</b> object.
   * 
   * @param ii An <b>If</b> object.
   * @param ehroi The ExceptionHighlightingOLAPRuleInterface to update.
   * @throws Exception If the test expression can't be parsed.
   */
  void moveOLAPIfInfoToEHSRule(If ii, ExceptionHighlightingRuleInterface ehroi) throws Exception
  {
    // instanceof is false for null as well, so a null rule is rejected here with an empty type
    // name in the message.
    if(!(ehroi instanceof ExceptionHighlightingOLAPRuleInterface))
      throw new IllegalArgumentException("Invalid editor rule type specified. Editor rule type must be of type ExceptionHighlightingOLAPRuleInterface.  Type detected -> " + (ehroi == null ? "" : ehroi.getClass().getName())); 

    ExceptionHighlightingOLAPRuleInterface eholapr = (ExceptionHighlightingOLAPRuleInterface)ehroi;
    
    // "levelInfo" attribute
    {
      try
      {
        List lstLevelsUsed = ExpressionUtil.getLevels(ii.getTest());
        String[] astrLevelsUsed = null;

        // Levels named in the test mean the rule applies to selected levels ("1"). With none, it
        // applies to all ("0"), and the selected levels are set to null rather than an empty
        // array.
        if(lstLevelsUsed.size() > 0)
        {
          astrLevelsUsed = new String[lstLevelsUsed.size()];
          lstLevelsUsed.toArray(astrLevelsUsed);

          eholapr.setApplyToSelectedIndex("1");
        }        
        else
        {
          eholapr.setApplyToSelectedIndex("0");
        }
        
        eholapr.setSelectedLevels(astrLevelsUsed);
      }
      catch(ParseException parseEx)
      {
        // The parse failure is logged and then rethrown unchanged. Other exceptions from getTest
        // or getLevels propagate without being logged.
        _getLog().log(Log.INFO, getResourceBundle().getString("exceptionHighlighting.error.parsing.txt"), parseEx);
        throw parseEx;
      }
    }
  }
  
  void prepareToConvertEHSRuleInfoToIf(ExceptionHighlightingRuleInterface ehri)
  {
    if(!(ehri instanceof ExceptionHighlightingOLAPRuleInterface))
      throw new IllegalArgumentException("Invalid editor rule type specified. Editor rule type must be of type ExceptionHighlightingOLAPRuleInterface.  Type detected -> " + (ehri == null ? "" : ehri.getClass().getName())); 

    ExceptionHighlightingOLAPRuleInterface eholapri = (ExceptionHighlightingOLAPRuleInterface)ehri;
    
    // Levels already on the rule are kept. Only a rule without them gets defaults, for example one
    // left null by moveOLAPIfInfoToEHSRule.
    if(eholapri.getSelectedLevels() == null)
    {
      List lstLevelsToUse = new ArrayList();
      
      // An apply-to-all rule gets an empty array, not null. Otherwise it gets the top levels when
      // no data set is present, and the current levels when one is.
      if(! isApplyToAllLevels(eholapri))
      {
        //build the levels (the single levels comprising hierarchies) to use
        if(_odsi == null)
          lstLevelsToUse = getTopLevels();
        else
          lstLevelsToUse = getCurrentLevels();
      }
      
      eholapri.setSelectedLevels((String[])lstLevelsToUse.toArray(new String[lstLevelsToUse.size()]));
    }
  }
  
  /**
   * Lazy initializer.
   *   Fills the hashmap with DataItemBeans to hold a OLAPItemInfo (and the current levelid as well).
   */
  private void _ensureOLAPItemMapInitialized()
  {
    // Built once per reset(). The map is assigned before filling, so later calls return at once.
    if(this._diToOLAPInfoMap != null)
      return;
    else
      this._diToOLAPInfoMap = new HashMap();

    Collection clctSVDIs = CommonUtils.getSizeVariantList(_ruleContextElement.getResultSetDataItems());

    OLAPDataSetInterface olapDSI = this.getOLAPDataSetInterface();

    //This will be non-null to help resolve "current" levels only when an
    //OLAPDataSetInterface is available.
    List lstLevels = null;
    {
      try
      {
        // If the surfaced levels cannot be read, the failure is only logged. The map is still
        // built, but no holder gets a current level.
        if(olapDSI != null)
          lstLevels = _extractSurfacedLevelIdentifiers(olapDSI);
      }
      catch(Exception e)
      {
        _getLog().log(Log.WARN, e);
      }
    }
    
    for(Iterator iter = clctSVDIs.iterator(); iter.hasNext(); )
    {
      DataItemBean dib = (DataItemBean)iter.next();
      OLAPItemInfoHolder oiih = new OLAPItemInfoHolder(dib);
      
      _diToOLAPInfoMap.put(dib, oiih);
      
      if(lstLevels != null)
      {
        if(dib.isHierarchy())
        {
          //Set the most detailed level referenced in the result set.  
          List listLevelInfos = oiih.getOLAPItemInfo().getLevelInfos();
          
          //The most detailed level in the result set.
          LevelInfo infoCurrent = null;
          for(Iterator iterLevelInfo = listLevelInfos.iterator(); iterLevelInfo.hasNext(); )
          {
            LevelInfo levelInfo = (LevelInfo)iterLevelInfo.next();
            
            // A level counts as surfaced when its identifier appears among the axis level names.
            // Of the surfaced levels, the one lowest in the hierarchy wins: any level that
            // infoCurrent is above replaces it.
            if(!CommonUtils.isEmpty((String)_findLevelRepresentativeByIdentifier(levelInfo.getIdentifier(), lstLevels)))
            {
              if(infoCurrent == null)
                infoCurrent = levelInfo;
              else if(infoCurrent.isAbove(levelInfo))
                infoCurrent = levelInfo;
            }
          }
          
          ((OLAPItemInfoHolder)_diToOLAPInfoMap.get(dib)).setCurrentLevelId(infoCurrent == null ? null : infoCurrent.getIdentifier());
        }
      }
    }
  }
  
  /**
   * Return "true" if the condition is "==missing", or if no value is user defined (for "between", neither the
   * minimum nor the maximum value).
   * @param ehori The rule to check.
   * @return Whether the rule applies to all levels.
   */
  boolean isApplyToAllLevels(ExceptionHighlightingOLAPRuleInterface ehori)
  {
    // "==missing" applies to all levels whatever values are set. "between" does so only when
    // neither bound is user defined, and other conditions only when no value is user defined.
    if("==missing".equals(ehori.getCondition()))
    {
      return true;
    }
    else
    {
      if("between".equals(ehori.getCondition()))
      {
        if((! ehori.isMinValueUserDefined()) && (! ehori.isMaxValueUserDefined()))
        {
          return true;
        }
      }
      else
      {
        if(! ehori.isValueUserDefined())
        {
          return true;
        }
      }
    }
    
    return false;
  }
  
  /**
   * Return the top level of each hierarchy in the result set, in exception highlighting rule level form.
   *
   * @return List<String> of the top levels (a copy of the cached list).
   */
  private List getTopLevels()
  {
    // A copy is returned, so callers can change it without altering the cache.
    if(this._topLevels != null)
      return ListFactory.newList(this._topLevels);
    
    List lstTops = null;
    
    _ensureOLAPItemMapInitialized();

    List lstDItems = Arrays.asList(this._ruleContextElement.getResultSetDataItems());
    
    for(Iterator iter = lstDItems.iterator(); iter.hasNext(); )
    {
      DataItemBean dib = (DataItemBean)iter.next();
      
      if(dib.isHierarchy())
      {      
        List lstLevelInfos = ((OLAPItemInfoHolder)_diToOLAPInfoMap.get(dib)).getOLAPItemInfo().getLevelInfos();
  
        // Hierarchies without level infos add nothing to the result.
        if(! lstLevelInfos.isEmpty())
        {
          LevelInfo topInfo = _findTopLevelInfo(lstLevelInfos);
          
          /*
           * The top level of this hierarchy.
           */
          String strHierarchyLevel = _transformLevelIdToEhRuleSemantics(topInfo);
          
          lstTops = CommonUtils.nonNull(lstTops);
          lstTops.add(strHierarchyLevel);
        }
      }
    }
    
    this._topLevels = CommonUtils.nonNull(lstTops, 0);
    
    return ListFactory.newList(this._topLevels);
  }
  
  String _transformLevelIdToEhRuleSemantics(LevelInfo topInfo)
  {
    String strHierarchyUniqueName = topInfo.getHierarchyUniqueName();
    String strHierarchyLevel      = ExceptionHighlightingUtil.getLevelName(topInfo.getIdentifier());
            
    // The hierarchy unique name and level name are joined and upper-cased. For example, "[Time]"
    // with level name "Year" gives "[TIME].[YEAR]".
    return((strHierarchyUniqueName + ".[" + strHierarchyLevel + "]").toUpperCase());
  }
  
  /**
   * Return the current (most detailed surfaced) level of each hierarchy in the result set, in exception
   * highlighting rule level form.
   *
   * @return List<String> of the current levels (a copy of the cached list).
   */
  private List getCurrentLevels()
  {
    if(this._mostDetailedLevels != null)
      return ListFactory.newList(this._mostDetailedLevels);
    
    List lstCurrs = null;
    
    _ensureOLAPItemMapInitialized();

    List lstDItems = Arrays.asList(this._ruleContextElement.getResultSetDataItems());
    
    for(Iterator iter = lstDItems.iterator(); iter.hasNext(); )
    {
      DataItemBean dib = (DataItemBean)iter.next();
      
      if(dib.isHierarchy())
      {
        OLAPItemInfoHolder oiih     = (OLAPItemInfoHolder)_diToOLAPInfoMap.get(dib);
        String             strLevel = oiih.getCurrentLevelId();
        
        // Hierarchies whose current level was never resolved are left out. This covers no data
        // set, a failed axis read, or no surfaced level.
        if(!CommonUtils.isEmptyOrWhiteSpace(strLevel))
        {
          LevelInfo li = oiih.getOLAPItemInfo().getLevelInfoByIdentifier(strLevel);
 
          if(li != null)
          {
            String strCurrentLevel = _transformLevelIdToEhRuleSemantics(li);
            
            lstCurrs = CommonUtils.nonNull(lstCurrs);
            lstCurrs.add(strCurrentLevel);
          }
        }
      }
    }
    
    this._mostDetailedLevels = CommonUtils.nonNull(lstCurrs, 0);
    
    return ListFactory.newList(this._mostDetailedLevels);
  }  
  
  private List _extractSurfacedLevelIdentifiers(OLAPDataSetInterface odsi) throws Exception
  {
    ResultSetMetadataInterface rsmi    = null;
    AxisInterface              axisOne  = null;
    AxisInterface              axisZero = null;

    {
      rsmi    = odsi.getResultSetMetadata();

      // Both axis 1 and axis 0 must exist, or the [0] access fails. The exception reaches
      // _ensureOLAPItemMapInitialized, which logs it.
      axisOne  = rsmi.getAxes(1, 1)[0];
      axisZero = rsmi.getAxes(0, 1)[0];
    }
    
    List listIdentifiers = ListFactory.newList();

    // Axis 1 names come before axis 0 names. An axis returning null adds nothing.
    String[] astrAxisOneLevels = axisOne.getUniqueLevelNames();
    
    if(astrAxisOneLevels != null)
      listIdentifiers.addAll(Arrays.asList(astrAxisOneLevels));
    
    String[] astrAxisZeroLevels = axisZero.getUniqueLevelNames();

    if(astrAxisZeroLevels != null)
      listIdentifiers.addAll(Arrays.asList(astrAxisZeroLevels));

    return listIdentifiers;
  }
  
  LevelInfo _findTopLevelInfo(Collection clctLevelInfos)
  {
    // Returns the first level marked as top, or null when there is none or the collection is null.
    if(clctLevelInfos == null)
      return null;
    
    for(Iterator iter = clctLevelInfos.iterator(); iter.hasNext(); )
    {
      LevelInfo li = (LevelInfo)iter.next();
      
      if(li.isTopLevel())
        return li;
    }
    
    return null;
  }
  
  Object _findLevelRepresentativeByIdentifier(String strLevelIdentifier, Collection clctLevelReps)
  {
    if(clctLevelReps == null)
      return null;
    
    for(Iterator iter = clctLevelReps.iterator(); iter.hasNext(); )
    {
      Object objRep = iter.next();
      
      // The matching element itself is returned, not its identifier. Elements that are neither
      // LevelInfo nor String compare as a null identifier.
      if(CommonUtils.equalsConsiderNull(_toLevelIdentifier(objRep), strLevelIdentifier))
        return objRep;
    }
    
    return null;
  }
  
  String _toLevelIdentifier(Object objRep)
  {
    if(objRep instanceof LevelInfo)
      return ((LevelInfo)objRep).getIdentifier();
    else if(objRep instanceof String)
      return (String)objRep;
    else
      return null;
  }
  
  /*
   * Holds the OLAPItemInfo and the current level id for a DataItemBean.
   */
  static class OLAPItemInfoHolder
  {
    private OLAPItemInfo _olapItemInfo = null;
    /**
     * Stays null unless _ensureOLAPItemMapInitialized resolves a surfaced level for a hierarchy.
     */
    private String       _currentLevelId = null;
    
    OLAPItemInfoHolder(DataItemBean dib)
    {
      _olapItemInfo = new OLAPItemInfo(dib.getDataItem());
    }
    
    public OLAPItemInfo getOLAPItemInfo()
    {
      return this._olapItemInfo;
    }
    
    public String getCurrentLevelId()
    {
      return this._currentLevelId;
    }
    
    public void setCurrentLevelId(String currentLevelId)
    {
      this._currentLevelId = currentLevelId;
    }
  }
  
  /*
   * Build a TreeModel with a node per visible hierarchy that has a default level, each holding a node per
   * level (other than the "all" level) with its text, rule value and whether it is the default level.
   */
  public TreeModel getLevelTreeModel()
  {
    _ensureOLAPItemMapInitialized();
    
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");
    
    // Only visible data items become tree nodes. getTopLevels and getCurrentLevels instead use all
    // result set data items.
    List lstAll  = this._ruleContextElement.getVisibleResultSetDataItems();
    List lstHier = new ArrayList();
    
    for(Iterator iter = lstAll.iterator(); iter.hasNext(); )
    {
      DataItemBean dib = (DataItemBean)iter.next();
      
      if(dib.isHierarchy())
        lstHier.add(dib);
    }
    
    for(Iterator iter = lstHier.iterator(); iter.hasNext(); )
    {
      DataItemBean              dib             = (DataItemBean)iter.next();
      OLAPItemInfoHolder        olapItemHolder  = (OLAPItemInfoHolder)_diToOLAPInfoMap.get(dib);
      DefaultMutableTreeNode hierarchyLevelNode = new DefaultMutableTreeNode(dib.getLabel());
      
      List lstLevelInfos = olapItemHolder.getOLAPItemInfo().getLevelInfos();
      
      String strDefaultLevel = _getDefaultLevelId(lstLevelInfos, olapItemHolder);
      
      // A hierarchy with no default level gets no node. With a data set, this happens whenever its
      // current level was not resolved.
      if(CommonUtils.isEmpty(strDefaultLevel))
        continue;
      
      //Build the level nodes for each hierarchy node.
      for(Iterator iterLevels = lstLevelInfos.iterator(); iterLevels.hasNext(); )
      {
        LevelInfo li = (LevelInfo)iterLevels.next();
        
        // skip the "all" level
        if(li.getType() == LevelInfo.TYPE_ALL)
          continue;
          
        DefaultMutableTreeNode levelNode   = new DefaultMutableTreeNode();
        // Each level node's user object holds three keys: "Text" for display, "Value" in rule
        // level form, and "Default".
        Map                    infoMap     = new HashMap(2/*initialCapacity*/);

        infoMap.put("Text",  li.getLabel());
        infoMap.put("Value", _transformLevelIdToEhRuleSemantics(li));
        
       // The default level is matched against the identifier ignoring case.
       if(strDefaultLevel.equalsIgnoreCase(li.getIdentifier()))
         infoMap.put("Default", Boolean.TRUE);
       else
         infoMap.put("Default", Boolean.FALSE);

        levelNode.setUserObject(infoMap);          
                
        // now add the level node to the hierarchy node
        hierarchyLevelNode.add(levelNode);
      }
      
      rootNode.add(hierarchyLevelNode);
    }
    
    DefaultTreeModel dtm = new DefaultTreeModel(rootNode);
    
    return dtm;
  }

  private String _getDefaultLevelId(List lstAll, OLAPItemInfoHolder oiih2)
  {
    String strDefaultId = null;
    
    // Without a data set, the default is the top level. With one, it is the resolved current
    // level, which may be null.
    if(_odsi == null)
    {
      //The hierarchy's top level's id.
      LevelInfo topInfo = _findTopLevelInfo(lstAll);
      strDefaultId = (topInfo == null) ? null : topInfo.getIdentifier();
    }
    else
    {
      //The current level of the hierarchy.
      strDefaultId = oiih2.getCurrentLevelId();
    }
    
    return strDefaultId;
  }
}
