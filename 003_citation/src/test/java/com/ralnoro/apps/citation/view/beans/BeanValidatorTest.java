/*
 * Checks that the form-field validator accepts a percent sign that starts no escape, rejects the
 * same text once it has quote marks, and decodes such text unchanged.
 */
package com.ralnoro.apps.citation.view.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The check of the text of form fields for markup. */
class BeanValidatorTest {

    @Test
    void textWithAPercentSignThatStartsNoEscapeIsCheckedAsItIs() throws Exception {
        BeanValidator.validateGeneralStringContent("50% off");
        // Only the added quotes differ from the text accepted above, so they alone make the
        // validator throw.
        assertThrows(BeanValidator.BeanValidatorXSSException.class,
            () -> BeanValidator.validateGeneralStringContent("50% \"off\""));
        assertEquals("50% off", BeanValidator.decode("50% off"));
    }
}
