/*
 * Shows a read-only properties dialog for either a package or a single entry taken from an AtkData
 * model. createContent lays out labelled rows, pulling each component from a lazy getter, so
 * modelChanged later fills those same instances. modelChanged looks for a "Package" value first
 * and otherwise falls back to "Entry". It fills the rows that apply, hides the others, then packs
 * the window to fit what is still visible. The OK button passes its "ok" command to the listener
 * from getActionListener.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.visual.AtkGridBag;
import com.ralnoro.atk.visual.AtkJWindowFactory;
import com.ralnoro.retrieve.Entry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.Caret;

public class PropertiesWindow extends AtkJWindowFactory
{	
	private JLabel	_name;
	private JLabel	_nameValueLabel;
	private JTextField	_nameValue;
	/**
	 * Each of these arrays holds a caption label at index 0 and a value label at index 1.
	 */
	private JLabel[] _mimeType;
	private JLabel[] _creation;
	private JLabel[] _expiration;
	private JLabel	_descriptionLabel;
	private JTextArea	_description;
	private ResourceBundle resources = SpkResources.getResources();

	public PropertiesWindow(Frame parent){
		super(parent);
	} // end PropertiesWindow

	public PropertiesWindow(){
		super();
	} // end PropertiesWindow
	
	/**
	 * Only AtkData models fill the rows; any other model just leads to a repack.
	 */
	protected void modelChanged(Object model){
		Entry entry;

		if ( model instanceof AtkData ){
			AtkData source = (AtkData) model ;
			String title = this.getTitle();
			setTitle(title);
	
			com.ralnoro.retrieve.Package pkg = (com.ralnoro.retrieve.Package)source.getValue(AtkDataKey.getKey("Package"));

			// These getters return the components createContent placed, or create them on first
			// use.
			JLabel name = getName();
			JLabel mimeType[] = getMimeType();
			JLabel creation[] = getCreation();
			JLabel expiration[] = getExpiration();		
			JTextArea description = getDescription();

			description.setFocusable(false);
	
			if(pkg != null){
				name.setText(pkg.getDescription());
				// The MIME type row is hidden for packages.
				mimeType[0].setVisible(false);
				mimeType[1].setVisible(false);

				setNameValuePairs(pkg.getNameValue());
				
				// create the calendar for when the package was created

    	  	TimeZone tz = TimeZone.getTimeZone("GMT");
    	  	// Dates are built and shown in GMT, so the calendar and the formatter use the same
    	  	// zone.
    	  	Calendar cal = Calendar.getInstance(tz);
    	  	DateFormat format = DateFormat.getDateInstance(DateFormat.FULL);

    	  	Date create = null, expire = null;

    	  	format.setTimeZone(tz);
   	  		// clear resets every field, including milliseconds; the six-argument set would
   	  		// otherwise leave those from the current time.
   	  		cal.clear();
    	  	cal.set(pkg.getYear(), pkg.getMonth(), pkg.getDay(), pkg.getHour(), pkg.getMinutes(), (int)pkg.getSeconds());

				try	{
           	create = cal.getTime();

           	cal = Calendar.getInstance(tz);

           	Date now = cal.getTime();

           	// A creation time later than now is shown as "Unknown" instead of a date.
           	if(create.after(now)){
               creation[1].setText("Unknown");
              } // end if
              else{
               creation[1].setText(format.format(create));
           	} // end else 
					} // end try
        		catch(Exception ex){
					// Any failure building or formatting the creation date also falls back to
					// "Unknown".
					creation[1].setText("Unknown");
				} // end catch

        // Resets the calendar, which holds the current time at this point, before the expiration
        // fields are loaded.
        cal.clear ();
        cal.set(pkg.getExpirationYear(), pkg.getExpirationMonth(), pkg.getExpirationDay(), pkg.getExpirationHour(), pkg.getExpirationMinutes(), (int)pkg.getExpirationSeconds());
	
			try{
				expire = cal.getTime();
				// Unlike the creation date, expiration is not compared with now, so a past date is
				// shown as it is.
				expiration[1].setText(format.format(expire));
				} // end try 
			catch(Exception ex){
				expiration[1].setText("Unknown");
			} // end catch 
				
			String text = pkg.getAbstract();
			// Wrapping is on only for text without line breaks: "a\nb" keeps its own break
			// unwrapped, while a single long line wraps. Null text turns wrapping off.
			description.setLineWrap(text != null && text.indexOf('\n') == -1);
			description.setText(text);
		}else{
			entry = (Entry)source.getValue(AtkDataKey.getKey("Entry"));
	
			if (entry != null) {
				name.setText(entry.getDescription());

				// For an entry, the MIME type row shows the entry's user-specified string.
				mimeType[1].setText(entry.getUserSpecifiedString());
				setNameValuePairs(entry.getNameValue());

				// Both date rows and the abstract are hidden for entries.
				creation[0].setVisible(false);
				creation[1].setVisible(false); 
				expiration[0].setVisible(false);
				expiration[1].setVisible(false);

				// hide the scroll pane that wraps the description
				Container parent = description.getParent();
				// Climbs to the JScrollPane that createContent wrapped around the description, so
				// the whole scroll area is hidden, not just the text area.
				while(!(parent instanceof JScrollPane)){
					parent = parent.getParent();
				} // end while
	
				if(parent != null){
					parent.setVisible(false);
				} // end if
	
				getDescriptionLabel().setVisible(false);
			} // end if
		} // end else
	} // end if

	try{
		     // Repacking sizes the window to the rows now visible; an exception from pack is
		     // ignored.
		     this.pack();
	}catch(Exception e){}
	}// modelChanged

	/**
	 * Each row puts a caption in columns 0-1 and its value in columns 2-3, followed by a blank
	 * spacer row. For example, the name sits on row 1, its spacer on row 2 and the MIME type on
	 * row 3.
	 */
	protected Container createContent(Object data){
		JPanel body = new JPanel(new BorderLayout ());
		JPanel contents = new JPanel ();
		int row = 0;
		JLabel label;
	
		AtkGridBag.addTo(contents, new JLabel(" "), 0, row++, 2, 1, 0.0, 0.0);

		label = new JLabel (resources.getString ("Description2.Label.txt"), SwingConstants.LEFT);
	
		AtkGridBag.addTo(contents, label, 0, row, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, getName (), 2, row++, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, label = new JLabel (""), 0, row++, 2, 1, 0.0, 0.0);

		label = getMimeType()[0];
		label.setText(resources.getString ("MimeType.Label.txt"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		AtkGridBag.addTo(contents, label, 0, row, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, getMimeType()[1], 2, row++, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, label = new JLabel (""), 0, row++, 2, 1, 0.0, 0.0);

		label = getNameValueLabel ();
		label.setText(resources.getString("NameValue.Label.txt"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		AtkGridBag.addTo(contents, label, 0, row, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, getNameValue (), 2, row++, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, label = new JLabel (""), 0, row++, 2, 1, 0.0, 0.0);
	
		label = getCreation()[0];
		label.setText(resources.getString ("CreationDate.Label.txt"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		AtkGridBag.addTo(contents, label, 0, row, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, getCreation()[1], 2, row++, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, label = new JLabel (""), 0, row++, 2, 1, 0.0, 0.0);

		label = getExpiration()[0];
		label.setText(resources.getString ("ExpirationDate.Label.txt"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		AtkGridBag.addTo(contents, label, 0, row, 2, 1, 0.0, 0.0);
    	AtkGridBag.addTo(contents, getExpiration()[1], 2, row++, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, label = new JLabel (""), 0, row++, 2, 1, 0.0, 0.0);
    
		label = getDescriptionLabel();
		label.setText(resources.getString ("Abstract.Label.txt"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		AtkGridBag.addTo(contents, label, 0, row++, 2, 1, 0.0, 0.0);    
		// The description scroll pane spans four columns and four rows. It is the only cell with
		// weight 1.0, so it takes any extra space when the window grows.
		AtkGridBag.addTo(contents, new JScrollPane (getDescription()), 0, row++, 4, 4, 1.0, 1.0);
    
		AtkGridBag.addTo(contents, label = new JLabel (" "), 0, row++, 2, 1, 0.0, 0.0);

		// The one-cell grid inside a right-aligned flow panel puts the OK button at the lower
		// right of the window.
		JPanel grid = new JPanel (new GridLayout(1, 1, 2, 2));
		
		JButton ok = new JButton(resources.getString("OK.Button.txt"));
		// "ok" is the command the listener from getActionListener receives when the button is
		// pressed.
		ok.setActionCommand("ok");
		ok.addActionListener(getActionListener());
		grid.add(ok);
		
		JPanel buttons = new JPanel (new FlowLayout(FlowLayout.RIGHT));
		buttons.add(grid);
		
		body.add("Center", contents);
		body.add("South", buttons);
	
	return body;
	
	} // end createContent

	/**
	 * Like the other getters, this creates its labels once and then returns the same array, so
	 * layout and model updates touch the same components.
	 */
	protected JLabel[] getExpiration(){
		if(_expiration != null){
			return _expiration;
		} // end if

		_expiration = new JLabel[2];

		_expiration[0] = new JLabel("");
		_expiration[1] = new JLabel("");

	return _expiration;
	} // end getExpiration

	protected JLabel getName(){
		if(_name != null){
			return _name;
		} // end if

		_name = new JLabel("");

	return _name;
	} // end getName

	protected JLabel[] getMimeType(){
		if(_mimeType != null){
			return _mimeType;
		} // end if

		_mimeType = new JLabel[2];

		_mimeType[0] = new JLabel("");
		_mimeType[1] = new JLabel("");

	return _mimeType;
	} // end getMimeType()

	protected JLabel getNameValueLabel(){
		if(_nameValueLabel == null){
			_nameValueLabel = new JLabel ("");	
		} // end if
		
		return _nameValueLabel;
	} // end getNameValueLabel

	protected JTextField getNameValue(){
		if(_nameValue == null){
			// The field is 15 columns wide and not editable, yet its caret is made visible.
			_nameValue = new JTextField(15);
			_nameValue.setEditable(false);
			
			Caret caret = _nameValue.getCaret(); 
			caret.setVisible(true);
		} // end if
		
		return _nameValue;
	} // end getNameValue

	protected JLabel[] getCreation(){
		if(_creation != null){
			return _creation;
		} // end if

		_creation = new JLabel[2];

		_creation[0] = new JLabel("");
		_creation[1] = new JLabel("");

	return _creation;
	} // end getCreation()

	protected JLabel getDescriptionLabel(){
		if(_descriptionLabel != null){
			return _descriptionLabel;
		} // end if

		_descriptionLabel = new JLabel("");

	return _descriptionLabel;
	} // end getDescriptionLabel

	protected JTextArea getDescription(){
		if(_description != null){
			return _description;
		} // end if
	
		// The area is 5 rows by 50 columns and read-only, with word wrapping on by default;
		// modelChanged may turn wrapping off for each model.
		_description = new JTextArea (5, 50);
		_description.setEditable(false);
		_description.setRequestFocusEnabled(false);
		_description.setLineWrap(true);
		_description.setWrapStyleWord(true);
	
	return _description;
	} // end getDescription

	/**
	 * Null or empty text hides both the caption and the field. Otherwise the caret moves to
	 * position 0, so the start of a long value is shown first.
	 */
	private void setNameValuePairs(String text){
		JTextField textfield = getNameValue();
	
		if((text != null) && (!text.equals(""))){
			textfield.setText(text);
			textfield.setCaretPosition(0);
		}else{
			this.getNameValueLabel().setVisible(false);
			textfield.setVisible(false);
		} // end if
	} // end setNameValuePairs
} // end PropertiesWindow
