package com.ralnoro.apps.OLAPViewerBuilder.util;

import com.ralnoro.apps.OLAPViewerBuilder.OLAPViewerBuilderApps;
import com.ralnoro.awt.Panel;
import com.ralnoro.awt.TextField;
import com.ralnoro.lang.ObjectDataInterface;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.visuals.LabelView;

import java.awt.BorderLayout;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * This class is used by panels that lets users enter one text value.
 *
 */
public class SingleTextEntryPanel
   extends Panel implements ObjectDataInterface, TextListener
{
	protected DetailInfo _detailInfo;
   protected LabelView _detailLabel;
	protected TextField _detail;

   public void initialize()
   {
      super.initialize();

     setLayout(new BorderLayout());

     // The text field container fills the whole panel.
     add(BorderLayout.CENTER, getTextFieldsContainer());
   }

   /**
    * Gets the container that contains the text fields that
    * the user enters information into.  This code can be
    * overridden by sub classes to provide additional information.
    */
   protected com.ralnoro.awt.Container getTextFieldsContainer()
   {
      com.ralnoro.awt.Container cp = new com.ralnoro.awt.Container();
      cp.initialize();
      AutoSizingGridLayout asg = new AutoSizingGridLayout(2,1,5,5,true,false,true);

      cp.setLayout(asg);

      // This label text is only a placeholder; updateInfo replaces it with the DetailInfo's own
      // label.
      _detailLabel = new LabelView(OLAPViewerBuilderApps.getResourceString(
			"OVB_LblTooltip.txt"));
      _detailLabel.initialize();
      cp.add(_detailLabel);

      _detail = new TextField();
      _detail.initialize();
      _detail.addTextListener(this);
      _detail.setColumns(25);      
      cp.add(_detail);

      return cp;
   }

	public Object getObjectData()
	{
		return _detailInfo;
	}

	/**
	 * The object must be a DetailInfo, or the cast throws. A null value passes the cast but then
	 * fails in updateInfo.
	 */
	public void setObjectData(Object o)
	{
		_detailInfo = (DetailInfo)o;
		updateInfo();
	}

	protected void updateInfo()
	{
		_detailLabel.setText(_detailInfo.getDetailLabel());
		_detail.setText(_detailInfo.getDetail());
	}
	
   /**
    * Every text change is written straight into the DetailInfo. setObjectData must have been
    * called before the field is edited.
    */
   public void textValueChanged(TextEvent event)
   {
   	if (event.getSource() == _detail)
   	{
      	_detailInfo.setDetail(_detail.getText());
		}
   }   
}
