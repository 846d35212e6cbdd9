package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.actions.PromptInfo;
import com.ralnoro.apps.citation.model.rom2.actions.PromptRule;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

import org.apache.struts.util.LabelValueBean;

/**
 * BuilderDefinePromptsBean
 *
 */
public class BuilderDefinePromptsBean
{

	/**
	 * The link destination.
	 */
	private String _linkDestination = null;

	/**
	 * The currently selected section from which the user could
	 * be selecting a data item  that will be passed to a prompt.
	 */
	private String _targetReportSectionId = null;

	/**
	 * An array containing a set of section labels as well
	 * as their unique IDs.
	 */
	private LabelValueBean[] _sectionLabelValues = null;

	/**
	 * A list of PromptSet objects, each a set of available prompts
	 * together with their prompt rules.
	 */
	private List _promptSets = null;

	/**
	 * Constructs an empty bean.
	 */
	public BuilderDefinePromptsBean()
	{
		// No-op
	}

	/**
	 * Access the link destination
	 *
	 * @return The link destination.
	 */
	public String getLinkDestination() {
  		return _linkDestination;
  	}

    /**
     * @param destination The destination to set.
     */
    void setLinkDestination( String destination )
    {
        // Package-private, so only classes in this package set the destination.
        _linkDestination = destination;
    }

    /**
     * @return Returns <code>true</code> if link destination is a stored process.
     */
    public boolean isStoredProcessDestination()
    {
        String linkDestination = getLinkDestination();
        // An empty or null destination is reported as not a stored process without parsing it.
        if( CommonUtils.isEmpty( linkDestination ) ) {
            return false;
        }

        try {
            return ( new CitationUrl( linkDestination ) ).isStoredProcess();
        }
        catch( CitationRepositoryException e ) {
            // A destination that CitationUrl cannot parse is treated as not a stored process.
            return false;
        }
    }

    /**
	 * Access the target reportSectionId
	 *
	 * @return The target section Id that the user has currently selected
	 * to source data items from.
	 */
	public String getTargetReportSectionId() {
  		return _targetReportSectionId;
  	}

    /**
     * @param sectionId The sectionId to set.
     */
    public void setTargetReportSectionId( String sectionId )
    {
        _targetReportSectionId = sectionId;
    }

    /**
     * @return Returns the count of available target sections in this report.
     */
    public int getSectionCount()
    {
		// Unset section values count as zero sections.
		return ( _sectionLabelValues == null ) ? 0 : _sectionLabelValues.length;
    }

    /**
     * Returns the i-th LabelValueBean.
     * This provides access to the sectionLabel and sectionId for use in creating
     * the select menu of available target sections.
     *
     * @param index The index to access
     * @return <code>LabelValueBean</code> for the index.
     */
    public LabelValueBean getSectionLabelValue(int index) {
		// No null or range check. The index must be below getSectionCount, and the labels must
		// already be set.
		return _sectionLabelValues[index];
	}

    /**
     * Sets the LabelValueBeans representing the
     * available targetSections within the report.
     *
     * @param beans the set of target sections available to this builder.
     */
    void setSectionLabelValues( LabelValueBean[] beans )
    {
    	_sectionLabelValues = beans;
    }

    /**
     * Helper function to normalize lazy instantiation of this instance.
     *
     * @return list.
     */
    private List _getPromptSetsNonNull()
    {
        // The list is created on first use. Callers here are synchronized, so only one list is
        // ever created.
        if( _promptSets == null ) {
            _promptSets = ListFactory.newList();
        }

        return _promptSets;
    }

    /**
     * Clears the internal list of mappable PromptSet objects.
     */
    public synchronized void clearMappablePromptSets()
    {
        // The list is emptied in place. If it was never created, nothing happens and no list is
        // made.
        if( _promptSets != null ) {
            _promptSets.clear();
        }
    }

    /**
     * Adds a new PromptSet object to the list of mappable PromptSets for a specific view.
     * @param set The set of prompts and prompt rules for a target view.
     */
    public synchronized void addMappablePromptSet( PromptSet set )
    {
        _getPromptSetsNonNull().add( set );
    }

    /**
     * Returns an existing PromptSet object
     * @param index the desired index in the list of PromptSets.
     * @return a PromptSet object.
     */
    public synchronized PromptSet getPromptSet( int index )
    {
        // The index must be below getPromptSetCount; with no sets added, this throws
        // IndexOutOfBoundsException.
        return (PromptSet) _getPromptSetsNonNull().get( index );
    }

    /**
     * The prompt set count.
     * @return The number of PromptSet objects.
     */
    public synchronized int getPromptSetCount()
    {
    	// Reads the field directly, so counting never creates the list.
    	return ( _promptSets == null ) ? 0 : _promptSets.size();
    }

    /**
     * Return <code>true</code> if any of the current promp sets have any mappable prompts.
     * @return <code>true</code> if any of the prompts are mappable.
     */
    public synchronized boolean hasMappablePrompts()
    {
        int setCount = ( _promptSets == null ) ? 0 : _promptSets.size();
        if( setCount > 0 ) {
            PromptSet set = null;
            for (Iterator iter = _promptSets.iterator(); iter.hasNext();) {
                set = (PromptSet) iter.next();

                // Sets with no prompts, including those built from a null array, do not count; one
                // set with a prompt is enough.
                if( set.getPromptCount() > 0 ) {
                    return true;
                }
            }
        }

        return false;
    }

	/**
	 * Performs a simplistic debug display.
	 */
	public String toString()
	{
		// The capacity of 500 is only the starting size; the buffer grows as needed.
		StringBuffer sb = new StringBuffer( 500 );
		sb.append( getClass().getName() ).append( " Content dump:" );

		if( _promptSets != null ) {
	        PromptSet set = null;
	        for (Iterator iter = _promptSets.iterator(); iter.hasNext();) {
	            set = (PromptSet) iter.next();
	            sb.append( "\n\t Prompt Set -> " ).append( set.getLabel() );

	            int promptCount = set.getPromptCount();
	            PromptInfo prompt = null;
	            PromptRule promptRule = null;
	            for( int i = 0; i < promptCount; i++ ) {
	            	prompt = set.getPrompt( i );
	            	// PromptSet builds its rules parallel to its prompts, so index i pairs a
	            	// prompt with its own rule.
	            	promptRule = set.getPromptRule( i );

		    		sb.append( "\n\t\t" ).append( "availablePromptLabels[" ).append( i ).append( "]= " ).append( prompt.getLabel() ).
					append( "\n\t\t" ).append( "availablePromptIDs[" ).append( i ).append( "]= " ).append( prompt.getId() ).
					append( "\n\t\t" ).append( "mappedDataItemIDs[" ).append( i ).append( "]= " ).
					append( promptRule.getValueSourceDataItemId() );
	            }
	        }
		}

		return sb.toString();
	}
}
