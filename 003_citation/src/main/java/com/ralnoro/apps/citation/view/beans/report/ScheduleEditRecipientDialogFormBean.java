/*
 * A Struts form that backs a dialog for adding or editing one recipient row of a writable burst
 * set. populateEditBean loads the row chosen on the master rules bean and splits its columns into
 * three parts: the email cell, the comma-separated channel cell, and the remaining group-break
 * columns, which it keeps as parallel heading and value arrays. commit rebuilds a column map from
 * these parts and either edits the row or inserts a new one next to the stored row key, depending
 * on the action. populateEditBean must run first so that the arrays, action, row key and session
 * manager are set.
 */
package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetRowWritable;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetWritableInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.Strings;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class ScheduleEditRecipientDialogFormBean extends ActionForm {

    private String _recipientListName;
    /**
     * Parallel to the value list: entry i names the column whose value is entry i of
     * _groupBreakValueList, and this array's length sets getGroupBreakListSize.
     */
    private String[] _groupBreakDataItemList;
    private String[] _groupBreakValueList;
    private String _addSetting = ADD_AFTER_SELECTED_ROW;
    private String _emailContent;
    private SessionScopeManager _smgr;
    /**
     * Starts as update; populateEditBean switches it to add when the master's key finds no row.
     */
    private String _action=RECIPIENT_UPDATE;
    private String _rowKey = null;
    private Collection _channelNames;
    /**
     * Starts empty and reset() restores it to empty, so a submitted form with no channel ticked
     * does not keep an earlier selection.
     */
    private String[] _selectedChannels = CommonUtils.EMPTY_STRING_ARRAY;

    public static final String ADD_BEFORE_SELECTED_ROW = "ADD_BEFORE";

    public static final String ADD_AFTER_SELECTED_ROW = "ADD_AFTER";

    public static final String RECIPIENT_ADD = "RECIPIENT_ADD";

    public static final String RECIPIENT_UPDATE = "RECIPIENT_UPDATE";

    public static final String RECIPIENT_DELETE = "RECIPIENT_DELETE";

    public static final String EMAIL_COLUMN_HEADING = "EMAIL";

    public static final String CHANNEL_COLUMN_HEADING = "CHANNEL";
    
    /**
     * Returns null on success, or a message localized to the session locale when the burst set
     * fails to read the row.
     */
    public ActionMessage populateEditBean(ScheduleRecipientRulesDialogFormBean master, SessionScopeManager smgr)
    {
      ActionMessage errorMessage=null;
      _smgr=smgr;
      WRSBurstSetWritableInterface bs=(WRSBurstSetWritableInterface)master.getSelectedBurstSet();
      String recipientRow=master.getCurrentRecipientKey();
      WRSBurstSetRowWritable value=null;
      try
      {
        // A null row means the key points to no existing record, and it is handled as a new
        // recipient below.
        value=bs.getRow(recipientRow);
      }
      catch(BurstException be)
      {
        return new ActionMessage(be.getLocalizedMessage(_smgr.getLocale()));
      }
      _recipientListName=master.getSelectedBurstSet().getName();
      _channelNames=smgr.getChannelCache().getChannelNames();
      
      //In case the record is brand new
      if(value==null)
      { 
        _groupBreakDataItemList=new String[0];
        _groupBreakValueList=new String[0];
        _emailContent="";
        setSelectedChannels(CommonUtils.EMPTY_STRING_ARRAY);
        // No row key is stored on this path, so getRowKey keeps whatever value it had before.
        _action=RECIPIENT_ADD;
      }
      else //The record is being edited
      {
        String[] headings=value.getColumnHeadings();
        // The sizing assumes the headings contain exactly one EMAIL column and one CHANNEL column,
        // matched without regard to case; for example, REGION, DEPT, EMAIL, CHANNEL gives two
        // group-break slots.
        _groupBreakDataItemList=new String[headings.length-2];
        _groupBreakValueList=new String[headings.length-2];
        int index=0;
        for(int i=0;i<headings.length;i++)
        {
          String heading=headings[i];

          if(EMAIL_COLUMN_HEADING.equalsIgnoreCase(heading))
          {
            // If the action is already RECIPIENT_ADD (from setAction or an earlier call), an
            // existing row supplies only its headings and every value starts blank.
            _emailContent=getAction().equals(RECIPIENT_ADD)?"":value.get(heading);
          }
          else if(CHANNEL_COLUMN_HEADING.equalsIgnoreCase(heading))
          {
            // The channel cell is split on commas into the selected channel names, and commit
            // joins them back with commas.
            String[] channels=Strings.split((getAction().equals(RECIPIENT_ADD)?"":value.get(heading)),null,",",null);
            setSelectedChannels(channels);
          }
          else
          {
            _groupBreakDataItemList[index]=heading;
            _groupBreakValueList[index]=getAction().equals(RECIPIENT_ADD)?"":value.get(heading);
            index+=1;
          }
        }
        // Only the edit path stores the key that commit later passes to editRow or addRow.
        setRowKey(recipientRow);
      }
      return errorMessage;
    }

    /**
     * Builds one HashMap keyed by column heading, so a later put replaces an earlier one; EMAIL
     * and CHANNEL are written after the group-break columns and win over a group column with the
     * same name. Any BurstException from the burst set is passed on to the caller.
     */
    public void commit(ScheduleRecipientRulesDialogFormBean master) throws BurstException
    {

      Map row=new HashMap();
      for(int i=0;i<getGroupBreakListSize();i++)
      {
        row.put(getGroupBreakDataItemAt(i),getGroupBreakValueAt(i));
      }
      row.put(EMAIL_COLUMN_HEADING,getEmailContent());
      row.put(CHANNEL_COLUMN_HEADING,Strings.concatenate(getSelectedChannels(),null,",",null));

      WRSBurstSetWritableInterface bs=(WRSBurstSetWritableInterface)master.getSelectedBurstSet();

      // An update replaces the row under the stored key. An add inserts after it unless addSetting
      // is exactly ADD_BEFORE. Any other action, including RECIPIENT_DELETE, writes nothing.
      if(getAction().equals(RECIPIENT_UPDATE))
      {
        bs.editRow(getRowKey(), row);
      }
      else if(getAction().equals(RECIPIENT_ADD))
      {
        // position code: 1 inserts before the selected row, 2 after it
        bs.addRow(getAddSetting().equals(ADD_BEFORE_SELECTED_ROW)?1:2,getRowKey(),row);
      }
    }

    /**
     * Struts calls reset before it copies request parameters, so channels unticked in the browser
     * drop out of the selection.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        setSelectedChannels(CommonUtils.EMPTY_STRING_ARRAY);

    }

    /**
     * Builds a multi-line dump for debugging; Arrays.toString prints "null" for an unset array.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(100);
        sb.append("\n").append(this.getClass().getName()).append(" Content dump:").append("\n--------------------------------------").append(
                "\n\taction= ").append(getAction()).append("\n\tadd setting= ").append(getAddSetting()).append("\n\trecipient list name= ").append(
                getRecipientListName()).append("\n\tgroup data item list= ").append(Arrays.toString(getGroupBreakDataItemList())).append("\n\tgroup value list= ").append(
                Arrays.toString(getGroupBreakValueList())).append("\n\temail content=").append(getEmailContent()).append("\n\tchannels=").append(
                Arrays.toString(getSelectedChannels())).append("\n--------------------------------------");
        return sb.toString();
    }
    /**
     * @param recepientListName The recepientListName to set.
     */
    public void setRecipientListName(String recepientListName) {
        _recipientListName = recepientListName;
    }

    /**
     * @return Returns the recepientListName.
     */
    public String getRecipientListName() {
        return _recipientListName;
    }

    /**
     * @param groupLineDataItemList The groupLineDataItemList to set.
     */
    public void setGroupBreakDataItemList(String[] groupLineDataItemList) {
        _groupBreakDataItemList = groupLineDataItemList;
    }

    /**
     * @return Returns the groupBreakValueList.
     */
    public String[] getGroupBreakValueList() {
        return _groupBreakValueList;
    }

    /**
     * @param values The groupBreakValueList to set.
     */
    public void setGroupBreakValueList(String[] values) {
        _groupBreakValueList = values;
    }

    public String[] getGroupBreakDataItemList() {
        return _groupBreakDataItemList;
    }

    /**
     * An index out of range returns an empty string instead of throwing, so commit never places
     * null headings from this path.
     */
    public String getGroupBreakDataItemAt(int idx) {
        if (idx >= 0 && idx < getGroupBreakListSize())
            return _groupBreakDataItemList[idx];
        else
            return "";
    }

    /**
     * A write to an index out of range is ignored without any signal.
     */
    public void setGroupBreakDataItemAt(int idx, String value) {
        if (idx >= 0 && idx < getGroupBreakListSize())
            _groupBreakDataItemList[idx] = value;
    }

    /**
     * The range comes from the data item list, so the value list must be at least as long as that
     * list.
     */
    public String getGroupBreakValueAt(int idx) {
        if (idx >= 0 && idx < getGroupBreakListSize())
            return _groupBreakValueList[idx];
        else
            return "";
    }

    public void setGroupBreakValue(int idx, String value) {
        if (idx >= 0 && idx < getGroupBreakListSize())
            this._groupBreakValueList[idx] = value;
    }

    /**
     * A null heading list counts as zero columns; commit then writes only the EMAIL and CHANNEL
     * cells.
     */
    public int getGroupBreakListSize() {
        return _groupBreakDataItemList == null ? 0 : _groupBreakDataItemList.length;
    }

    /**
     * @return Returns the emailContent.
     */
    public String getEmailContent() {
        return _emailContent;
    }

    /**
     * @param emailContent The emailContent to set.
     */
    public void setEmailContent(String emailContent) {
        _emailContent = emailContent;
    }

    public Collection getChannelNames() {
        return _channelNames;
    }
    
    /**
     * Requires the channel names to have been set, either by populateEditBean or by
     * setChannelNames.
     */
    public boolean isChannelAvailable(){
      return !getChannelNames().isEmpty();
    }

    public void setChannelNames(Collection channels) {
        _channelNames = channels;
    }

    /**
     * @return Returns the selected channels.
     */
    public String[] getSelectedChannels() {
        return _selectedChannels;
    }

    /**
     * @param channels The channels to set.
     */
    public void setSelectedChannels(String[] channels) {
        _selectedChannels = channels;
    }

    /**
     * @return Returns the addSetting.
     */
    public String getAddSetting() {
        return _addSetting;
    }

    /**
     * @param addSetting The addSetting to set.
     */
    public void setAddSetting(String addSetting) {
        _addSetting = addSetting;
    }

    public String getAction() {
        return _action;
    }

    public void setAction(String action) {
        _action = action;
    }

    public String getRowKey() {
        return _rowKey;
    }

    public void setRowKey(String key) {
        _rowKey = key;
    }
}
