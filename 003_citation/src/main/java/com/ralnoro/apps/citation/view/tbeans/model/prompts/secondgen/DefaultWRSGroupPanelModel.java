package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DefaultWRSGroupPanelModel implements WRSGroupPanelModelInterface {

    private PromptGroupPanelModelInterface _parentGroupModel;
    private PromptPropertiesPanelModelInterface _embeddingPanelModel;
    private List _subGroupModels = ListFactory.newList();
    private List _promptComponentModels = ListFactory.newList();
    private Locale _locale;
    private String _label = null;
    private boolean _isHidden = false;

    /**
     * Constructs a <code>DefaultWRSGroupPanelModel</code> instance.
     */
    protected DefaultWRSGroupPanelModel() {
        this(null);
    }

    /**
     * Constructs a <code>DefaultWRSGroupPanelModel</code> instance. This is the base constructor which all constructors should
     * call.
     * 
     * @param locale
     *            the locale
     */
    protected DefaultWRSGroupPanelModel(final Locale locale) {
        _locale = locale;
    }

    /** {@inheritDoc} */
    public String getLabel() {
        return _label;
    }

    /**
     * Sets the group label.
     * 
     * @param label
     *            the label
     */
    public void setLabel(String label) {
        _label = label;
    }

    /** {@inheritDoc} */
    public boolean isHiddenGroup() {
        return _isHidden;
    }

    /**
     * Sets whether the group is hidden.
     * 
     * @param isHidden
     *            true, if is hidden; otherwise, false.
     */
    protected void setHidden(boolean isHidden) {
        _isHidden = isHidden;
    }

    /** {@inheritDoc} */
    public Locale getLocale() {
        // The locale is resolved in order: own locale, then the parent group, then the embedding
        // panel, then the JVM default. A child built with no locale follows its parent's locale.
        if (_locale != null) {
            return _locale;
        }
        final PromptGroupPanelModelInterface parentGroupModel = getParentGroupModel();
        if (parentGroupModel != null) {
            return parentGroupModel.getLocale();
        }
        final PromptPropertiesPanelModelInterface embeddingPropertiesPanelModel = getEmbeddingPropertiesPanelModel();
        if (embeddingPropertiesPanelModel != null) {
            return embeddingPropertiesPanelModel.getLocale();
        }
        return Locale.getDefault();
    }

    /** {@inheritDoc} */
    public PromptGroupPanelModelInterface getParentGroupModel() {
        return _parentGroupModel;
    }

    public void setParentGroupModel(WRSGroupPanelModelInterface parentGroupModel) {
        _parentGroupModel = parentGroupModel;
    }

    /** {@inheritDoc} */
    public PromptPropertiesPanelModelInterface getEmbeddingPropertiesPanelModel() {
        // A parent's embedding panel always takes precedence, so the field set here only takes
        // effect on a root group.
        final PromptGroupPanelModelInterface parentGroupModel = getParentGroupModel();
        if (parentGroupModel != null) {
            return parentGroupModel.getEmbeddingPropertiesPanelModel();
        }
        return _embeddingPanelModel;
    }

    /**
     * Sets the associated prompt properties panel.
     * 
     * @param embeddingPropertiesPanelModel
     *            the prompt properties panel model
     */
    public void setEmbeddingPropertiesPanelModel(PromptPropertiesPanelModelInterface embeddingPropertiesPanelModel) {
        _embeddingPanelModel = embeddingPropertiesPanelModel;
    }

    /** {@inheritDoc} */
    public List getPromptComponentModels() {
        // Returns a copy, so callers can't change the group's contents through the returned list.
        return ListFactory.newList(_promptComponentModels);
    }

    /**
     * Adds a prompt component model.
     * 
     * @param promptComponentModel
     *            the prompt component model
     */
    public void addPromptComponentModel(DefaultWRSPromptComponentModel promptComponentModel) {
        // Duplicates are ignored, and the parent link is set only on first add. The argument must
        // not be null, because its setter is called.
        if (!_promptComponentModels.contains(promptComponentModel)) {
            promptComponentModel.setParentGroupModel(this);
            _promptComponentModels.add(promptComponentModel);
        }
    }

    /**
     * Adds a collection of prompt component models.
     * 
     * @param promptComponentModels
     *            a collection of prompt component models
     */
    public void addPromptComponentModels(Collection promptComponentModels) {
        if (CommonUtils.isEmpty(promptComponentModels)) {
            return;
        }
        // Each element is cast, so anything that is not a DefaultWRSPromptComponentModel throws
        // ClassCastException.
        for (DefaultWRSPromptComponentModel promptComponentModel : (Collection<DefaultWRSPromptComponentModel>) promptComponentModels) {
            addPromptComponentModel(promptComponentModel);
        }
    }

    /**
     * Removes a prompt component model.
     * 
     * @param promptComponentModel
     *            the prompt component model
     * @return true, if the collection contained the specified prompt component model; otherwise, false.
     */
    protected boolean removePromptComponentModel(DefaultWRSPromptComponentModel promptComponentModel) {
        if (_promptComponentModels.contains(promptComponentModel)) {
            // The parent link is cleared before the model leaves the list, so a removed model no
            // longer reports this group.
            promptComponentModel.setParentGroupModel(null);
            return _promptComponentModels.remove(promptComponentModel);
        }
        return false;
    }

    /**
     * Clears all the prompt component models.
     */
    public void clearPromptComponentModels() {
        _promptComponentModels.clear();
    }

    /** {@inheritDoc} */
    public List getSubGroupModels() {
        return ListFactory.newList(_subGroupModels);
    }

    /**
     * Adds a sub-group model.
     * 
     * @param groupModel
     *            the sub-group model
     */
    public void addSubGroupModel(WRSGroupPanelModelInterface groupModel) {
        // Duplicates are ignored, and the parent link is set only on first add. The argument must
        // not be null.
        if (!_subGroupModels.contains(groupModel)) {
            groupModel.setParentGroupModel(this);
            _subGroupModels.add(groupModel);
        }
    }

    /**
     * Adds a collection of sub-group models.
     * 
     * @param groupModels
     *            a collection of sub-group models
     */
    public void addSubGroupModels(Collection groupModels) {
        if (CommonUtils.isEmpty(groupModels)) {
            return;
        }
        for (WRSGroupPanelModelInterface groupModel : (Collection<WRSGroupPanelModelInterface>) groupModels) {
            addSubGroupModel(groupModel);
        }
    }

    /**
     * Removes a sub-group model.
     * 
     * @param groupModel
     *            the group model
     * @return true, if the collection contained the specified sub-group model; otherwise, false.
     */
    protected boolean removeSubGroupModel(WRSGroupPanelModelInterface groupModel) {
        if (_subGroupModels.contains(groupModel)) {
            // The parent link is cleared before the sub-group leaves the list.
            groupModel.setParentGroupModel(null);
            return _subGroupModels.remove(groupModel);
        }
        return false;
    }

    /**
     * Clears all the sub-group models.
     */
    public void clearSubGroupModels() {
        _subGroupModels.clear();
    }

    /** {@inheritDoc} */
    public boolean isGroupLabelVisible() {
        // In this class both modal checks are false, so the label is visible unless a subclass
        // overrides them.
        return !isModalGroup() && !isModalChoiceGroup();
    }

    /** {@inheritDoc} */
    public boolean isResetToDefaultsOptionVisible() {
        // Only direct prompt components count. A group that holds only sub-groups shows no reset
        // option.
        return !CommonUtils.isEmpty(getPromptComponentModels());
    }

    /** {@inheritDoc} */
    public boolean isModalChoiceGroup() {
        return false;
    }

    /** {@inheritDoc} */
    public boolean isModalGroup() {
        return false;
    }

    /** {@inheritDoc} */
    public boolean isTransparentGroup() {
        return false;
    }

    /** {@inheritDoc} */
    public String getModalChoiceGroupValue() {
        return null;
    }

    /** {@inheritDoc} */
    public List getModalGroups(PromptComponentModelInterface promptComponentModel) {
        return Collections.EMPTY_LIST;
    }

    /** {@inheritDoc} */
    public void filterContents() {
        if (!CommonUtils.isEmpty(_promptComponentModels)) {
            // This walks the live list rather than a copy, so that iter.remove() really drops
            // filtered models.
            Iterator iter = _promptComponentModels.iterator();
            while (iter.hasNext()) {
                DefaultWRSPromptComponentModel model = (DefaultWRSPromptComponentModel) iter.next();
                if (filter(model)) {
                    iter.remove();
                }
            }
        }

        if (!CommonUtils.isEmpty(_subGroupModels)) {
            Iterator iter = _subGroupModels.iterator();
            while (iter.hasNext()) {
                WRSGroupPanelModelInterface subGroup = (WRSGroupPanelModelInterface) iter.next();
                // Sub-groups are filtered recursively before their own filter test, so that test
                // sees their already-filtered contents.
                subGroup.filterContents();
                if (filter(subGroup)) {
                    iter.remove();
                }
            }
        }

        // Modal and modal-choice groups are never hidden here. The hidden flag is only ever set,
        // never cleared, so a second call can't unhide a group.
        if (!isModalChoiceGroup() && !isModalGroup() && !PromptComponentUtil.hasVisibleParameter(this, true)) {
            setHidden(true);
        }

    }

    /**
     * Tests whether the specified prompt component model should be filtered out of the group model.
     * 
     * @param model
     *            the prompt component model
     * @return true, if the specified prompt component model should be filtered out of the group model; otherwise, false.
     */
    protected boolean filter(DefaultWRSPromptComponentModel model) {
        // A subclass hook. The default keeps every prompt component.
        return false;
    }

    /**
     * Tests whether the specified sub-group model should be filtered out of the group model.
     * 
     * @param model
     *            the sub-group model
     * @return true, if the specified group model should be filtered out of the group model; otherwise, false.
     */
    protected boolean filter(WRSGroupPanelModelInterface model) {
        // A subclass hook. The default keeps every sub-group.
        return false;
    }

    /**
     * Does all the work related to resetting stateful or referenced resources. Closes all of the individual prompt component
     * models and sub-group models and releases the references held by this group model.
     */
    public void close() {
        // This iterates copies of the lists, so a child's close can't disturb the iteration.
        List promptComponentModels = getPromptComponentModels();
        if (CommonUtils.isNotEmpty(promptComponentModels)) {
            for (Object promptComponentModel : promptComponentModels) {
                if (promptComponentModel instanceof WRSPromptComponentModelInterface) {
                    ((WRSPromptComponentModelInterface) promptComponentModel).close();
                }
            }
        }
        List subGroupModels = getSubGroupModels();
        if (CommonUtils.isNotEmpty(subGroupModels)) {
            for (Object subGroupModel : subGroupModels) {
                if (subGroupModel instanceof WRSGroupPanelModelInterface) {
                    ((WRSGroupPanelModelInterface) subGroupModel).close();
                }
            }
        }
        // After this, both list fields are null, so the add, clear and filter methods would throw
        // NullPointerException. A closed model must not be reused.
        _embeddingPanelModel = null;
        _label = null;
        _locale = null;
        _parentGroupModel = null;
        _promptComponentModels = null;
        _subGroupModels = null;
    }
}
