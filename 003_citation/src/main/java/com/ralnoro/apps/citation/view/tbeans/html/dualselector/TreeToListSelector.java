package com.ralnoro.apps.citation.view.tbeans.html.dualselector;

import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.BaseTreeView;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.dualselector.html.TreeListSelector;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * Dual selector with a tree as the source. Besides the superclass markup, it writes hidden fields
 * naming the target selection tags and, when a form name is known, a submit listener that fills
 * them in.
 */
public class TreeToListSelector extends TreeListSelector
{
	// Ids of the target selection tags in the form.
	private String _targetSelectionProperty = null;
	private String _targetSelectionLabelProperty = null;
	private String _targetSelectionHorizontalProperty = null;
	private String _targetSelectionVerticalProperty = null;
	private String _targetSelectionHiddenProperty = null;

	// The form name is needed so that the onSubmit listener can be added.
	private String _beanName = null;
	/**
	 * Used only while no form object is set. Once a form object exists, the name is read from and
	 * written to it instead.
	 */
	private String _formName = null;

	/**
	 * Pushed into the source tree on every write, so it overrides any root visibility set on the
	 * tree itself.
	 */
	private boolean _bRootNodeVisible = false;

	/**
	 * Runs once when the class loads and registers sas_dualselector.js to be included whenever a
	 * TreeView is in the request.
	 */
	static
	{
		Class includeMapping = TreeToListSelector.class;
		String wrsFiles = "sas_dualselector.js"; 

		// Load this JavaScript whenever a TreeView is in the request.		
		Class[] mappedClasses = { TreeView.class };

		JavaScriptIncludeHandler.addMapping (
			includeMapping,
			wrsFiles,
			mappedClasses);
	}
	
	public TreeToListSelector (HttpServletRequest request)
	{
		super ();
		// The request is needed here to find the theme image directory.
		_setDefaults (request);
	}

	/*************************/
	/* Accessor methods for getting and setting the child components. */
	/*************************/
	
	/**
	 * Retrieve the tree view instance used to select items for the target list.
	 *
	 * @return The tree view instance used to select items for the target list,
	 *  or null if the source component is not a tree view.
	 */
	public TreeView getTreeView ()
	{
		TreeView treeView = null;
		// Returns null when the source component is not a TreeView, and also when no source
		// component is set.
		TransformationInterface component = getComponent ("DUALSELECTOR_SOURCE");
		if (component instanceof TreeView)
			treeView = (TreeView) component;
		return treeView;
	}

	/**
	 * Retrieve the tree view instance used to hold selected items.
	 *
	 * @return The tree view instance used to hold selected items,
	 *  or null if the target component is not a tree view.
	 */
	public TreeView getTargetTreeView ()
	{
		TreeView treeView = null;
		TransformationInterface component = getComponent ("DUALSELECTOR_TARGET");
		if (component instanceof TreeView)
			treeView = (TreeView) component;
		return treeView;
	}

	/**
	 * Set the static text instance used to display a brief message over the source
	 *  tree view instance.
	 *
	 * @param label The label.
	 */
	public void setSourceLabel (BaseLabel label)
	{
		setComponent ("DUALSELECTOR_SOURCE_LABEL", label);
	}

	/**
	 * Retrieve the static text instance used to display a brief message over the source
	 *  tree view instance.
	 *
	 * @return (BaseLabel) the static text instance that displays a label over the
	 *  source tree view instance.
	 */
	public BaseLabel getSourceLabel ()
	{
		BaseLabel label = (BaseLabel) getComponent ("DUALSELECTOR_SOURCE_LABEL");
		// A Label is created on first access and stored, so this getter never returns null and
		// later calls return the same instance.
		if (label == null)
		{
			label = new Label ();
			setComponent ("DUALSELECTOR_SOURCE_LABEL", label);
		}
		return label;
	}

	/**
	 * Set the static text instance used to display a brief message over the target list
	 *  instance.
	 *
	 * @param label The label.
	 */
	public void setTargetLabel (BaseLabel label)
	{
		setComponent ("DUALSELECTOR_TARGET_LABEL", label);
	}

	/**
	 * Retrieve the static text instance used to display a brief message over the target
	 *  list instance.
	 *
	 * @return (BaseLabel) The label.
	 */
	public BaseLabel getTargetLabel ()
	{
		BaseLabel label = (BaseLabel) getComponent ("DUALSELECTOR_TARGET_LABEL");
		if (label == null)
		{
			label = new Label ();
			setComponent ("DUALSELECTOR_TARGET_LABEL", label);
		}
		return label;
	}

	/**
	 * Set the component used to add items to the target list.
	 *
	 * @param button The BaseButton to use as the move right button for the TreeToListSelector.
	 */
	public void setMoveRightButton (BaseButton button)
	{
		setComponent ("DUALSELECTOR_RIGHT_BUTTON", button);
	}

	/**
	 * Retrieve the component used to add items to the target list.
	 *
	 * @return The BaseButton to use as the move right button for the TreeToListSelector.
	 */
	public BaseButton getMoveRightButton ()
	{
		BaseButton button = (BaseButton) getComponent ("DUALSELECTOR_RIGHT_BUTTON");
		// A default button is created on first access and stored, so this getter never returns
		// null. The remove and move-all getters follow the same rule.
		if (button == null)
		{
			button = getDefaultButton ();
			setComponent ("DUALSELECTOR_RIGHT_BUTTON", button);
		}
		return button;
	}

	/**
	 * Set the component used to remove items from the target list.
	 *
	 * @param button The BaseButton to use as the remove button for the TreeToListSelector.
	 */
	public void setRemoveButton (BaseButton button)
	{
		setComponent ("DUALSELECTOR_LEFT_BUTTON", button);
	}

	/**
	 * Retrieve the component used to remove items from the target list.
	 *
	 * @return The BaseButton to use as the remove button for the TreeToListSelector.
	 */
	public BaseButton getRemoveButton ()
	{
		BaseButton button = (BaseButton) getComponent ("DUALSELECTOR_LEFT_BUTTON");
		if (button == null)
		{
			button = getDefaultButton ();
			setComponent ("DUALSELECTOR_LEFT_BUTTON", button);
		}
		return button;
	}

	/**
	 * Set the component used to move all items from the source tree view to the
	 *  target list.
	 *
	 * @param button The BaseButton to use as the transfer all button for the TreeToListSelector.
	 */
	public void setMoveAllRightButton (BaseButton button)
	{
		setComponent ("DUALSELECTOR_RIGHT_ALL_BUTTON", button);
	}

	/**
	 * Retrieve the component used to move all items from the source tree view to the
	 *  target list.
	 *
	 * @return The BaseButton to use as the transfer all button for the TreeToListSelector.
	 */
	public BaseButton getMoveAllRightButton ()
	{
		BaseButton button = (BaseButton) getComponent ("DUALSELECTOR_RIGHT_ALL_BUTTON");
		if (button == null)
		{
			button = getDefaultButton ();
			setComponent ("DUALSELECTOR_RIGHT_ALL_BUTTON", button);
		}
		return button;
	}
	
	/***
	 * Set the default values for properties that are affected by changing the tree model.
	 *
	 * @param request The request.
	 */
	protected void _setDefaults (HttpServletRequest request)
	{
		// Set default values for properties that change when the tree model changes.
		setCustomAttributes (null);
		setDescription (null);
		setFormEnabled (false);
		setFormObject (null);
		setImageLocation (ThemeUtils.getImageDir (request));
		setLocale (null);
		setModel (null);
		setMultipleSelections (true);
		// Every instance starts with this id until setId is called. The id is also written into
		// the submit listener script.
		setId ("TreeToListSelector");
		setPostSourceTrigger (null);
		setPostTargetTrigger (null);
		setPreSourceTrigger (null);
		setPreTargetTrigger (null);
		// Sets this class's flag, which write later applies to the source tree.
		setRootNodeVisible (false);
		setSourceAlphabetized (false);
		setStaticSourceAllowed (true);
		setStyleClassPrefix ("");
		setSubmitButtonVisible (false);
		setTargetButtonsVisible (false);
		setTargetDuplicateAllowed (false);
		setTargetAlphabetized (false);
		setTargetMaximumCount (-1);
		setTargetModel (null);
		setTransferAllButtonVisible (false);

	}

	/*************************/
	/* Methods used to set and get the target selected property. */
	/*************************/

	/**
	 * Set the id of the target selection property tag in the HTML form.
	 */
	public void setTargetSelectionProperty(String targetSelectionProperty)
	{
		_targetSelectionProperty = targetSelectionProperty;
	}

	/**
	 * Get the id of the target selection property tag in the HTML form.
	 *
	 * @return The id of the tag in the form.
	 */
	public String getTargetSelectionProperty()
	{
		return _targetSelectionProperty;
	}

	/**
	 * Set the id of the target label property tag in the HTML form.
	 */
	public void setTargetSelectionLabelProperty(String targetSelectionLabelProperty)
	{
		_targetSelectionLabelProperty = targetSelectionLabelProperty;
	}

	/**
	 * Get the id of the target label property tag in the HTML form.
	 * 
	 * @return The id of the tag in the form.
	 */
	public String getTargetSelectionLabelProperty()
	{
		return _targetSelectionLabelProperty;
	}

	/**
	 * Set the id of the target horizontal axis property tag in the HTML form.
	 */
	public void setTargetSelectionHorizontalProperty(String targetSelectionHorizontalProperty)
	{
		_targetSelectionHorizontalProperty = targetSelectionHorizontalProperty;
	}

	/**
	 * Get the id of the target horizontal axis property tag in the HTML form.
	 * 
	 * @return The id of the tag in the form.
	 */
	public String getTargetSelectionHorizontalProperty()
	{
		return _targetSelectionHorizontalProperty;
	}

	/**
	 * Set the id of the target vertical axis property tag in the HTML form.
	 */
	public void setTargetSelectionVerticalProperty(String targetSelectionVerticalProperty)
	{
		_targetSelectionVerticalProperty = targetSelectionVerticalProperty;
	}

	/**
	 * Get the id of the target vertical axis property tag in the HTML form.
	 * 
	 * @return The id of the tag in the form.
	 */
	public String getTargetSelectionVerticalProperty()
	{
		return _targetSelectionVerticalProperty;
	}

	/************************/
	/* Methods to set and get the hidden target selection property */
	/************************/

	/**
	 * Set the id of the target selection hidden property tag in the HTML form.
	 */
	public void setTargetSelectionHiddenProperty(String targetSelectionHiddenProperty)
	{
		_targetSelectionHiddenProperty = targetSelectionHiddenProperty;
	}

	/**
	 * Get the id of the target selection hidden property tag in the HTML form.
	 * 
	 * @return The id of the tag in the form.
	 */
	public String getTargetSelectionHiddenProperty()
	{
		return _targetSelectionHiddenProperty;
	}

	/*************************/
	/* Methods used to set and get targeted bean name. */
	/*************************/

	public void setBeanName(String beanName)
	{
		_beanName = beanName;
	}
	
	public String getBeanName()
	{
		return _beanName;
	}


	/************************/
	/* Methods to set and get whether the root node of the source tree is visible or not. */
	/************************/

	public void setRootNodeVisible(boolean visible)
	{
		_bRootNodeVisible = visible;
	}
	
	public boolean isRootNodeVisible()
	{
		return _bRootNodeVisible;
	}
	
	/************************/
	/* Methods used to set and get which form this selector is in.	*/
	/************************/

	/**
	 * Sets the name of the HTML form in the page where this selector is located.
	 *
	 * @param formName the name of the form.
	 */
	public void setFormName(String formName)
	{
		Form formObject = getFormObject();
		// When a form object exists, the name goes to it and _formName is left unchanged, so a
		// name stored earlier is ignored while that form object is set.
		if (formObject != null)
			formObject.setName(formName) ;
		else
			_formName = formName;
		
	}

	/**
	 * Gets the name of the HTML form in the page where this selector is located.
	 *
	 * @return the name of the form.	 
	 */
	public String getFormName()
	{
		Form formObject = getFormObject();
		return formObject != null ? formObject.getName() : _formName;
	}

	
	/**
	 * Write the HTML.
	 *
	 * @param out The PrintWriter to which the HTML is written.
	 *
	 * @throws IOException
	 *		if there is an input/output error.
	 */
	public void write (PrintWriter out)
		throws IOException
	{
		out.println (
			"\n<!-- +++++++++++++++++++++++++++++++++ START SELECTOR ++++++++++++++++++++++++++++++ -->");

		// Write out additional JavaScript includes, if necessary.
		JavaScriptIncludeHandler.writeIncludes (out, this.getClass (), getRequest ());
		
		BaseTreeView oSourceTree =
			(BaseTreeView) getComponent ("DUALSELECTOR_SOURCE");
		// The cast assumes the source is a BaseTreeView. If no source is set, root visibility is
		// not applied.
		if (oSourceTree != null)
			oSourceTree.setRootNodeVisible (isRootNodeVisible ());

		// Render the super class.
		super.write (out);

		StringBuffer out2 = new StringBuffer ();
		// Without a target selection property, none of the hidden fields or the script are
		// written, only the end marker. The other four fields are written only when this one is
		// set.
		if (getTargetSelectionProperty () != null)
		{
			// Write out the hidden properties for store the selection info.
			out2.append(
				"\n\n<!-- SELECTION PROPERTY INFO -->")
				.append("\n<input type=\"hidden\" name=\"targetSelectionProperty\" value=\"")
				.append(getTargetSelectionProperty())
				.append("\"/>");

			if (getTargetSelectionLabelProperty() != null)
				out2.append(
					"\n<input type=\"hidden\" name=\"targetSelectionLabelProperty\"")
					.append(" value=\"")
					.append(getTargetSelectionLabelProperty())
					.append("\"/>");
			
			if (getTargetSelectionHorizontalProperty() != null)
				out2.append(
				"\n<input type=\"hidden\" name=\"targetSelectionHorizontalProperty\"")
					.append(" value=\"")
					.append(getTargetSelectionHorizontalProperty())
					.append("\"/>");

			if (getTargetSelectionVerticalProperty() != null)
				out2.append(
					"\n<input type=\"hidden\" name=\"targetSelectionVerticalProperty\"")
					.append(" value=\"")
					.append(getTargetSelectionVerticalProperty())
					.append("\"/>");

			if (getTargetSelectionHiddenProperty() != null)
				out2.append(
					"\n<input type=\"hidden\" name=\"targetSelectionHiddenProperty\"")
					.append(" value=\"")
					.append(getTargetSelectionHiddenProperty())
					.append("\"/>");

			out2.append("\n<!-- END SELECTION PROPERTY INFO -->\n");

			// Fill in the target selection fields when the form is submitted.
			String formName = getFormName();
			// Without a form name, the hidden fields are written but no submit listener is
			// registered.
			if (formName != null)
			{
				out2.append (
					"\n<script type=\"text/javascript\">").
					append(
						"\n    var submitListener = function (event) {return setTargetSelectionFields(").	
					append (getId());
				out2.append(", \"")
					.append(formName)
					.append("\"")
					.append("); };");
				out2.append(
						"\n    var objForm = document.forms[\"")
					.append(formName)
					.append("\"];");

				// Register the listener with an event handler.
				out2.append (
					"\n    registerEventHandler( objForm, \"submit\", submitListener, false );");
				out2.append("\n</script>");
			}
		}
		out2.append(
			"\n<!-- +++++++++++++++++++++++++++++++++ END SELECTOR ++++++++++++++++++++++++++++++ -->");

		// The hidden fields, script and end marker are built in a buffer and written in a single
		// println after the superclass markup.
		out.println (out2.toString());
	}

}
