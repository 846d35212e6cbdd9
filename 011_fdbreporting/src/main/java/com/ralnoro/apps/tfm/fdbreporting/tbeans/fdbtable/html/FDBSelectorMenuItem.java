package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html;

import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.BaseFDBSelectorMenuItem;
import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.servlet.beans.mddbtable.BaseMDSelector;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * HTML subclass of BaseFDBSelectorMenuItem that writes its MD selector
 * with a specific select tag ID.
 */
public class FDBSelectorMenuItem extends BaseFDBSelectorMenuItem {

	/**
	 * Constructor
	 */
	public FDBSelectorMenuItem() {
		super();
	}

	/**
	 * Constructor for initializing the selector type.
	 */
	public FDBSelectorMenuItem(int selectorType)
	{
		super();
		setSelectorType( selectorType );
	}

	/**
	 * Constructor for initializing the selector transformation.
	 */
	public FDBSelectorMenuItem(BaseTransformation selector)
	{
		super();
		setSelector( selector );
	}

	/**
	 * General writing method for HTML/JavaScript output. This is typically used for
	 * multiple selectors where the ID of the select tag must be very specific.
	 *
	 * @param out					the PrintWriter for the output stream
	 * @param id					the ID of the select tag for matching with the label (if any)
	 *
	 * @throws IOException 			if an I/O problem occurs during writing
	 */
	public void write(PrintWriter out, String id)
		throws IOException
	{
		BaseMDSelector mdselector = (BaseMDSelector)getSelector();
		// Builds the selector on first use; if processSelector leaves none, the next line throws
		// NullPointerException.
		if( mdselector == null )
		{
			processSelector();
			mdselector = (BaseMDSelector)getSelector();
		}
		//Set the selectorId for matching the select tag with the label
		mdselector.setSelectorId( id );
		// The target is forwarded only when non-blank and not _self; getTarget must not return
		// null here.
		if( !getTarget().equals("") && !getTarget().equalsIgnoreCase("_self"))
		{
			mdselector.setTarget( getTarget() );
		}
		// Request and menu type are copied on every write, so the selector uses current values.
		mdselector.setRequest( getRequest() );
		mdselector.setSelectorType( getMenuType() );
		mdselector.write( out );
	}
}
