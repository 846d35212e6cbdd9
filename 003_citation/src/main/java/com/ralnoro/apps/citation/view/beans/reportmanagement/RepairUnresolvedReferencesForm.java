/*
 * Struts form bean behind a confirmation to repair a report's unresolved references. It holds the
 * report URL, the user's confirm flag, request mementos for the confirm and deny paths, and
 * per-section descriptors built from a map of sections to unresolved business items.
 * initRepairDescriptors must run before getSectionsWithUnresolvedReferences, which otherwise
 * returns null. The inner descriptor supplies localized labels and type names for each broken item
 * by index.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.servlet.RequestMemento;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.struts.action.ActionForm;

public final class RepairUnresolvedReferencesForm extends ActionForm {

	// Model data
	private CitationUrl _reportUrl = null;
	private List<BrokenSectionDescriptor> _brokenSectionDescriptors;

	// View data
	private boolean _repairConfirmed=false;

	private RequestMemento _repairConfirmedLocation;
	private RequestMemento _repairDeniedLocation;


	public CitationUrl getReportUrl() {
		return _reportUrl;
	}

	public void setReportUrl( CitationUrl reportUrl ) {
		_reportUrl = reportUrl;
	}


	public void setRepairConfirmed( boolean repairConfirmed ) {
		_repairConfirmed = repairConfirmed;
	}

	/**
	 * String overload for request binding: only "true", in any letter case, gives true; null or
	 * any other text gives false.
	 */
	public void setRepairConfirmed( String repairConfirmed ) {
		setRepairConfirmed( "true".equalsIgnoreCase( repairConfirmed ) );
	}

	public boolean isRepairConfirmed() {
		return _repairConfirmed;
	}


	public RequestMemento getRepairConfirmedLocation() {
		return _repairConfirmedLocation;
	}

	public void setRepairConfirmedLocation( RequestMemento repairConfirmedLocation ) {
		_repairConfirmedLocation = repairConfirmedLocation;
	}


	public RequestMemento getRepairDeniedLocation() {
		return _repairDeniedLocation;
	}

	public void setRepairDeniedLocation( RequestMemento repairDeniedLocation ) {
		_repairDeniedLocation = repairDeniedLocation;
	}


	/**
	 * A null or empty map gives an immutable empty list. Otherwise a new list is built, in the
	 * map's iteration order.
	 */
	public void initRepairDescriptors( Map<Section,Set<BusinessItem>> unresolvedRefsMap ) {
		_brokenSectionDescriptors =
		( ( unresolvedRefsMap == null ) || ( unresolvedRefsMap.isEmpty() ) )
		?    Collections.<BrokenSectionDescriptor>emptyList()
		:    _newBrokenSectionDescriptors( unresolvedRefsMap );
	}

	// Sections without any unresolved references get no descriptor
	private List<BrokenSectionDescriptor> _newBrokenSectionDescriptors( Map<Section,Set<BusinessItem>> unresolvedRefsMap ) {
		List<BrokenSectionDescriptor> descriptors = new ArrayList<BrokenSectionDescriptor>();
		for ( Map.Entry<Section,Set<BusinessItem>> entry : unresolvedRefsMap.entrySet() ) {
			Set<BusinessItem> unresolvedReferences = entry.getValue();
			if ( ( unresolvedReferences != null ) && ( !unresolvedReferences.isEmpty() ) )
				descriptors.add( new BrokenSectionDescriptor( entry.getKey().getLabel(), unresolvedReferences ) );
		}
		return descriptors;
	}


	public List<BrokenSectionDescriptor> getSectionsWithUnresolvedReferences() {
		return _brokenSectionDescriptors;
	}

	/**
	 * Derives the name from a new CitationUrl wrapping the URL passed to setReportUrl.
	 */
	public String getReportName() {
		return new CitationUrl( getReportUrl() ).getFileNameWOExtension();
	}


	/**
	 * Inner class. It copies the item set into a list so that the view can address items by index,
	 * in the set's iteration order.
	 */
	public class BrokenSectionDescriptor {

		private String _sectionLabel;
		private List<BusinessItem> _brokenResources;

		BrokenSectionDescriptor( String sectionLabel, Set<BusinessItem> unresolvedReferences ) {
			_sectionLabel = sectionLabel;

			if ( unresolvedReferences==null )
				_brokenResources = Collections.<BusinessItem>emptyList();
			else {
				_brokenResources =
				new ArrayList<BusinessItem>( unresolvedReferences.size() );

				_brokenResources.addAll( unresolvedReferences );
			}
		}

		public String getSectionLabel() {
			return _sectionLabel;
		}

		List<BusinessItem>  getBrokenResources() {
			return _brokenResources;
		}

		public int getBrokenResourceCount() {
			return ( _brokenResources==null )
			?    0
			:
				_brokenResources.size()
				;
		}

		/**
		 * The label is built in steps. First the item's label is used; if blank, its intra-model
		 * ID (for a DataItemReference, that of its base data item). Then any non-blank description
		 * is appended in parentheses. If the result is still blank, a localized unknown-resource
		 * text is used. Example: label "", ID "X1", description "Sales" gives "X1 (Sales)". An
		 * index out of range throws IndexOutOfBoundsException.
		 */
		public String getBrokenResourceLabel(int index, Locale forUserLocale) {
			BusinessItem bizDex = _brokenResources.get(index);
			String brokenResourceLabel = bizDex.getLabel();
			if ( CommonUtils.isEmptyOrWhiteSpace( brokenResourceLabel ) ) {
				if ( bizDex instanceof DataItemReference )
					brokenResourceLabel = (( DataItemReference )bizDex).getBaseDataItem().getIntraModelID();
				else
					brokenResourceLabel = bizDex.getIntraModelID();
			}

			String  brokenResourceDescription = bizDex.getDescription();
			if ( ! CommonUtils.isEmptyOrWhiteSpace(  brokenResourceDescription ) ) {
				StringBuffer brokenResourceLabelWithDescription = new StringBuffer( brokenResourceLabel );

				brokenResourceLabelWithDescription
				.append(" (")
				.append(     brokenResourceDescription  )
				.append(")");

				brokenResourceLabel = brokenResourceLabelWithDescription.toString();
			}

			if ( CommonUtils.isEmptyOrWhiteSpace( brokenResourceLabel ) )
				brokenResourceLabel =
				L10N.getL10N(forUserLocale)
				.getString("confirm.unresolved.reference.repair.resource.label.when.unknown.txt");

			return brokenResourceLabel;
		}

		/**
		 * The type checks run in order DataItem, FilterItem, Prompt, so an item matching several
		 * gets the first matching text.
		 */
		public String getBrokenResourceType(int index, Locale forUserLocale) {
			BusinessItem br = _brokenResources.get(index);
			L10N l10n = L10N.getL10N(forUserLocale);
			if (  br instanceof DataItem )
				return l10n.getString("confirm.unresolved.reference.repair.resource.type.dataitem.txt");
			else if ( br instanceof   FilterItem  )
				return l10n.getString("confirm.unresolved.reference.repair.resource.type.filter.txt");
			else if ( br instanceof   Prompt  )
				return l10n.getString("confirm.unresolved.reference.repair.resource.type.parameter.txt");
			else
				return l10n.getString("confirm.unresolved.reference.repair.resource.type.other.txt");
		}
	}

}
