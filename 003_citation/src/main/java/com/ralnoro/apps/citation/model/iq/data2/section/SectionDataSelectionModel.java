/*
 * Ties the inherited data selection model to one CitationSection. Validation ignores reasons that
 * only report an allowed empty selection, and throws with the first remaining reason. An added
 * result item is copied as a reference into the non-leaf look-through child selections,
 * recursively, and keeps its role. Data selection ids must also be unique across the section's
 * report, and the filter manager is chosen lazily from isOLAP.
 */
package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.RootDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

public class SectionDataSelectionModel extends RootDataSelectionModel {

    /**
     * Supplies the non-leaf test used during propagation and the report used for id checks.
     */
    private CitationSection _section = null;
    /**
     * Created on the first getFilterManager call and reused afterwards.
     */
    private FilterManagerInterface _filterManager = null;

    public SectionDataSelectionModel(CitationSection section) {
        _section = section;
    }

    public synchronized void resolveDataSelection(SectionDataRequest dataReq)
    throws DataSelectionException {
        // The cast picks the inherited DataRequest overload; without it the call would resolve to
        // this same method and recurse forever.
        resolveDataSelection((DataRequest)dataReq);
    }


    public void validateDataSelectionModel() throws DataSelectionException {
        String message = "";
        // Remove reasons for empty selection.
        // Empty data selection will be OK, as
        // values are defaulted
        DataSelection dSel = getDataSelection();
        // If every reason is filtered away, the method returns normally.
        if( !dSel.isValid() ){
            List reasons = _filterValidationReasons(dSel.getReasonsNotValid());
            if (!CommonUtils.isEmpty(reasons)) {
                // Only the first remaining reason is logged and thrown, localized with the session
                // locale.
                Reason reason = (Reason) reasons.get(0);
                String reasonString = reason.getReasonString(
                  getSessionScopeManager().getLocale());

                SessionScopeManager.getLogWOSession(this).log(
                Log.WARN,
                L10N.getThreadL10N().processFormat(
                    "error.dataSelectionInvalid.messageForLog.fmt.txt",
                    reasonString)
                );
                throw newDataSelectionException(
                       DataSelectionException.DATA_SELECTION_INVALID,
                       new Exception(reasonString), reasonString);
            }
        }
    }

    /**
     * Reasons are filtered only when nothing is selected; otherwise the input list comes back as
     * is. The list is copied on write: newReasons stays the input itself until a reason is
     * rejected, so the input is returned when none is rejected.
     */
    List _filterValidationReasons(List reasons) {
        if (CommonUtils.isEmpty(reasons)) {
            // bail out
            return reasons;
        }

        List newReasons = reasons;
        DataSelection dsel = this.getDataSelection();
        List selectedItems = dsel.getSelectedItems();
        if (CommonUtils.isEmpty(selectedItems)) {
            int counter = 0;

            for (Iterator iter = reasons.iterator(); iter.hasNext(); counter++) {
                Reason reason = (Reason)iter.next();
                if (!_acceptReason(reason)) {
                    // On the first rejection, the prefix before it, all accepted, is copied.
                    // Example: for [A, B, C] with B rejected, counter is 1, the new list starts as
                    // [A], and C is later appended, giving [A, C].
                    if (newReasons == reasons) {
                        newReasons = ListFactory.newList(reasons.size() - 1);
                        newReasons.addAll(reasons.subList(0, counter));
                    }
                } else {
                    if (newReasons != reasons)
                        newReasons.add(reason);
                }
            }
        }

            return newReasons;
    }

    /**
     * Null reasons are kept. A reason is dropped only when its object is this model's own data
     * selection (by identity), empty selection is allowed, and its sub-reason is 71 or 72.
     */
    private boolean _acceptReason(Reason reason) {
        if (reason != null) {
            //check if this reason is empty sel reason
            if (reason.getObject() == this.getDataSelection() && this
                .isEmptySelectionAllowed()) {
                return 72 !=
                    reason.getSubReason() &&
                    71 !=
                    reason.getSubReason();

            }
        }
        return true;
    }

    /**
     * Each look-through child that the section marks non-leaf gets a new reference to dataItem,
     * added as business item and as result item with the item's role in the parent. The recursion
     * passes that reference, so each deeper level points at its parent's reference; other children
     * and their descendants are untouched.
     */
    protected void propagateResultItemAddition( DataSelection dataSelection,
            DataItem dataItem ) throws DataSelectionException {

        try {
            Role role = dataSelection.getResultItemRole(dataItem);
            List children = dataSelection.getChildren();

            for( int i = 0; i < children.size(); i ++ ){
                Object child = children.get(i);
                if( !(child instanceof LookThroughDataSelection) ){
                    continue;
                }
                LookThroughDataSelection ds = (LookThroughDataSelection)child;
                if( !_section.isNonLeafDataSelection(ds) ){
                    continue;
                }

                DataItemReference ref = ds.newDataItemReference(dataItem);
                ds.addBusinessItem(ref);
                ds.addResultItem(ref, role);

                propagateResultItemAddition(ds, ref);


            }

        }catch( MetadataException ex ){
            // A metadata failure at any depth surfaces as a BUILD_QUERY exception with no message.
            throw newDataSelectionException(
                    DataSelectionException.BUILD_QUERY, ex, null);
        }
    }

    protected void propagateResultItemRemoval( DataSelection dataSelection,
            DataItem dataItem ) throws DataSelectionException {
    }

    protected void unregisterItem( DataSelection dataSelection, DataItem item)
    throws DataSelectionException {
        unregisterItem(dataSelection, item, true);
    }

    /**
     * The parent unregisters first; the removal hook runs afterwards only when propagate is true,
     * as the two-argument form always passes.
     */
    protected void unregisterItem( DataSelection dataSelection, DataItem item,
            boolean propagate)
    throws DataSelectionException{
        super.unregisterItem(dataSelection, item);
        if( propagate ){
            propagateResultItemRemoval(dataSelection, item);
        }
    }

    /**
     * This method overrides parent class to check if another DataSelection
     * in the section's report has the same ID.
     *
     * @param id DataSelection ID
     * @return true if the ID is valid, false otherwise
     */
    protected boolean isDataSelectionIdOk(String id){
        // The report is searched only when the inherited check passes, and a section without a
        // report skips that search.
        boolean ok = super.isDataSelectionIdOk(id);
        if( !ok ){
            return ok;
        }
        CitationReport report = _section.getReport();
        if( report != null && report.containsDataSelectionWithId(id) ){
                return false;
        }
        return true;
    }

    public String newAuxiliaryDataSelectionId(String prefix) {
        return newDataSelectionId(prefix);
    }

    /**
     * The choice is fixed at the first call; later changes to isOLAP do not replace the cached
     * manager.
     */
    public FilterManagerInterface getFilterManager(){
        if( _filterManager == null ){
            if( isOLAP() ){
                _filterManager = new OLAPFilterManager(this);
            }else{
                _filterManager = new RelationalFilterManager(this);
            }
        }
        return _filterManager;
    }
}
