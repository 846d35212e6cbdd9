/*
 * Handles a report builder request that either inserts an empty row or column into the current
 * section's layout or creates a new visual element and places it in a drop zone. The request's
 * type parameter picks the branch. The zone parameter picks the drop zone; without it, the first
 * empty zone in the section's editor grid is used. Each add helper creates the element, adds it to
 * the section, and removes the section's last element again if completing it throws. After
 * placement, the element's grid constraint, the cached cell grid and the section layout are
 * resynced, and the new element becomes the selection, all while the form bean's lock is held.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.editor.DropZone;
import com.ralnoro.apps.citation.model.rom2.editor.EditorSectionLayoutGrid;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.editor.SectionLayoutManager;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapProperties;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class BuilderAddLayoutAction extends CitationAction {
	
	/**
	 * Request parameter names and type values read by doPerform; type values are compared with
	 * equals, so case must match exactly.
	 */
	public static final String TYPE = "type";
	public static final String ZONE = "zone";
	public static final String TABLE = "Table";
	public static final String CROSSTAB = "Crosstab";
	public static final String GRAPH = "Graph";
	public static final String BAR = "Bar_Graph";
	public static final String PIE = "Pie_Graph";
	public static final String BARLINE = "Bar_Line_Graph";
	public static final String LINE = "Line_Graph";
	public static final String TEXT = "Text";
	public static final String IMAGE = "Image";
	public static final String SCATTER = "Scatter_Plot";
	public static final String BUBBLE = "Bubble";
	public static final String WATERFALL = "Waterfall";
	public static final String ESRI_MAP = "ESRI_Map";
	public static final String TILE = "Tile";
	public static final String PROCESS = "StoredProcess";
	
	/**
	 * Type values that insert an empty column or row next to the form's layout action column or
	 * row instead of adding an element.
	 */
	public static final String COLUMN_BEFORE = "Layout_ColumnBefore";
	public static final String COLUMN_AFTER = "Layout_ColumnAfter";
	public static final String ROW_BEFORE = "Layout_RowBefore";
	public static final String ROW_AFTER = "Layout_RowAfter";

	/**
	 * Adds a layout row or column, or a new visual element, to the current section.
	 */
	@Override
	public ActionForward doPerform(
			ActionMapping mapping, ActionForm form, ActionErrors errors,
	        Log log, HttpServletRequest request, HttpServletResponse response
	) throws java.io.IOException, javax.servlet.ServletException {
		// Fetched once up front; only the stored process branch uses it.
		final SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
		// The default forward redraws the full builder page; an ajaxify_it parameter with any
		// value, even an empty one, switches to the no-redraw forward below.
		ActionForward forward = mapping.findForward("builder");
		ReportBuilderFormBean builderForm = (ReportBuilderFormBean) form;
		CitationSection section = builderForm.getCurrentSection();
		CitationVisualElement element = null;
		
    	// Without a current section there is no grid to place into, so the page is returned
    	// unchanged.
    	if (section == null) {
    		log.log(Log.INFO, "No section exists so new view element cannot be added");
    		return forward;
    	}
    	
		EditorSectionLayoutGrid grid = section.getEditorLayoutGrid();

		String type = request.getParameter(TYPE);
		String target = request.getParameter(ZONE);
		String ajaxify = request.getParameter("ajaxify_it");
		if (ajaxify != null) {
			forward = mapping.findForward("builderNoPageRedraw");
		}
		
		// Stays -1 when no zone is found; the helpers then pass true as addViewElement's second
		// argument, and the placement block below is skipped.
		int dropZoneIndex = -1;
		
		// Serializes requests on the same form bean, since the grid, drop zones and selection
		// below are read and updated as one sequence.
		synchronized (builderForm) {
            // With no zone parameter, the first empty drop zone is chosen; e.g. zones [filled,
            // empty, empty] give index 1, and if none is empty the index stays -1.
            if (target == null) {
    			for (int i = 0, numZones = grid.getDropZones().size(); i < numZones; i++) {
    				if (grid.getDropZone(i).isEmpty()) {
    					dropZoneIndex = i;
    					break;
                    }
                }
            } else {
    			// A non-numeric zone throws NumberFormatException out of this method, since only
    			// CitationReportException is caught below.
    			dropZoneIndex = Integer.parseInt(target);
            }
			try {
				// Row and column inserts only reshape the layout and leave element null, so
				// placement and selection are skipped for them; in ajax mode they return
				// builderReplaceGrid so the whole grid is redrawn.
				if (COLUMN_BEFORE.equals(type)) {
					_insertColumnBefore(builderForm, section, target);
					if (ajaxify != null) {
						forward = mapping.findForward("builderReplaceGrid");
					}
				} else if (COLUMN_AFTER.equals(type)) {
					_insertColumnAfter(builderForm, section, target);
					if (ajaxify != null) {
						forward = mapping.findForward("builderReplaceGrid");
					}
				} else if (ROW_BEFORE.equals(type)) {
					_insertRowBefore(builderForm, section, target);
					if (ajaxify != null) {
						forward = mapping.findForward("builderReplaceGrid");
					}
				} else if (ROW_AFTER.equals(type)) {
					_insertRowAfter(builderForm, section, target);
					if (ajaxify != null) {
						forward = mapping.findForward("builderReplaceGrid");
					}
				} else if (TABLE.equals(type)) {
					// Table and Crosstab share one helper; the flag forces the crosstab type
					// whether or not the section is OLAP.
					element = _addTable(section, dropZoneIndex, false);
				} else if (CROSSTAB.equals(type)) {
					element = _addTable(section, dropZoneIndex, true);
				} else if (GRAPH.equals(type) || BAR.equals(type)) {
					element = _addGraph(section, dropZoneIndex, 1);
				} else if (SCATTER.equals(type)) {
					element = _addGraph(section, dropZoneIndex, 4);
				} else if (BUBBLE.equals(type)) {
					element = _addGraph(section, dropZoneIndex, 99);
				} else if (WATERFALL.equals(type)) {
					element = _addGraph(section, dropZoneIndex, 11);
				} else if (PIE.equals(type)) {
					element = _addGraph(section, dropZoneIndex, 2);
				} else if (LINE.equals(type)) {
					element = _addGraph(section, dropZoneIndex, 3);
				} else if (BARLINE.equals(type)) {
					element = _addGraph(section, dropZoneIndex, 5);
				} else if (ESRI_MAP.equals(type)) {
					element = _addMap(section, dropZoneIndex);
				} else if (TILE.equals(type)) {
					element = _addTile(section, dropZoneIndex);
				} else if (TEXT.equals(type)) {
					// Text and image are added inline, without the data model completion step that
					// the helpers run.
					element = section.newText();
					section.addViewElement(element, dropZoneIndex < 0, false);
				} else if (IMAGE.equals(type)) {
					element = section.newImage();
					section.addViewElement(element, dropZoneIndex < 0, false);
					element.setAlignment("left");
					element.setVerticalAlignment("top");
				} else if (PROCESS.equals(type)) {
					element = _addProcess(section, dropZoneIndex, ssm);
				} else {
					// Unknown or missing types are only logged; element stays null and the forward
					// chosen above is returned.
					log.log(Log.INFO, "Invalid view element type found, must be one of ", TABLE, ", ", GRAPH, ", or ", TEXT , " but found ", type);
				}
				if (element != null) {
					// Cells hold 1-based element numbers, so a cell value n refers to visual
					// element index n-1; the +1 and -1 below keep that offset.
					int[][] layout = grid.getCellGrid();
					int index = section.getVisualElementIndex(element);
					
					if (dropZoneIndex >= 0) {
						DropZone zone = grid.getDropZone(dropZoneIndex);
						log.log(Log.INFO, "view element added index " + Integer.toString(index));
						// Dropping onto an occupied zone replaces its element: the old one is
						// found through the cell's 1-based number and removed, and the new
						// element's index is looked up again because removal may change it.
						if (!zone.isEmpty()) {
							if (ajaxify != null) {
								// In ajax mode an occupied target zone is rejected with a
								// ServletException instead of being replaced.
								throw new ServletException("Unexpected replacement of element -- element numbering out of sync.");
							}
							CitationVisualElement rmElement = section.getVisualElement(layout[zone.getRow()][zone.getColumn()] - 1);
							section.removeViewElement(rmElement, false);
							index = section.getVisualElementIndex(element);
						} else {
							// An empty zone is marked filled and stores the element's 1-based
							// number, e.g. index 2 is stored as 3, while the grid maps the 0-based
							// index to the zone.
							zone.setEmpty(false);
							zone.setElement(index + 1);
							grid.setElementToDropZone(index, dropZoneIndex);
                        }
						// Zone row and column are 0-based but the gridded constraint takes 1-based
						// positions; e.g. zone row 0, column 2 becomes 1, 3, and the spans are
						// copied unchanged.
						element.getGriddedConstraint().setAttributes(zone.getRow() + 1, zone.getColumn() + 1, zone.getRowSpan(), zone.getColumnSpan());
                        // Ajax mode patches only the target cell of the cached grid before pushing
                        // the drop zones into the section layout; the full page path rebuilds the
                        // grid from the section first.
                        if (ajaxify != null) {
                        	layout[zone.getRow()][zone.getColumn()] = index + 1;
                    		LayoutHelper.updateSectionLayoutFromDropZones(builderForm);
                        } else {
                        	LayoutHelper.initializeLayoutGrid(section);
                        	LayoutHelper.updateSectionLayoutFromDropZones(builderForm);
						}
                    }
					
					//make sure this new view element is selected
					builderForm.setLayoutSelectedCells("");
					// The new element is selected by its 0-based index after any replacement, and
					// any cell selection is cleared; if the form reports no visual elements, the
					// element selection is cleared too.
					if (builderForm.getNumberOfVisualElements() > 0) {
						builderForm.setLayoutSelectedElements(Integer.toString(index));
					} else {
						builderForm.setLayoutSelectedElements("");
                    }
                }
			} catch (CitationReportException ex) {
				// Report exceptions from the helpers are logged and swallowed, after the helper
				// has removed the section's last element, and the forward chosen above is still
				// returned.
				log.log(Log.ERROR, ex);
            }
        }

		return forward;
    }
	
	/**
	 * Adds a graph, sets the given type and that type's defaults, then completes it against the
	 * data model and aligns it to the top left.
	 */
	private CitationGraph _addGraph(CitationSection section, int dropZoneIndex, int type) throws CitationReportException {
		CitationGraph graph;
		graph = section.newGraph();
		section.addViewElement(graph, dropZoneIndex < 0, false);
		GraphProperties properties = graph.getGraphProperties();
		properties.setType(type);
		properties.setTypeSpecificDefaults();
		graph.updateGraph(properties);
		// If completion or alignment throws, the section's last visual element is removed before
		// rethrowing, on the basis that the graph just added is last.
		try {
			//only requery itemstore if we have already created one
			if (section.getDataModel() != null) {
				graph.complete(CitationVisualElement.COMPLETION_NEW_ELEMENT, null);
			}
			graph.setAlignment("left");
			graph.setVerticalAlignment("top");
			return graph;
		} catch (CitationReportException e) {
			section.removeViewElement(section.getVisualElement(section.getVisualElementCount() - 1), false);
			throw e;
		}
	}
	
	/**
	 * Follows the same sequence as _addGraph for a map, with the border turned on before
	 * completion.
	 */
	private CitationGeomap _addMap(CitationSection section, int dropZoneIndex) throws CitationReportException {
		CitationGeomap map;
		map = section.newGeomap();
		section.addViewElement(map, dropZoneIndex < 0, false);
		GeomapProperties props = map.getProperties();
		props.setShowBorder(true);
		map.updateGeomapProperties(props);
		try {
			//only requery itemstore if we have already created one
			if (section.getDataModel() != null) {
				map.complete(CitationVisualElement.COMPLETION_NEW_ELEMENT, null);
			}
			map.setAlignment("left");
			map.setVerticalAlignment("top");
			return map;
		} catch (CitationReportException e) {
			section.removeViewElement(section.getVisualElement(section.getVisualElementCount() - 1), false);
			throw e;
		}
	}
	
	/**
	 * Follows the same add, complete and roll-back pattern, but sets no alignment.
	 */
	private CitationTile _addTile(CitationSection section, int dropZoneIndex) throws CitationReportException {
		CitationTile tile;
		tile = section.newTile();
		section.addViewElement(tile, dropZoneIndex < 0, false);
		// Pushes the tile's current properties through its update method before completion.
		tile.updateTileProperties(tile.getProperties());
		try {
			//only requery itemstore if we have already created one
			if (section.getDataModel() != null) {
				tile.complete(CitationVisualElement.COMPLETION_NEW_ELEMENT, null);
			}
			return tile;
		} catch (CitationReportException e) {
			section.removeViewElement(section.getVisualElement(section.getVisualElementCount() - 1), false);
			throw e;
		}
	}
	
	/**
	 * Stored process containers are added and aligned but never completed here.
	 */
	private CitationProcessContainer _addProcess(CitationSection section, int dropZoneIndex, SessionScopeManager ssm) throws CitationReportException {
		CitationProcessContainer process = null;
		// If creation itself throws IllegalArgumentException, null is returned, and doPerform then
		// skips placement and selection.
		try {
			process = section.newProcessContainer();
			section.addViewElement(process, dropZoneIndex < 0, false);
			process.setAlignment("left");
			process.setVerticalAlignment("top");
		} catch (java.lang.IllegalArgumentException e) {
			// ignored; whatever container was created so far is returned
		} catch (CitationReportException e) {
			section.removeViewElement(section.getVisualElement(section.getVisualElementCount() - 1), false);
			throw e;
        }
		return process;
	}
	
	/**
	 * Tables start from the default scheme before their type is set.
	 */
	private CitationTable _addTable(CitationSection section, int dropZoneIndex, boolean crosstab) throws CitationReportException {
		CitationTable table;
		table = section.newTable();
		section.addViewElement(table, dropZoneIndex < 0, false);
		table.revertToDefaultScheme();
		try {
			// Crosstab forces CROSSTAB_TYPE with the default maximum of visible columns; otherwise
			// an OLAP section gets a crosstab and any other section gets a list.
			if (crosstab) {
				table.setType("CROSSTAB_TYPE");
				table.setVisibleColumns(CitationTable.DEFAULT_MAX_VISIBLE_COLUMNS);
			} else {
				table.setType(section.isOLAP() ? "CROSSTAB_TYPE" : "LIST_TYPE");
			}
			//only requery itemstore if we have already created one
			if (section.getDataModel() != null) {
				table.complete(CitationVisualElement.COMPLETION_NEW_ELEMENT, null);
			}
			table.setAlignment("left");
			table.setVerticalAlignment("top");
			return table;
		} catch (CitationReportException e) {
			section.removeViewElement(section.getVisualElement(section.getVisualElementCount() - 1), false);
			throw e;
		}
	}
	
	/**
	 * Passes one more than the form's layout action column to the layout manager, with LEFT or
	 * RIGHT choosing the side; e.g. action column 2 is passed as 3. It then rebuilds the cached
	 * grid.
	 */
	private int _insertColumnBefore(ReportBuilderFormBean builderForm, CitationSection section, String target) {
		int affectedElements = section.getLayoutManager().addEmptyColumn(builderForm.getLayoutActionColumn() + 1, SectionLayoutManager.LEFT);
		//update our cached copy of the rows/columns so that getDropZone will work
		LayoutHelper.initializeLayoutGrid(section);
		return affectedElements;
	}
	
	private int _insertColumnAfter(ReportBuilderFormBean builderForm, CitationSection section, String target) {
		int affectedElements = section.getLayoutManager().addEmptyColumn(builderForm.getLayoutActionColumn() + 1, SectionLayoutManager.RIGHT);
		//update our cached copy of the rows/columns so that getDropZone will work
		LayoutHelper.initializeLayoutGrid(section);
		return affectedElements;
	}
	
	/**
	 * Same as the column inserts but for rows, using the layout action row with ABOVE or BENEATH.
	 */
	private int _insertRowBefore(ReportBuilderFormBean builderForm, CitationSection section, String target) {
		int affectedElements = section.getLayoutManager().addEmptyRow(builderForm.getLayoutActionRow() + 1, SectionLayoutManager.ABOVE);
		//update our cached copy of the rows/columns so that getDropZone will work
		LayoutHelper.initializeLayoutGrid(section);
		return affectedElements;
	}
	
	private int _insertRowAfter(ReportBuilderFormBean builderForm, CitationSection section, String target) {
		int affectedElements = section.getLayoutManager().addEmptyRow(builderForm.getLayoutActionRow() + 1, SectionLayoutManager.BENEATH);
		//update our cached copy of the rows/columns so that getDropZone will work
		LayoutHelper.initializeLayoutGrid(section);
		return affectedElements;
	}

}
