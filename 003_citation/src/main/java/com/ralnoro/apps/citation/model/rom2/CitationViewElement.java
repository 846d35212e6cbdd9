/*
 * Base for report elements placed in a section. It holds the owning CitationSection and a
 * horizontal alignment, and offers helpers that register a ROM visual element with the section and
 * build grid constraints. The report and the default style are both reached through the section
 * reference, which close clears.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.text.Text;

import java.util.List;
import com.ralnoro.apps.citation.util.Log;

abstract public class CitationViewElement extends CitationReportElement {
    
    protected CitationViewElement(CitationSection parent) { 
        _section = parent; 
        // The starting alignment comes from the report, not the section; CitationText replaces it
        // with the section's alignment through setAlignment.
        _alignment = parent.getReport().getAlignment();
    }
    
    @Override
    public CitationReport getReport() {
        return getSection().getReport();
    }

    public CitationSection getSection() { return _section; }
    
    public void setAlignment(String alignment) {
        _alignment = alignment;
    }

    public String getAlignment() {
        return _alignment;
    }
    
    protected static void addVisualElement(VisualElement elt, CitationSection parent) {
        // A null element, or a section whose authoritative list is null, adds nothing.
        if (elt == null) return;
        
        List elements = parent.getAuthoritativeROMVisualElements();
        if (elements != null)
            elements.add(elt);
    }

    public static GriddedConstraint newAlignmentConstraint(
        int row, int col, int extentX, int extentY, String horizontalAlignment) {
        
        GriddedConstraint constraint = new GriddedConstraint();
        constraint.setAttributes(row, col, extentX, extentY);
        // Horizontal alignment defaults to "left" when null, and vertical alignment is always
        // "top".
        if( horizontalAlignment != null )
            constraint.setHalign(horizontalAlignment);
        else
            constraint.setHalign("left");
        constraint.setValign("top");
        return constraint;
    }

    /**
     * Returns the default style effective for a text element in the body of this section.
     */
    public CitationStyle getDefaultStyle() {
        // A throwaway Text parented to the section body lets calculateEffectiveStyle resolve the
        // inherited style without adding anything to the report; "color" is read as the foreground
        // color.
        Text t = new Text();
        t.setParent(getSection().getSection().getBody());
        Style ds = calculateEffectiveStyle(t);
        return CitationStyle.getStyle(ds, "color");
    }
    
    /**
     * Release resources associated with this view element.
     */
    @Override
    public void close() {
        try {
            super.close();
        }
        catch( Exception exc ) {
            // Failures from the superclass close are logged at INFO and swallowed, and the finally
            // block drops the section reference either way, so getSection returns null afterwards.
            getLog().log( Log.INFO, "Ignoring exception during close: ", exc );
        }
        finally {
            _section = null;
        }
    }
    
    private CitationSection _section;
    private String _alignment;
}
