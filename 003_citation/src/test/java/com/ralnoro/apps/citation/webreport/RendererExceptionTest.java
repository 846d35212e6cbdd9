/*
 * Checks how a renderer exception builds its message from its reason code. With a null detail the
 * message is the localised text of the code's key. With a detail, that detail is formatted into
 * the key's format variant. The code also maps back to its plain message key.
 */
package com.ralnoro.apps.citation.webreport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The localised reason a renderer exception gives for its reason code. */
class RendererExceptionTest {

    @Test
    void anOlapExecutionErrorGivesItsReason() {
        // The cast picks the Locale overload of getL10N for the null argument.
        L10N l10n = L10N.getL10N((Locale) null);
        RendererException.RendererExceptionParams params = new RendererException.RendererExceptionParams(null);

        RendererException withoutDetail = new RendererException(true, RendererException.OLAP_EXECUTION_ERROR, null, params);
        RendererException withDetail = new RendererException(true, RendererException.OLAP_EXECUTION_ERROR, "no cube", params);

        assertEquals(l10n.getString("wrs.model.report.error.olap.execution.txt"), withoutDetail.getMessage());
        assertEquals(l10n.processFormat("wrs.model.report.error.olap.execution.fmt.txt", "no cube"), withDetail.getMessage());
        assertEquals("wrs.model.report.error.olap.execution.txt",
                RendererException.getReasonCodeMessageKey(RendererException.OLAP_EXECUTION_ERROR));
    }
}
