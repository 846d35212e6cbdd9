/*
 * Connects a DataTable to a GridView that it creates. The constructor subscribes to six model
 * properties, copies their current values into the viewer and listens to every viewer property.
 * propertyChange dispatches by event source: model changes are pushed to the viewer, and viewer
 * scroll changes are written back to the model, so scrolling stays in step both ways. updateView
 * applies new table data on the Swing event thread after marking separator rows. A popup menu is
 * attached to the viewer with the model as its source of context commands.
 */
package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.planning.GridBucket;
import com.ralnoro.table.TableInterface;

import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class TableController
        implements Controller, PropertyChangeListener {

    protected GridView viewer;
    protected DataTable model;

    public TableController(DataTable data) {

        model = data;
        model.addPropertyChangeListener("model", this);
        model.addPropertyChangeListener("horizontalScroll", this);
        model.addPropertyChangeListener("verticalScroll", this);
        model.addPropertyChangeListener("navigationDirection", this);
        model.addPropertyChangeListener("noteIndicatorDisplayed", this);
        model.addPropertyChangeListener("themeName", this);
        
        // The listeners only fire on later changes, so the theme, note indicator and navigation
        // direction are copied into the new viewer here explicitly.
        viewer = newGridView();
        viewer.loadTheme(GridTheme.getTheme(model.getThemeName()));
        viewer.setNoteIndicatorDisplayed(model.isNoteIndicatorDisplayed());
        viewer.setNavigationDirection(model.getNavigationDirection());
        
        // Listens to every viewer property, but only the horizontalScroll and verticalScroll
        // changes are acted on.
        viewer.addPropertyChangeListener(this);

        DataForm dataForm = model.getDataForm();
        Font font = dataForm.getFont();
        // A null form font leaves the grid's own font in place.
        if (font != null) {
            viewer.setFont(font);
        }
        
        // Set up the popup menu context commands and populate from table
        PopupMenuAdapter popupMenuAdapter = new PopupMenuAdapter();
        // The menu targets the grid viewer, and the DataTable supplies the context commands.
        popupMenuAdapter.setComponent(viewer);
        popupMenuAdapter.addContextCommandsProducer(model);

    }

    public DataGeneric getModel () {
    	return this.model;
    }
    
    public Component getView() {
        return viewer;
    }

    protected GridView newGridView () {
       GridView grid = new GridView();
       grid.initialize();
       return grid;
    }

    // Listen to model and viewer changes

    public void propertyChange(PropertyChangeEvent evt) {

        String propName = evt.getPropertyName();
        if (propName == null) {
            return;
        }

        Object eSource = evt.getSource();

        // Events are told apart by identity of the source, so the same property name can be
        // handled differently for the model and for the viewer.
        if (eSource == model) {
            if (propName.equals("model")) {
                updateView();
            }
            else if (propName.equals("horizontalScroll")) {
                viewer.scrollViewport(model.getHorizontalScroll(), 0);
            }
            else if (propName.equals("verticalScroll")) {
                viewer.scrollViewport(0, model.getVerticalScroll());
            }
            else if (propName.equals("navigationDirection")) {
                viewer.setNavigationDirection(model.getNavigationDirection());
            }
            else if (propName.equals("noteIndicatorDisplayed")) {
            	viewer.setNoteIndicatorDisplayed(model.isNoteIndicatorDisplayed());
            }
            else if (propName.equals("themeName")) {
            	viewer.loadTheme(GridTheme.getTheme(model.getThemeName()));
            }
        } else if (eSource == viewer) {
            if (propName.equals("horizontalScroll")) {
                model.setHorizontalScroll(viewer.getHorizontalScroll());
            }
            else if (propName.equals("verticalScroll")) {
                model.setVerticalScroll(viewer.getVerticalScroll());
            }
        }
    }

    /**
     * Returns without change when there is no viewer or no grid bucket.
     */
    protected void setTableAttributes() {

        if (viewer == null) {
            return;
        }

        GridBucket gb = model.getGridBucket();
        if (gb == null) {
            return;
        }

        int rowCount = gb.getRowCount();
        
        // rows with separators
        List rowsWithSeparators = gb.getRowsWithSeparators();
        // The array is indexed by row number up to rowCount inclusive, so it holds rowCount + 1
        // entries. Example: rowCount 3 and separator rows [1, 3, 5] give [false, true, false,
        // true]; 5 is dropped.
        boolean[] separatorRows = new boolean[rowCount + 1];
        Iterator iterator = rowsWithSeparators.iterator();
        while (iterator.hasNext()) {
            // Elements of the separator list must be Integer objects.
            int rowIndex = ((Integer) iterator.next()).intValue();
            if (rowIndex <= rowCount) {
                separatorRows[rowIndex] = true;
            }
        }
        viewer.setRowsWithSeparators(separatorRows);

    }

    // Push changes in the viewer model back to application model
    
    public void updateModel() {
    }
    
    // Push changes in the model to the viewer

    public void updateView() {   	
    	
 		// Without table data, the DataTable is asked to update its model, and the viewer is left
 		// untouched.
 		final TableInterface modelData = model.getModel();    	
    	if( modelData == null ) {
    		model.updateModel();
    		return;
    	}
    	
        // The viewer is updated later on the Swing event thread, using the data read above.
        // Separator rows are set before the new model.
        SwingUtilities.invokeLater(
        		new Runnable() {
        			public void run() {    	 		   		
        				setTableAttributes();
        				viewer.setModel(modelData);
        			}
        		}
        );
        
    }

}
