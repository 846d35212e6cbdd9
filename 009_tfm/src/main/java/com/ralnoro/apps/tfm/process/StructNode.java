/*
 * A process-tree node for one structure record. On construction it creates an `OrganizationNode`
 * for each direct child of the structure's ORGNAME dimension. Each one is registered both as a
 * tree child and in a map keyed by organization id. `getOrganization`, which reviewers use, reads
 * from that map. Definition records are loaded lazily by filtering the DEFINE entity home on this
 * structure's id.
 */
package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.StructureNode;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.DefineData;
import com.ralnoro.apps.tfm.entity.DefineHome;
import com.ralnoro.apps.tfm.entity.MetaStructData;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * Structure entity.
 */
public class StructNode extends TreeNode
{
  protected Map definitionMap;
  protected Map orgMap;

  /**
   * Holds the `DefineHome` class once it has been looked up, so `Class.forName` runs at most once
   * per successful load.
   */
  static Class defineHomeClass;

  public StructNode(TreeNode parent, TFMContext context, MetaStructData structData)
  {
    setParent(parent);
    setContext(context);
    setData(structData);
    initialize();
  }

  /**
   * Turns the checked `ClassNotFoundException` into a `NoClassDefFoundError`, so callers need not
   * declare it.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Scans every DEFINE record and keeps those whose `structid` equals this structure's id. They
   * are keyed by primary key in a `TreeMap`, so iteration follows key order.
   */
  protected Map getDefineDataMap()
  {

    TreeMap map = new TreeMap();
    DefineHome defineHome = getDefineHome();
    for (Iterator iterator = defineHome.iterator(); iterator.hasNext();)
    {
      DefineData defineData = (DefineData)iterator.next();
      if (getID() == defineData.structid)
        map.put(defineData.getPrimaryKey(), defineData);
    }
    return map;
   }

  protected DefineHome getDefineHome()
  {
    return (DefineHome)getEntityController().getHome((defineHomeClass != null) ? defineHomeClass : (defineHomeClass = classForName("com.ralnoro.apps.tfm.entity.DefineHome")), "DEFINE");
  }

  /**
   * The map is built on the first call and cached, so DEFINE records added later are not seen
   * through this node.
   */
  public Map getDefinitionMap()
  {
    if (definitionMap == null)
      definitionMap = getDefineDataMap();
    return definitionMap;
  }

  public String getDescription()
  {
    return getStructData().descrip;
  }

  public int getID()
  {
    return getStructData().recordid;
  }

  public String getName()
  {
    return getStructData().name;
  }

  public OrganizationNode getOrganization(String orgName)
  {
    return (OrganizationNode)getOrganizationMap().get(orgName);
  }

  /**
   * The map is created lazily and filled during `initialize`. Lookups use organization ids, and an
   * unknown id yields null from `getOrganization`.
   */
  public Map getOrganizationMap()
  {
    if (orgMap == null)
    {
      orgMap = new TreeMap();
    }
    return orgMap;
  }

  /**
   * The parent must be a `ProcessNode`, or this cast throws `ClassCastException`.
   */
  public ProcessNode getProcess()
  {
    return (ProcessNode)getParent();
  }

  /*
   * @see com.ralnoro.apps.tfm.process.TreeNode#getShortName()
   */
  public String getShortName()
  {
    return new StringBuffer("Struct").append(getID()).toString();
  }

  public MetaStructData getStructData()
  {
    return (MetaStructData)getData();
  }

  public Structure getStructureData()
  {
    return getContext().getStructures().getStructure(getID());
  }

  protected void initialize()
  {
    // The context must hold a structure with this id, and that structure must have an ORGNAME
    // dimension. Only the dimension root's direct children become organizations.
    Structure struct = this.getStructureData();

    StructureNode rootOrgNode = struct.getDimensionNode("ORGNAME");

    List orgList = rootOrgNode.getChildren();
    Iterator iter = orgList.iterator();
    while (iter.hasNext())
    {
      StructureNode node = (StructureNode) iter.next();
      OrganizationNode orgNode = new OrganizationNode(this, getContext(), this, node);
      // The same node object is stored both as a tree child and in the organization map, so the
      // two always refer to the same instance.
      kids().put(orgNode.getID(), orgNode);
      getOrganizationMap().put(orgNode.getID(), orgNode);
    }
  }

  public String toString()
  {
    return new StringBuffer("Struct ").append(getPrimaryKey()).append(" ").append(getDescription()).toString();
  }
}
