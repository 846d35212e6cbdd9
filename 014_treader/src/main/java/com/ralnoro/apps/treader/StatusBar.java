package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.event.AtkCommandStateEvent;
import com.ralnoro.atk.util.AtkEnum;
import com.ralnoro.atk.visual.AtkGridBag;
import com.ralnoro.atk.visual.AtkJStatusBar;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * StatusBar is a utility UI Component for the Status Bar that displays an
 * appropriate icon and descriptive text message to indicate the success or
 * failure of the completed command.  It receives command state changes 
 * of the commands that are executed. 
 *  
 * <p>The icons to display when these conditions exist:</p> 
 * Normal - nothing happened, nothing to report;<br> 
 * Canceled - command was canceled by the user;<br>
 * Failed - command failed for some reason.<br>
 *  
 * <p>When the command state matches the status flags and an output stream
 * has been set, the command and its formatted status are written to
 * that stream.</p>
 * 
 * @see com.ralnoro.atk.visual.AtkJStatusBar
 * 
  * 
  */
public class StatusBar extends AtkJStatusBar
{

//
//
//                               Instance Variables
//
//


	/**
	 * Add button to this status bar
	 */
	private JButton _button;

	/**
	 * Stream to write messages to.
	 */
	private PrintWriter _out;

	/**
	 * Status values, ordered by increasing severity.
	 */
	private AtkEnum     _status     = new AtkEnum("Normal;Canceled;Failed");

	/**
	 * Corresponding icons, one per status value.
	 */    
	private Icon[]      _icons      = new Icon[_status.length()]; 

	/**
	 * Corresponding descriptive text, one per status value.
	 */      
	private String[]    _accessibilityText  = new String[_status.length()];

   /**
   	  * Highest severity shown since the last reset
	  */
	private int         _severity;

	/**
	 * Localized Accessibility Context 
	 */
	private AccessibleContext _accessibleContext;

	/**
	 * ResourceBundle containing the localized messages
	 */
	private ResourceBundle _resources = SpkResources.getResources();





//
//
//                                                     Properties
//
//


	/** 
	 * Add the StatusBarTool button. 
	 * @param button to be added
	 */
	public void addStatusBarTool(JButton button) 
	{
		_button = button;

		_accessibleContext = _button.getAccessibleContext();

		AtkGridBag.addTo(this, _button, 1, 0, 1, 1, 0.0, 0.0);
	}
  	

  	
  	
  	
  	
  	
  	
  
//
//
//                     Client Interface Methods
//
//



	/**
	 * Gives the client a callback whenever the command state changes. When
	 * the command state matches the status flags, write a diagnostic report.
	 * 
	 * @param event The event of this state change.
	 */
	public void commandStateChange(AtkCommandStateEvent event) 
	{
 		if (_button != null) 
 		{
			AtkCommand cmd      = (AtkCommand)event.getSource();
			int        cmdState = event.getNewState();

 
			Icon       icon = null;     
			String     text = null;    
			int  severity = -1;

			if ((cmdState & 4) != 0)
				severity = _status.value("Normal");
			
			if ((cmdState & 8) != 0)
				severity = _status.value("Canceled");
				
			if ((cmdState & 0x10) != 0)
				severity = _status.value("Failed");
				
			severity = Math.max(severity, _status.value("Normal"));
			
			// Status obtained; severity highest = failed, etc.
			_severity = Math.max(severity, _severity);
			
			icon      = _icons[_severity];
			text  = _status.value(_severity);
 	
			if ( icon != null ) 
			{
				_button.setText(null);
				_button.setIcon(icon);
			} 
			else 
			{
				_button.setText(text);
				_button.setIcon(null);
			}
			
			if(_accessibleContext != null) {
				String accessibilityText = _accessibilityText[_severity];
				_accessibleContext.setAccessibleDescription(accessibilityText);
			}
			_button.setSize(_button.getPreferredSize());

			// If this desribed flag is set, write out the diagnostics
			if (( cmdState & getStatusFlags()) > 0 && _out != null) 
				_out.println(cmd.toString() + " " + cmd.formatStatus());
		}

		super.commandStateChange(event);
	}
	
	
	
	
	
	
	
	
	
//
//
//                    Setters for various Icons and text
//
//


	/**
	 * Set the icon to indicate status that is normal.
	 * @param icon the icon to be set
	 */
	public void setNormalIcon(Icon icon) 
	{
		int i = _status.value("Normal");
		_icons[i] = icon;
		_accessibilityText[i] = _resources.getString("SB.NormalAccessibility.Text");
	}
	
	
	
	/**
	 * Sets the Icon to indicate a status that is Cancelled
	 * @param icon
	 */
	public void setCanceledIcon(Icon icon) 
	{
		int i = _status.value("Canceled");
		_icons[i] = icon;
		_accessibilityText[i] = _resources.getString("SB.CanceledAccessibility.Text");
	}
	
	
	
	
	/**
   	 * Sets the Icon to indicate a status that is Failed or erronous.
	 * @param icon
	 */
	public void setFailedIcon(Icon icon) 
	{
		int i = _status.value("Failed");
		_icons[i] = icon;
		_accessibilityText[i] = _resources.getString("SB.FailedAccessibility.Text");
	}
	
	
	
	
	
	
	/**
	 * Set the output stream that the command diagnostics will be written. 
	 * @param out the stream to be written
	 */
	public void setOutputStream(OutputStream out) 
	{
		_out = new PrintWriter(out,  true);
	}
  		
		
		
		
		
		
	/**
   	 * Overridden method to set the text
	 * @param  statusText of indicator message that will be displayed.
	 */		
	public void setText(String statusText) 
	{
		//	 Setting the text to null or "" will reset the status to normal.
		if ((statusText == null || statusText.trim().length() == 0 ) && _button!= null) 
		{
			_severity = _status.value("Normal");
	
			Icon   icon = _icons[_severity];
			String text = _status.value(_severity);	
			if ( icon != null ) 
			{
				_button.setText(null);
				_button.setIcon(icon);
			} 
			else 
			{
				_button.setText(text);
				_button.setIcon(null);				
			}	
			
			if(_accessibleContext != null) {
				String accessibilityText = _accessibilityText[_severity];
				_accessibleContext.setAccessibleDescription(accessibilityText);
			}		
		}
		super.setText(statusText);
	
	}
}
