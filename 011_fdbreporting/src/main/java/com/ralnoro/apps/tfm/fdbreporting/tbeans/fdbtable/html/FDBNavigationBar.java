package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html;

import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.FDBCommandProcessor;
import com.ralnoro.servlet.beans.TransformationInterface;
import com.ralnoro.servlet.beans.html.NavigationBar;
import com.ralnoro.servlet.util.CommandProcessorViewInterface;

/**
 * This implementation of the NavigationBar overrides the buildAnchorTag method so that
 * the anchors call the executeCmd javascript method of the command processor view,
 * optionally in the window or frame given by the target property.
 */
public class FDBNavigationBar extends NavigationBar {

	static final long serialVersionUID = -5754710045096462283L;

	private String target;


	/**
	 * Constructor
	 */
	public FDBNavigationBar() {
		super();
		super.setFormTag("");
		super.setScriptTag("");
		
		//  Hide the goto row and goto column controls
		super.setGotoRowVisible(false);
		super.setGotoColumnVisible(false);
	}


	/**
	 * Constructor for initializing image sources
	 */
	public FDBNavigationBar(	String doubleLeftArrowSource,
							    String leftArrowSource,
							    String rightArrowSource,
							    String doubleRightArrowSource )
	{
		this();

		setDoubleRightArrowImage(doubleRightArrowSource);
		setRightArrowImage(rightArrowSource);
		setDoubleLeftArrowImage(doubleLeftArrowSource);
		setLeftArrowImage(leftArrowSource);
	}


	/**
	 * This method will build the anchor tag using the javascript executeCmd
	 * method of the CommandProcessorView that is the model of this bar.
	 *
	 * @param cmdName The command name
	 * @return The anchor tag in String form
	 */
	protected String buildAnchorTag(String cmdName) {

		// A null command name yields null rather than an anchor.
		if(cmdName != null) {
			// The model must be both a CommandProcessorViewInterface and a
			// TransformationInterface, with an FDBCommandProcessor behind it, or these casts
			// throw.
			CommandProcessorViewInterface cpvi = (CommandProcessorViewInterface)getModelInterface();
			FDBCommandProcessor cp = (FDBCommandProcessor)cpvi.getCommandProcessor();
			String cpName = cp.getName();

			// This name prefixes the JavaScript function; model "tbl" with command "next" and
			// processor "cp" gives tbl_executeCmd('next','cp','0').
			String n = ((TransformationInterface)getModelInterface()).getName();

			if(cpName != null) {
				// With a target set, the call goes through the parent window, as in
				// javascript:parent.main.tbl_executeCmd(...).
				if(target != null) {
					// Only the opening A tag is returned; the caller closes it.
					return new StringBuffer("<A HREF=\"javascript:parent.")
						.append(target)
						.append(".")
						.append(n)
						.append("_executeCmd('")
						.append(cmdName)
						.append("','")
						.append(cpName)
						.append("','0');\">")
						.toString();
				}
				else {
					return new StringBuffer("<A HREF=\"javascript:")
						.append(n)
						.append("_executeCmd('")
						.append(cmdName)
						.append("','")
						.append(cpName)
						.append("','0');\">")
						.toString();
				}
			}
			else {
				// With no processor name the second argument is passed as an empty string.
				if(target != null) {
					return new StringBuffer("<A HREF=\"javascript:parent.")
						.append(target)
						.append(".")
						.append(n)
						.append("_executeCmd('")
						.append(cmdName)
						.append("','','0');\">")
						.toString();
				}
				else {
					return new StringBuffer("<A HREF=\"javascript:")
						.append(n)
						.append("_executeCmd('")
						.append(cmdName)
						.append("','','0');\">")
						.toString();
				}
			}
		}
		return null;
	}


	/**
	 * Get the target window or frame
	 *
	 * @return The name of the target window or frame
	 */
	public String getTarget()
	{
		return target;
	}


	/**
	 * setGotoColumnVisible is a no-op.
	 *
	 * @param enable
	 */
	public void setGotoColumnVisible(boolean enable){
		//  Do nothing
	}


	/**
	 * setGotoRowVisible is a no-op.
	 *
	 * @param enable
	 */
	public void setGotoRowVisible(boolean enable){
		//  Do nothing
	}


	/**
	 * Set the target window or frame
	 *
	 * @param target The name of the target window or frame
	 */
	public void setTarget(String target)
	{
		// Null sends anchors back to the current window.
		this.target = target;
	}
}
