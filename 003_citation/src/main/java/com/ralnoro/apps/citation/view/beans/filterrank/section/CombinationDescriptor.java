/*
 * Keeps the tree of form filters that says how a filter manager's filters are combined, and
 * converts it to and from text through ParserWrapper. The tree is rooted at _comboElement:
 * addFilter grows it, removeFilter collapses a filter out of it, and update replaces it by parsing
 * a user string, with names resolved through the form's keyed combo elements. Two nested mappers
 * find the InfoMapFilter or WorkingFilter that holds a given FilterItem, one searching a
 * collection and one searching the manager form, and the manager-based one also maps elements back
 * to FilterItems for RelationalConditionHelper.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.rom.parser.CompoundElement;
import com.ralnoro.apps.citation.model.rom.parser.CompoundElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.ObjectToElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.Parser;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.apache.struts.action.ActionMessage;

public class CombinationDescriptor
{
	
	/**
	 * String forms of the relation types; getCombinationDescriptorAsString maps them to parser
	 * codes and getComponentRelationType maps codes back to them.
	 */
	public static final String RELATION_OR = "RELATION_OR";
	public static final String RELATION_AND = "RELATION_AND";
	public static final String RELATION_ADVANCED = "RELATION_ADVANCED";	
	
	public static String getAndDescriptor(Locale locale)
	{
		return Parser.getAndDescriptor(locale);
	}

	public static String getOrDescriptor(Locale locale)
	{
		return Parser.getOrDescriptor(locale);
	}

	CombinationDescriptor(FilterManagerForm filterManagerForm) {
		this(filterManagerForm, null);
	}

	/**
	 * A null combo element means nothing is combined yet; the mapper is bound to the same form
	 * whose filters it will search.
	 */
	CombinationDescriptor(FilterManagerForm filterManagerForm, ElementInterface comboElement)
	{
		_filterManagerForm = filterManagerForm; 
		_comboElement = comboElement;
		_elementToFilter = new ManagerBasedIQFilterItemToFormFilter(filterManagerForm);
	}
	
	private UniquelyKeyedHashMap _getKeyedComboElements()
	{
		return _filterManagerForm.getKeyedComboElements();
	}
		
	String getCombinationDescriptorAsString(Locale locale)
	{
		return getCombinationDescriptorAsString(locale, RELATION_ADVANCED);
	}

	/**
	 * Returns an empty string when nothing is combined; any relation type other than AND or OR,
	 * including null, is rendered as advanced (code 3).
	 */
	String getCombinationDescriptorAsString(Locale locale, String relationType)
	{
		ElementInterface combinationElement = getCombinationElement();
		if( combinationElement == null )
		{
			return "";
		}
		else
		{
			// Parser relation codes: 1 = AND, 2 = OR, 3 = advanced.
			int relation = 3;
			if( RELATION_AND.equals(relationType) )
			{
				relation = 1;
			}
			else if( RELATION_OR.equals(relationType) )
			{
				relation = 2;
			}
			return ParserWrapper.elementToString(combinationElement, _getKeyedComboElements(), locale, relation);
		} // else
	}

	/**
	 * Returns AND both when nothing is combined and when the parser reports a code outside 1 to 3,
	 * so callers always get one of the three constants.
	 */
	String getComponentRelationType()
	{
		ElementInterface combinationElement = getCombinationElement();
		if( combinationElement == null )
		{
			return RELATION_AND;
		}
		else
		{
			int relation = ParserWrapper.identifyRelationshipOperators(combinationElement);
			switch( relation )
			{
				case 1:
					return RELATION_AND;
				case 2:
					return RELATION_OR;
				case 3:
					return RELATION_ADVANCED;
				default:
					return RELATION_AND;
			} // switch
		} // else
	}

	public ElementInterface getCombinationElement() {
		return this._comboElement;
	}
	
	boolean usesElement(FormFilterInterface iFormFilter)
	{
		return ParserWrapper.containsElement(_comboElement, iFormFilter);
	}

	void addFilter(FormFilterInterface iFormFilter)
	{
		addFilter(iFormFilter, 0);
	}

	// Appends the form filter as an operand of the current combination using the given relation.
	void addFilter(FormFilterInterface formFilter, int relation)
	{
		// The first filter becomes the whole combination with no compound node; each later one
		// wraps the existing tree as the left operand and itself as the right, so adding A, B, C
		// in turn yields ((A op B) op C).
		if( _comboElement == null )
		{
			_comboElement = formFilter;
			return;
		}
		CompoundElementInterface compoundElement = new CompoundElement();
		compoundElement.setLeftElement(_comboElement);
		compoundElement.setRightElement(formFilter);
		compoundElement.setRelationType(relation);	
		_comboElement = compoundElement;
	}
	
	/**
	 * Does nothing when nothing is combined; otherwise the tree is replaced by whatever
	 * ParserWrapper.collapse returns after taking the filter out.
	 */
	void removeFilter(FormFilterInterface formFilter)
	{
		if( _comboElement == null )
		{
			return;
		}
		_comboElement = collapse(_comboElement, formFilter);
	}

	/**
	 * Finds the filter in the given collection that holds exactly this object, compared by
	 * reference, against an InfoMapFilter's item or a WorkingFilter's working or committed item;
	 * returns null when none matches.
	 */
	static class CollectionBasedIQFilterItemToFormFilter
	implements ObjectToElementInterface
	{
		CollectionBasedIQFilterItemToFormFilter(Collection formFilters)
		{
			_formFilters = formFilters;
		}
		
		public ElementInterface toElement(Object iqFilterItem)
		{
			// The whole scan runs under the collection's lock, so another thread locking the same
			// collection cannot change it mid-iteration.
			synchronized( _formFilters )
			{
				Iterator iterator = _formFilters.iterator();
				while( iterator.hasNext() )
				{
					FormFilterInterface iFormFilter = (FormFilterInterface)iterator.next();
					if( iFormFilter instanceof InfoMapFilter )
					{
						InfoMapFilter mapFilter = (InfoMapFilter) iFormFilter;
						if( mapFilter.getIqFilterItem() == iqFilterItem )
						{
							return mapFilter;
						}
					}
					if( iFormFilter instanceof WorkingFilter )
					{
						WorkingFilter workingFilter = (WorkingFilter) iFormFilter;
						if( workingFilter.getWorkingFilterItem() == iqFilterItem )
						{
							return workingFilter;
						}
						if( workingFilter.getCommittedFilterItem() == iqFilterItem )
						{
							return workingFilter;
						}
					}
				} // while
				return null;
			} // synchronized
		}
	
		private Collection _formFilters;
		
	} // inner class	


	public RelationalConditionHelper.ElementToFilterInterface getElementToFilterInterface()
	{
		return _elementToFilter;
	}
	
	/**
	 * Same reference lookup over the manager form: its available info-map filters first, then its
	 * custom working filters, so an info-map match wins. It also asks the form's filter manager
	 * for new compound filters and maps elements back to FilterItems.
	 */
	private static class ManagerBasedIQFilterItemToFormFilter
		implements RelationalConditionHelper.ElementToFilterInterface, ObjectToElementInterface
	{
		ManagerBasedIQFilterItemToFormFilter(FilterManagerForm fmForm)
		{
			_fmForm = fmForm;
		}
		public ElementInterface toElement(Object iqFilterItem)
		{
			synchronized( _fmForm )
			{
				// Check master filters.
				int masterFilterCount = _fmForm.getAvailableInfoMapFilterCount();
				for( int i = 0; i < masterFilterCount; ++i )
				{
					InfoMapFilter mapFilter = _fmForm.getAvailableInfoMapFilter(i);
					if( mapFilter.getIqFilterItem() == iqFilterItem )
					{
						return mapFilter;
					}
				}

				// Check custom filters.
				int customFilterCount = _fmForm.getCustomFilterCount();
				for( int i = 0; i < customFilterCount; ++i )
				{
					WorkingFilter workingFilter = _fmForm.getCustomFilter(i);
					if( workingFilter.getWorkingFilterItem() == iqFilterItem )
					{
						return workingFilter;
					}
					if( workingFilter.getCommittedFilterItem() == iqFilterItem )
					{
						return workingFilter;
					}
				}				
				return null;
			} // synchronized
		}
		public CompoundFilter newCompoundFilter() throws FilterRankException
		{
			return _fmForm.getFilterManager().newCoumpoundFilterItem();
		}
	
		/**
		 * Any element that is not an InfoMapFilter is cast to WorkingFilter; its working item is
		 * preferred over the committed one, and null is returned when neither is set.
		 */
		public FilterItem toFilter(ElementInterface iFormFilter) throws FilterRankException
		{
			if( iFormFilter instanceof InfoMapFilter )
			{
				InfoMapFilter infoMapFilter = (InfoMapFilter)iFormFilter;
				return infoMapFilter.getIqFilterItem();
			}
			else
			{
				WorkingFilter workingFilter = (WorkingFilter)iFormFilter;
				if( workingFilter.getWorkingFilterItem() != null )
				{
					return workingFilter.getWorkingFilterItem();
				}
				if( workingFilter.getCommittedFilterItem() != null )
				{
					return workingFilter.getCommittedFilterItem();
				}
				return null;
			}
		}
	
		private FilterManagerForm _fmForm;
		
	} // inner class
	
	static ElementInterface collapse(ElementInterface iElement1, ElementInterface iElement2)
	{
		return ParserWrapper.collapse(iElement1, iElement2);
	}
	
	/**
	 * A null, empty or whitespace-only string counts as valid, which lets update clear the
	 * combination; any other string must parse against the keyed combo elements, else an error
	 * message is returned.
	 */
	ActionMessage validateCombinationRequest(String requestedCombo, Locale locale)
	{
		// Validate filter combination string.
		if(!CommonUtils.isEmptyOrWhiteSpace(requestedCombo) &&
			   !ParserWrapper.stringIsElement(requestedCombo, _getKeyedComboElements(), locale))
		{
			return new ActionMessage("error.builder.advancedQuery.filterCombinationString.invalid.txt");
		}
		return null;
	}

	/**
	 * Validates first, then parses and replaces the combination, with blank input setting it to
	 * null. Runtime exceptions propagate unchanged; a checked exception from parsing becomes a
	 * message carrying the requested string and leaves the previous combination in place.
	 */
	ActionMessage update(String requestedCombo, Locale locale)
	{
		try
		{
			// Validate filter combination string.
			ActionMessage msgs = validateCombinationRequest(requestedCombo, locale);
			if( msgs != null )
			{
				return msgs;
			}
	
			ElementInterface newComboElement = null;
			if( !CommonUtils.isEmptyOrWhiteSpace(requestedCombo) )
			{
				newComboElement = ParserWrapper.stringToElement(requestedCombo, _getKeyedComboElements(), locale);
			}
			_comboElement = newComboElement;
			return null;
		}
		catch( RuntimeException re )
		{
			throw re;
		}
		catch( Exception e )
		{
			return new ActionMessage("combine.filters.illegalString.message.fmt.txt", requestedCombo);
		}
	}
	
	private FilterManagerForm _filterManagerForm = null;
	private ElementInterface _comboElement;
	private RelationalConditionHelper.ElementToFilterInterface _elementToFilter = null;
	
}
