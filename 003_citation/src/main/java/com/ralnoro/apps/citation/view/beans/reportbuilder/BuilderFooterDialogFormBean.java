/*
 * Adapts the shared header/footer dialog form to a section's footer. Each hook returns the footer
 * band, its effective style or its default text style. It also ensures the footer carries a PDF
 * section-footer attribute.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.rom2.CitationFooter;
import com.ralnoro.apps.citation.model.rom2.CitationRepeatingBand;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Style;

/**
 * Holds the form parameters for the footer dialog.
 */
public class BuilderFooterDialogFormBean extends AbstractBuilderHeaderFooterDialogFormBean
{
    protected CitationRepeatingBand getBand(CitationSection section)
    {
        return section.getFooter();
    }

    protected Style getEffectiveStyle()
    {
        // Reads the inherited _section field rather than a parameter, so that field must already
        // be set when this is called.
        return _section.getFooter().getEffectiveStyle();
    }

    /**
     *  Create extended attributes for this popup. These attributes allow for 
     *  pageFooter settings to be specified for PDF.  
     */ 
    protected void createExtendedAttributes(CitationSection section)
    {
       Footer footer = section.getFooter().getFooter();
       // Sets the property only when it is absent, so a value already stored on the footer is
       // kept.
       if (footer.getAttributeExtensions().getProperty("reportStudio:pdfSectionFooter") == null)
       {
         footer.getAttributeExtensions().setProperty("reportStudio:pdfSectionFooter","pageFooter");
       }
       
    }

    protected CitationStyle getDefaultTextStyle(CitationSection section)
    {
        // The cast holds because getBand returns section.getFooter().
        return ((CitationFooter)getBand(section)).getDefaultTextStyle();
    }
}
