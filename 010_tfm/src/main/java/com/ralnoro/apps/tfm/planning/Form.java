/*
 * Wraps one FormNode and gives access to grid data through a single lazily built Operand and a
 * cache of GridBuckets. getGridBucket first drops cached buckets when the OperandCache no longer
 * holds the form's bucket table. It then reuses and reloads a cached bucket, or creates the
 * Operand once and adds a new bucket. save, close and revert push or undo changes through the
 * Operand and notes home while holding the context's IO block; cancel does not take that lock. All
 * state is transient, so a deserialized Form has null buckets, and those four calls then do
 * nothing.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.BucketData;
import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.entity.Namer;
import com.ralnoro.apps.tfm.entity.NotesHome;
import com.ralnoro.apps.tfm.matrix.Operand;
import com.ralnoro.apps.tfm.matrix.OperandCache;
import com.ralnoro.apps.tfm.matrix.OperandInterface;
import com.ralnoro.apps.tfm.planning.formdef.FormDefinition;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.ProcessNode;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

public class Form implements Serializable
{
  public static final String RB_KEY = "Form.";

  static Category cat = Category.getInstance( "planning.Form" );

  //constructor
  
  public Form( TFMContext tfmc, FormData fd )
  {
    tfmContext = tfmc;
    gridBuckets = new Hashtable();
  }

  // constructor
  //
  
  public Form( TFMContext tfmc, FormNode formNode )
  {
    tfmContext = tfmc;
    this.formNode = formNode;
    gridBuckets = new Hashtable();
  }

  private transient FormNode formNode;
  private transient Currency currency;
  /**
   * Cache of GridBucket objects keyed as bucket:grid:qualifiers; null after deserialization, which
   * the save and revert paths check for.
   */
  private transient Hashtable gridBuckets;
  protected transient Operand operand;
  private transient NotesHome notesHome;
  private transient TFMContext tfmContext;
  private transient boolean readonly;
  private transient boolean useTempval;

  public void actualRevert() {
    // Only an Operand and a notes home that were already created are reverted; parts never built
    // are left alone.
    if (gridBuckets==null) return;
    if (operand!=null) {
      operand.revert();
    }
    if (notesHome!=null) notesHome.revert();
  }

  private void actualSave() {
    if (operand !=null) {
      operand.save();
    }
    if (notesHome!=null) notesHome.save();
  }

  public Collection allExchangeRates() {
    return getCurrencyUtil().allExchangeRates();
  }

  public void cancel() {
    if (gridBuckets==null) return;
    if (operand!=null) operand.cancel();
    if (notesHome!=null) notesHome.cancel();
  }

  public void close() {
    if (gridBuckets==null) return;
    synchronized (tfmContext.getIOBlock()) {
      actualSave();
    }
  }

  public ExrtData defaultExchangeRate() {
    return getCurrencyUtil().defaultExchangeRate();
  }

  public String getAType() {
    return formNode.getFormData().getAType();
  }

  public Date getBeginDate() {
    return formNode.getFormData().getBeginDate();
  }
  
  public int getBucketID() {
    return formNode.getFormData().getBucketID();
  }

  public String getBucketName() {
    BucketData bucketData = formNode.getBucketData();
    if (bucketData != null) {
      return bucketData.name;
    }
    // An empty name when there is no bucket data, which makes the cache key in getGridBucket start
    // with ":".
    return "";
  }

  public Currency getCurrencyUtil() {
    // Built from the form node on first use and reused afterwards.
    if (currency == null) {
      currency = new Currency(getFormNode());      
    }
    return currency;
  }

  public Timestamp getDateTime() {
    return formNode.getFormData().getDateTime();
  }

  public List getDefaultDimensionValues()
  {
    return getStructure().getDefaultDimensionValues();
  }
  
  public int getDefinitionID() {
    return formNode.getDefineID();
  }

  public String getDescription() {
    return formNode.getDescription();
  }

  public Date getEndDate() {
    return formNode.getFormData().getEndDate();
  }

  public FormDefinition getFormDefinition() {
    return formNode.getFormDefinition();
  }

  public FormNode getFormNode()
  {
    return formNode;
  }

  /**
   * Returns the first bucket whose caller matches; Hashtable order is unspecified, so if several
   * match, which one comes back is not fixed.
   */
  public GridBucket getGridBucket(int caller)
  {
    Collection values = gridBuckets.values();
    Iterator gbIterator = values.iterator();
    GridBucket gb;
    while (gbIterator.hasNext())
    {
      gb = (GridBucket)gbIterator.next();
      if (gb != null)
      {
        if (gb.getCaller() == caller)
        {
          return gb;
        }
      }
    }

    return null;
  }

  public GridBucket getGridBucket(String gridName, List qualifiers, Map prefs)
  {
    String bucketName = getBucketName();
    // When the operand cache no longer has this bucket table, cached buckets for it are cleared,
    // so the lookup below builds a fresh bucket.
    if (!OperandCache.contains(tfmContext, bucketName))
    {
      releaseCache(bucketName);
    }
    
    GridBucket gb = null;
    StringBuffer sb = new StringBuffer();
    // Each qualifier is a name/value pair, and both parts are followed by a dot.
    for (int idx = 0;  idx < qualifiers.size(); idx++)
    {
      String[] nameValuePair = (String[])qualifiers.get(idx);
      sb.append(nameValuePair[0]+".");
      sb.append(nameValuePair[1]+".");
    }
    
    // For bucket "B1", grid "G" and qualifier {"dim","mem"}, the key is "B1:G:dim.mem.".
    String key = bucketName + ":" + gridName + ":" + sb.toString();
    if (gridBuckets.containsKey(key))
    {
      gb = (GridBucket)gridBuckets.get(key);
      try {
        // A cached bucket reloads its cells on each request; an RMI failure logs a resource
        // message and yields null.
        gb.bulkLoadCells();
      }
      catch(RemoteException e) {
        String msg = RB.getStringResource(RB_KEY,"localrmifailure.txt");
        System.out.println(msg);
        e.printStackTrace();
        return null;
      }
    }
    else
    {
      try {
        // The Operand is created only once per Form. Readonly, temp-value and preference settings
        // are copied in at that point, so setReadonly and setUseTempval must be called before the
        // first bucket is requested.
        if (operand == null) {
          int remotePort = tfmContext.getRMIRemotePort();
          Operand loperand = new Operand( remotePort, tfmContext );
          loperand.setOrganizationID(getOrganizationID());
          loperand.setCurrency(formNode.getCurrency());
          loperand.setBucketTable(bucketName);
          loperand.setProcessNode(getProcessNode());
          loperand.setStructure(getStructure());
          loperand.setUseTempval(isUseTempval());
          loperand.setReadonly(isReadonly());
          loperand.setUserPrefs(prefs);
          // Loading goes through the shared IO block, the same lock used by save, close and
          // revert.
          synchronized( tfmContext.getIOBlock() )
          {
            loperand.load();
          }

          // The field is set only after a successful load, so a failed load leaves operand null
          // and the next call tries again.
          operand = loperand;
        }
      }
      catch(RemoteException rme) {
           String msg = RB.getStringResource(RB_KEY,"localrmifailure.txt");
           System.out.println(msg);
           rme.printStackTrace();
           return null;
      }

      gb = new GridBucket(this, gridName, qualifiers, prefs);
      gridBuckets.put(key, gb);
    }
    return gb;
  }

  public int getID() {
    return formNode.getID();
  }

  public String getName() {
    return formNode.getName();
  }

  public NotesHome getNotesHome() {
    if (notesHome == null) {
      notesHome = new NotesHome(tfmContext);
      // Notes are loaded under a name derived from the form id, the first time they are requested.
      notesHome.load(Namer.noteName(getID()));
    }
    return notesHome;
  }

  public OperandInterface getOperand() {
    return operand;
  }

  public String getOrganizationID() {
    return formNode.getFormData().getOrganizationID();
  }

  public int getProcessID() {
    return formNode.getFormData().getProcessID();
  }

  public ProcessNode getProcessNode() {
    return formNode.getOrganization().getStructure().getProcess();
  }

  public int getStatus() {
    return formNode.getFormData().getStatus();
  }

  public Structure getStructure() {
    return formNode.getOrganization().getStructure().getStructureData();
  }

  public Structure getStructure(int structid)
  {
    return tfmContext.getStructures().getStructure(structid);
  }

  public int getStructureID()
  {
    // Returns -1 when there is no form node instead of following the chain.
    if (formNode == null) return -1;
    return formNode.getOrganization().getStructure().getID();
  }

  public TFMContext getTFMContext() {
    return tfmContext;
  }

  public String getUserID()
  {
    return formNode.getFormData().getLastModifiedBy();
  }

  public boolean isReadonly() {
    return readonly;
  }

  public boolean isUseTempval() {
    return useTempval;
  }

 public void release() {
    // Drops every bucket and the Operand, so the next getGridBucket builds a new Operand from the
    // current settings.
    gridBuckets = new Hashtable();
    operand = null;
 }

  public void releaseCache(String tbName)
  {
    Iterator iter = gridBuckets.keySet().iterator();
    while (iter.hasNext())
    {
      String key = (String)iter.next();
      // The trailing colon keeps table "B1" from also matching keys of "B10".
      if (key.startsWith(tbName+":"))
      {
        iter.remove();
      }
    }
  }

  public void revert() {
    if (gridBuckets==null) return;
    synchronized (tfmContext.getIOBlock()) {
      actualRevert();
    }
  }

  public void save() {
    if (gridBuckets==null) return;
    synchronized (tfmContext.getIOBlock()) {
      actualSave();
    }
  }

  public void setReadonly(boolean v) {
    readonly = v;
  }

  public void setTFMContext(TFMContext tfmc) {
    tfmContext = tfmc;
  }

  public void setUseTempval(boolean v) {
    useTempval = v;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer("Form: ");
    sb.append("id=" + getID());
    sb.append(", name=" + getName());
    sb.append(", status=" + getStatus());
    sb.append(", proccesID=" + getProcessID());
    sb.append(", definitionID=" + getDefinitionID());
    sb.append(", structureID=" + getStructureID());
    
    return sb.toString();
  }
}
