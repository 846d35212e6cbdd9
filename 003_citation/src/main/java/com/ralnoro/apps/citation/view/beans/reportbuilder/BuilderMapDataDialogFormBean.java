package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionForm;

public class BuilderMapDataDialogFormBean extends ActionForm {
    private CitationGeomap _map;
    private String _categoryResultSetId = null;
    private String _selectedMeasureResultSetId = null;
    private List _availableMeasures = null;
    private List _unsurfacedDataItems = null;     // List of DataItemBeans

    private void _setUnsurfacedDataItems(List unsurfacedItems) {
        // Callers cannot modify the wrapper, but later changes to the wrapped list still show
        // through it.
        _unsurfacedDataItems = Collections.unmodifiableList(unsurfacedItems);
    }

    public List getAvailableMeasures() {
        if (_availableMeasures == null) {
            // Gives callers an empty list instead of null; commit reads the field directly, so it
            // still sees null before initialize.
            _availableMeasures = Collections.unmodifiableList(new ArrayList(0));
        }
        return _availableMeasures;
    }

    private void _setAvailableMeasures(List availableMeasures) {
        _availableMeasures = Collections.unmodifiableList(availableMeasures);
    }

    public String getSelectedMeasure() {
        return _selectedMeasureResultSetId;
    }

    public void setSelectedMeasure(String selectedMeasure) {
        _selectedMeasureResultSetId = selectedMeasure;
    }

    public void initialize(CitationGeomap map) throws CitationReportException {
        // Measure data items and result-set-only data items are combined to look up the result item candidates.
        final List rsDataItems = Arrays.asList(map.getResultSetDataItems());
        final List measures = map.getCandidateMeasures();

        // Sized for both lists, so adding them needs no growth.
        final List availableMeasuresBuffer = ListFactory.newList(measures.size() + rsDataItems.size());
        availableMeasuresBuffer.addAll(measures);
        CommonUtils.addNonDuplicates(rsDataItems, availableMeasuresBuffer);

        // Compute the list of result items which are not measures.
        final List unsurfaced = ListFactory.newList(map.getResultItemCandidates(availableMeasuresBuffer));
        // Removal uses equals, so every candidate equal to a measure is dropped.
        unsurfaced.removeAll(measures);

        // Keep track of which item is the current category and measure.
        final GeomapDataSettings dataSettings = map.getDataSettings();
        final DataItemBean currentCategory = dataSettings.getCategory();
        final DataItemBean currentMeasure = dataSettings.getMeasure();

        // Cache the fields for this dialog.
        _map = map;
        // With no current measure, any earlier selection on this bean is kept.
        if (currentMeasure != null) {
            setSelectedMeasure(currentMeasure.getResultSetId());
        }
        if (currentCategory != null) {
            _categoryResultSetId = currentCategory.getResultSetId();
        }

        // The measures and the result-set-only data items are offered together; the result items
        // that are not measures (the category among them) are not.
        availableMeasuresBuffer.removeAll(unsurfaced);
        _setAvailableMeasures(availableMeasuresBuffer);
        _setUnsurfacedDataItems(unsurfaced);
    }

    public void commit() throws CitationReportException {
        // Retrieve all selections.
        final String selectedMeasure = getSelectedMeasure();
        // The category comes from initialize, since this bean has no setter for it.
        final String categoryID = _categoryResultSetId;

        DataItemBean measure = null;
        DataItemBean category = null;

        // Will contain a mix of measures and result item candidates.
        List hiddenItems = null;

        // Retrieve the DataItemBean associated with each selection.
        if (selectedMeasure != null && !selectedMeasure.equalsIgnoreCase("-1")) {
            // "-1" counts as no measure, leaving the measure null so every available measure is
            // hidden.
            if (_availableMeasures != null) {
                measure = DataUtils.findDataItemBeanByResultSetId(selectedMeasure, _availableMeasures);
            }
        }
        if (categoryID != null && _unsurfacedDataItems != null) {
            category = DataUtils.findDataItemBeanByResultSetId(categoryID, _unsurfacedDataItems);
        }

        // Compute hidden DataItemBeans.
        Iterator it;

        // Might be hidden result item candidates.
        if (_unsurfacedDataItems != null) {
            hiddenItems = CommonUtils.nonNull(hiddenItems);
            for (it = _unsurfacedDataItems.iterator(); it.hasNext();) {
                Object item = it.next();
                // Compared by reference, so only the very object found for the selection is left
                // visible.
                if (item != category) {
                    hiddenItems.add(item);
                }
            }
        }
        // Might be hidden measures.
        if (_availableMeasures != null) {
            hiddenItems = CommonUtils.nonNull(hiddenItems);
            for (it = _availableMeasures.iterator(); it.hasNext();) {
                Object item = it.next();
                if (item != measure) {
                    hiddenItems.add(item);
                }
            }
        }

        // Built fresh from this dialog's selections instead of editing map.getDataSettings().
        final GeomapDataSettings dataSettings = new GeomapDataSettings();
        dataSettings.setMeasure(measure);
        dataSettings.setCategory(category);
        if (hiddenItems != null) {
            dataSettings.getHiddenItems().addAll(hiddenItems);
        }
        // _map is set only in initialize; commit before it throws NullPointerException.
        _map.updateGeomapData(dataSettings);
    }
}
