/*
 * Header form of the header/footer dialog bean: each hook resolves to the section's header band,
 * that header's effective style or its default text style.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.rom2.CitationHeader;
import com.ralnoro.apps.citation.model.rom2.CitationRepeatingBand;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.report.models.Style;

public final class BuilderHeaderDialogFormBean extends AbstractBuilderHeaderFooterDialogFormBean {
    protected CitationRepeatingBand getBand(CitationSection section) {
        return section.getHeader();
    }

    /**
     * Reads the inherited _section field rather than a parameter, so that field must be set before
     * this is called.
     */
    protected Style getEffectiveStyle() {
        return _section.getHeader().getEffectiveStyle();
    }

    protected CitationStyle getDefaultTextStyle(CitationSection section) {
        // The cast requires the header band to be a CitationHeader.
        return ((CitationHeader)getBand(section)).getDefaultTextStyle();
    }
}
