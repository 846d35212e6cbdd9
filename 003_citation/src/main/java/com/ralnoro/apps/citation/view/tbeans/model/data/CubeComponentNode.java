package com.ralnoro.apps.citation.view.tbeans.model.data;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;

import java.util.StringTokenizer;

/**
 * The node class used to represent OLAP Cube resources such as Hierarchies and
 * Measures.
 * 
 */
public class CubeComponentNode extends DataSourceComponentNode {

	/**
	 * Constructor accepting a OLAPItem value specifying the resourced
	 * associated with this node
	 * 
	 * @param cubeResource contains the OLAP resource wrapped by this CubeComponentNode
	 * @throws CitationIQException
	 */
	CubeComponentNode(OlapItem cubeResource) throws CitationIQException {
		super();
		// Checked first because getText, getTitle and findPhysicalResource cast the user object to
		// PhysicalResource; an OlapItem that is not one is rejected here instead of failing later
		// with a ClassCastException.
		if (!(cubeResource instanceof PhysicalResource)) {
			throw new IllegalArgumentException("cubeResource must be of type PhysicalResource"); //$NON-NLS-1$
		}

		// set this node data type from the underlying object
		this.setNodeType(getNodeType(cubeResource));

		// Stored as the OlapItem itself, so both accessors below can cast it back.
		this.setUserObject(cubeResource);

		this.setAllowsChildren(false);
	}

	/**
	 * Returns the OlapItem associated with this node
	 * 
	 * @return the OlapItem associated with this node
	 */
	OlapItem getUserObjectAsOlapItem() {
		return (OlapItem) getUserObject();
	}

	/**
	 * Returns the PhysicalResource associated with this node
	 * 
	 * @return the PhysicalResource associated with this node
	 */
	PhysicalResource getUserObjectAsPhysicalResource() {
		return (PhysicalResource) getUserObject();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText() {
		// Measures and hierarchies show their normalized caption, not their raw label.
		String localizedName = getIQNormalizedCubeItemLabel(getUserObjectAsPhysicalResource());
		return localizedName;
	}

	/**
	 * Returns a normalized form of the name for an OLAP PhysicalResource. These
	 * names will be used in already localized sentences and phrases
	 * 
	 * @param pRes the OLAP PhysicalResource whose name is to be transormed
	 * @return a normalized form of the name for an OLAP PhysicalResource.
	 */
	public static String getIQNormalizedCubeItemLabel(PhysicalResource pRes) {
		// The raw label is returned for resources that are neither Measure nor Hierarchy, and
		// whenever reading the caption throws MetadataException.
		String returnString = pRes.getLabel();

		try {
			if (pRes instanceof Measure) {
				Measure measure = (Measure) pRes;
				// No length limit, underscores become spaces and words are capitalized; for
				// example "TOTAL_SALES" becomes "Total Sales".
				returnString = convertName(measure.getMeasureCaption(), -1, true, true);
			} else if (pRes instanceof Hierarchy) {
				Hierarchy hier = (Hierarchy) pRes;
				returnString = convertName(hier.getHierarchyCaption(), -1, true, true);
			}
		} catch (MetadataException e) {
			// Do nothing.
			// If an exception arises in attempting to get the localized string,
			// then,
			// just ignore the exception and return the default string.
		}

		return returnString;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTitle() {
		return getUserObjectAsPhysicalResource().getDescription();
	}

	/**
	 * Returns the data type of the OLAP item associated with this node
	 * 
	 * @param olapItem the OLAP item associated with this node
	 * @return the data type of the OLAP item associated with this node
	 * @throws CitationIQException if the data type cannot be read
	 */
	private static String getNodeType(OlapItem olapItem) throws CitationIQException {
		String result;
		try {
			// Measures get the plain measure tag. Anything else gets the hierarchy tag followed by
			// its dimension name. For example, a dimension named Time gives
			// "<hierarchy>LEVELS:[Time]", the same form DataItemNode uses for OLAP categories.
			if (olapItem.isInMeasureDimension()) { // this is the Measure node
				result = DataSourceComponentNode.MEASURE_DATA_TYPE;
			} else {
				// this is some node other than Measure node and its level
				String cubeName = olapItem.getDimensionName();
				result = DataSourceComponentNode.HIERARCHY_DATA_TYPE + DataSourceComponentNode.LEVEL_HEADER
						+ DataSourceComponentNode.NODE_START_DELIMETER + cubeName
						+ DataSourceComponentNode.NODE_END_DELIMETER;
			}
		} catch (MetadataException e) {
			// Wrapped so that constructor callers only have to handle CitationIQException.
			throw new CitationIQException(e, CitationIQException.METADATA);
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getURL() {
		String result;
		try {
			// The URL is the OlapItem's unique name. A failure is logged and gives a null URL.
			result = DataSourceComponentNode.getResourceIdentifier(getUserObjectAsOlapItem());
		} catch (Exception ex) {
			SessionScopeManager.getLogWOSession(this).log(Log.WARN, ex);
			// Return null for URL in this case.
			result = null;
		}

		return result;
	}

	/**
	 * Normalizes the input string, <code>s</code>, by optionally applying the
	 * following normalization types: 1. Cropping to the length specified by
	 * <code>maxLen</code>. 2. Capitalizing first letter in each word. 3. Replacing
	 * underscores with spaces.
	 * 
	 * @param s the text string to normalize
	 * @param maxLen the maximum length, in characters, the output string can be.
	 *        Set maxLen to -1 if no length constraint
	 * @param capitalize state flag which controls whether output string is to be
	 *        capitalized
	 * @param replaceUnderscores state flag which controls whether underscores are
	 *        to be replaced with spaces in the output string
	 */
	private static String convertName(String s, int maxLen, boolean capitalize, boolean replaceUnderscores) {
		String outputString = s; // working copy of output string.

		// Replace underscores with spaces.
		if (replaceUnderscores) {
			outputString = outputString.replace('_', ' ');
		}

		// Sequentially capitalize the first letter in each word. All other letters
		// in each word will be set to lower case.
		if (capitalize) {
			// Everything is lowercased first, so only the first letter of each word ends up upper
			// case: "YTD sales" becomes "Ytd Sales". The tokenizer skips empty tokens, so runs of
			// spaces collapse to one and leading and trailing spaces are dropped.
			String tmpString = outputString.toLowerCase();
			StringTokenizer tokenizer = new StringTokenizer(tmpString, " ", false); //$NON-NLS-1$
			String capitalizedString = ""; //$NON-NLS-1$
			while (tokenizer.hasMoreTokens()) {
				String nextToken = tokenizer.nextToken();
				// Tokens are never empty, so taking the first character stays within bounds.
				String firstLetter = nextToken.substring(0, 1);
				String afterFirstLetters = nextToken.substring(1);
				firstLetter = firstLetter.toUpperCase();
				nextToken = firstLetter + afterFirstLetters;
				capitalizedString += nextToken;
				if (tokenizer.hasMoreTokens()) {
					capitalizedString += " "; //$NON-NLS-1$
				}
			}
			outputString = capitalizedString;
		}

		// Crop the output string to reduce, if constrained, maximum allowable
		// length.
		// Note that rendering elements may wrap the text as may be required for
		// the layout.
		if (maxLen > 0) {
			// A maxLen of zero or less, such as -1, means no limit. Otherwise the text is cut, for
			// example maxLen 5 turns "Total Sales" into "Total".
			int substringLen = Math.min(maxLen, outputString.length());
			outputString = outputString.substring(0, substringLen);
		}

		return outputString;
	}

}
