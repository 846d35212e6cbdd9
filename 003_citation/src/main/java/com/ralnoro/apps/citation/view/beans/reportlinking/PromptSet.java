package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.rom2.actions.PromptInfo;
import com.ralnoro.apps.citation.model.rom2.actions.PromptRule;

/**
 * Represents a set of Citation PromptInfo and 
 * PromptRule objects that represent the prompt information for a target visual element.
 */
public class PromptSet
{
    private PromptRule[] _promptRules = null;
	private PromptInfo[] _prompts = null;
    String _label = null;
    
	/**
	 * Constructor 
	 * @param label The label associated with this prompt set. 
	 * Usually this is the label of the associated visual element.
	 * @param prompts The array of prompts contained in this set.
	 */
	public PromptSet( String label, PromptInfo[] prompts )
	{
		_label = label;		 
		_prompts = prompts;
		// The rules array matches the prompts array in length and order. Rule i receives prompt
		// i's id and has no source data item yet.
		_promptRules = _toPromptRules( prompts );
	} 
	
    /**
     * @return Returns the label.
     */
    public String getLabel()
    {
        return _label;
    }

    /**
	 * The prompt count.
	 * @return The number of prompts in this set.
	 */
	public int getPromptCount()
    {
        return ( _prompts == null ) ? 0 : _prompts.length;
    }

	/**
	 * Returns a prompt associated with this set. 
	 * @param index number of prompt to return
	 * @return the i-th PromptInfo object.
	 */
    public PromptInfo getPrompt( int index )
    {
        return _prompts[index];
    }

	/**
	 * Returns a prompt rule associated with this set. 
	 * @param index number of prompt to return
	 * @return the i-th PromptRule object.
	 */
    public PromptRule getPromptRule( int index )
    {
        // The index must be below getPromptCount; it selects the rule paired with getPrompt at the
        // same index.
        return _promptRules[index];
    }
    
    /**
     * Create the array of the prompt rules without any source data items.
     * This is used by the caller to set up the data item to be
     * mapped to each of these prompts.
     * @param prompts the aray of citation prompt info objects.
     * @return the array of Prompt Rules for the given prompts.
     */
    private static PromptRule[] _toPromptRules( PromptInfo[] prompts ) 
    {
        // Null prompts give null rules. getPromptCount then returns 0, so callers looping by count
        // never index either array.
        if( prompts == null  ) {
            return null;
        }

        final PromptRule[] rules = new PromptRule[prompts.length];
        for( int i = 0; i < prompts.length; i++ ) {
            rules[i] = new PromptRule();
            rules[i].setReceiverPromptId( prompts[i].getId() );
        }

        return rules;
    }
}
