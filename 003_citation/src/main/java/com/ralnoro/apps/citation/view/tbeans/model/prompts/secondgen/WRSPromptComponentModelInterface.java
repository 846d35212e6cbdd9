/*
 * Extends the shared prompt component model with what the report application keeps per prompt: an
 * identifier, its parent group, the current value, an endorsement flag, reasons a candidate value
 * is not valid, persistent-value capture, commit listeners, annotations as Struts ActionMessages,
 * a hashable profile and close.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;

import java.util.Collection;

import org.apache.struts.action.ActionMessage;

/**
 * A prompt component model of the report application: adds endorsement, persistent values,
 * commit listeners, annotations and the transport (request string) form of values.
 */
public interface WRSPromptComponentModelInterface extends PromptComponentModelInterface {

    String getGUID();

    PromptGroupPanelModelInterface getParentGroupModel();

    Object getPromptValue();

    boolean isEndorsed();

    void setEndorsed(boolean endorsed);

    Collection getReasonsPromptValueNotValid(Object value);

    void capturePersistentValues();

    boolean hasPersistentValue();

    void addPromptValueCommitListener(PromptValueCommitListener listener);

    void removePromptValueCommitListener(PromptValueCommitListener listener);

    String getDisplayStringForTransportValue(String value);

    /**
     * consumeTransportableValue takes a String and returns an Object, toTransportableValue takes
     * an Object and returns a String; both declare Exception, so callers must handle values the
     * model cannot convert.
     */
    Object consumeTransportableValue(String value) throws Exception;

    String toTransportableValue(Object value) throws Exception;

    ActionMessage[] getAnnotations();

    HashablePromptProfile toProfile();

    void close();
}
