package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Model for the generic behavior of a prompted item and its child prompted items.
 *
 */
public class DefaultPromptedSessionItem implements PromptedSessionItemInterface {

    private Object _userObject = null;
    private PromptedItemInterface _delegatePromptedItem;
    private SessionScopeManager _sessionManager;
    private WRSGroupPanelModelInterface _groupPanelModel = null;
    private WRSPromptContext _promptContext = null;
    private Collection _resolvedPrompts = null;
    private GroupModelFactoryInterface _groupModelFactory;
    private PromptedResourceState _promptedResourceState = null;
    private KeyManagerInterface _groupLabelManager;
    
    public DefaultPromptedSessionItem(PromptedItemInterface promptedItem, SessionScopeManager sessionManager) {
        super();
        _delegatePromptedItem = promptedItem;
        _sessionManager = sessionManager;
        
        // The label manager and factory are set before initialize(); the factory holds this so it
        // can later read the prompt context.
        setGroupLabelManager (new KeyManager());
        setGroupModelFactory(new DefaultGroupModelFactory(this));
    }
    
    /**
     * Returns the SessionScopeManager supplied at construction time.
     * @return SessionScopeManager
     */
    SessionScopeManager getSessionManager() {
        return _sessionManager;
    }

    PromptedResourceState getPromptedResourceState() {
        return _promptedResourceState;
    }
    
    public void setPromptedResourceState (PromptedResourceState promptedResourceState) {
        _promptedResourceState = promptedResourceState;
    }

    protected KeyManagerInterface getGroupLabelManager() {
        return _groupLabelManager;
    }


    protected void setGroupLabelManager(KeyManagerInterface groupLabelManager) {
        _groupLabelManager = groupLabelManager;
    }

    public Object getUserObject() {
        return _userObject;
    }

    protected void setUserObject(Object userObject) {
        _userObject = userObject;
    }

    public void initialize() throws Exception {
        
        PromptedItemInterface promptedItem = getDelegatePromptedItem();
        
        // New prompts are gathered before the previous collection is closed and dropped, so
        // initialize() can be repeated.
        Collection prompts = _extractResolvedPrompts(promptedItem);
        
        if (_groupPanelModel != null) {
            _groupPanelModel.close();
            _groupPanelModel = null;
        }
        if (_promptContext != null) {
            _promptContext.close();
            _promptContext = null;
        }
        _destroyResolvedPrompts();
        
        _resolvedPrompts = prompts;
        
        // The context must exist before groups are built, because the group factory reads
        // getPromptContext while creating models.
        _promptContext = new WRSPromptContext(getSessionManager(), getPromptedResourceState(), _resolvedPrompts);
        
        WRSGroupPanelModelInterface promptGroup = _buildGroupsRecursively(promptedItem);
        _groupPanelModel = promptGroup;
        
        // Locked only after all groups are built against it.
        _promptContext.lock();
        
    }

    /**
     * Callback for retrieval of the prompt context for interested parties, such as group factories.
     * @return WRSPromptContext can be null if called before initialize()
     */
    protected WRSPromptContext getPromptContext() {
        return _promptContext;
    }
    
    private Collection _extractResolvedPrompts(PromptedItemInterface promptedItem) {
        //compile the list of the resolved prompts of this item and all of its descendants.
        List resolvedParameters = ListFactory.newList();
        _extractResolvedPrompts (promptedItem, resolvedParameters);
        return resolvedParameters;    
    }
    
    private void _extractResolvedPrompts(PromptedItemInterface promptedItem, Collection collector) {
        // Depth-first: an item's prompts come before its children's, and a prompt shared by
        // several items is collected once.
        final Collection fromItem = promptedItem.extractResolvedPrompts();
        if (!CommonUtils.isEmpty(fromItem)) {
            CommonUtils.addNonDuplicates(fromItem, collector);
        }
        
        Collection childItems = promptedItem.getChildPromptedItems();
        if (!CommonUtils.isEmpty(childItems)) {
            Iterator iterator = childItems.iterator();
            while (iterator.hasNext()) {
                PromptedItemInterface childItem = (PromptedItemInterface) iterator.next();
                _extractResolvedPrompts(childItem, collector);
            }
        }

    }

    private WRSGroupPanelModelInterface _newEmptyGroup() {
        WRSGroupPanelModelInterface groupPanelModel = getGroupModelFactory().newGroup();
        return groupPanelModel;
    }
    
    private WRSGroupPanelModelInterface _buildGroupsRecursively(PromptedItemInterface promptedItem) throws Exception {

        WRSGroupPanelModelInterface groupPanelModel = getGroupModelFactory().createGroupModel(promptedItem);
        KeyManagerInterface groupLabelManager = getGroupLabelManager();
        String label = groupLabelManager.newKeyCandidate(promptedItem);
        // Registered before the children are built, so the parent's label is taken before any
        // child asks for a candidate.
        groupLabelManager.registerKey(label);
        // Overrides whatever label the factory gave the model.
        groupPanelModel.setLabel(label);
        //populate with the children.
        List childItems = promptedItem.getChildPromptedItems();
        if (CommonUtils.isEmpty(childItems)) {
            //do nothing...no children
        }
        else {
            Iterator childIterator = childItems.iterator();
            while (childIterator.hasNext()) {
                PromptedItemInterface childItem = (PromptedItemInterface) childIterator.next();
                //recursive...
                WRSGroupPanelModelInterface childModel = _buildGroupsRecursively(childItem);
                // Subgroups follow the order of the child items.
                groupPanelModel.addSubGroupModel(childModel);
            }
        }
         
        return groupPanelModel;
    }

    private PromptedItemInterface getDelegatePromptedItem() {
        return _delegatePromptedItem;
    }

    /**
     * Sets the group model factory.
     * @param gmfi
     */
    protected void setGroupModelFactory(GroupModelFactoryInterface gmfi) {
        _groupModelFactory = gmfi;
    }
    
    /**
     * Retrieve the group model factory used for creating WRSGroupPanelModelInterface objects
     * from PromptedItemInterface and PromptGroupInterface objects.
     * @return GroupModelFactoryInterface
     */
    protected GroupModelFactoryInterface getGroupModelFactory() {
        return _groupModelFactory;
    }
    
    /**
     * Indicates if this prompted session item has any prompts that are deemed unanswerable.
     * @return boolean true if it is known that there exists prompts that cannot be answered.  
     */
    public boolean hasUnanswerablePrompt() {
        boolean hasUnanswerable = false;
        WRSGroupPanelModelInterface groupPanelModel = getPromptGroup();
        
        if (groupPanelModel != null) {
            hasUnanswerable = PromptComponentUtil.hasUnanswerableParameter(groupPanelModel);
        }
        
        return hasUnanswerable;
    }
    /**
     * Walks the prompts and evaluates the validity of their non-empty values and adds these to the specified PromptActionMessages (messages may be null).
     * It returns, if null, this newly created PromptActionMessages containing the evaluation results of the run.
     * @param messages PromptActionMessages to be populated.  May be null, in which case one is created
     * @return PromptActionMessages containing validation errors from the run.
     */
    public PromptActionMessages validateNonEmptyBufferedValues (PromptActionMessages messages) {
        if (messages == null) {
            messages = new PromptActionMessages();
        }
        
        WRSGroupPanelModelInterface groupPanelModel = getPromptGroup();
        if (groupPanelModel != null) {
            BufferedResponseValidator bufferedResponseValidator = new BufferedResponseValidator(messages);
            // Null values are skipped; validateBufferedValues validates them too.
            bufferedResponseValidator.setValidateEmptyValues(false);
            PromptComponentUtil.walk (groupPanelModel, bufferedResponseValidator);
            // Closed after the walk; the validator is not reused.
            bufferedResponseValidator.close();
        }
        
        return messages;
    }

    /**
     * Walks the prompts and evaluates the validity of their values and adds these to the specified PromptActionMessages (messages may be null).
     * It returns, if null, this newly created PromptActionMessages containing the evaluation results of the run.
     * @param messages PromptActionMessages to be populated.  May be null, in which case one is created
     * @return PromptActionMessages containing validation errors from the run.
     */
    public PromptActionMessages validateBufferedValues(PromptActionMessages messages) {
        if (messages == null) {
            messages = new PromptActionMessages();
        } 
        
        WRSGroupPanelModelInterface groupPanelModel = getPromptGroup ();
        if (groupPanelModel != null) {
            BufferedResponseValidator bufferedResponseValidator = new BufferedResponseValidator(messages);
            bufferedResponseValidator.setValidateEmptyValues(true);
            PromptComponentUtil.walk (groupPanelModel, bufferedResponseValidator);
            bufferedResponseValidator.close();
        }
        
        return messages;
    }

    /**
     * Takes buffered values and converts them to prompt values, assuming they pass muster. 
     * @throws PromptException if unsuccessful in the commitment of values to their prompt models.  As a result, their prompt values may have been only partially committed.  If this does occur, it is suggested clients attempt to reset prompt values to defaults.
     */
    public void commitBufferedValues() throws PromptException {
        
        WRSGroupPanelModelInterface groupPanelModel = getPromptGroup();
        if (groupPanelModel != null) {
            ResponseCommitmentHelper.commitResponses(groupPanelModel);
        }
    }
    
    /**
     * Effectively sets the persistent prompt values from current prompt values. If current is null, persistent is set to null.
     * This is recursive through the entire PromptedItem.
     */
    public void capturePersistentValues() {
        WRSGroupPanelModelInterface groupPanelModel = getPromptGroup();
        if (groupPanelModel != null) {
            _capturePersistentValuesRecursively(groupPanelModel);
        }
    }

    private void _capturePersistentValuesRecursively(WRSGroupPanelModelInterface groupPanelModel) {
        // Components are captured before descending into subgroups.
        List components = groupPanelModel.getPromptComponentModels();
        if (!CommonUtils.isEmpty(components)) {
            Iterator componentIterator = components.iterator();
            while (componentIterator.hasNext()) {
                WRSPromptComponentModelInterface promptComponentModel = (WRSPromptComponentModelInterface) componentIterator.next();
                promptComponentModel.capturePersistentValues();
            }
        }
        List subgroups = groupPanelModel.getSubGroupModels();
        if (!CommonUtils.isEmpty(subgroups)) {
            Iterator subgroupIterator = subgroups.iterator();
            while (subgroupIterator.hasNext()) {
                WRSGroupPanelModelInterface nestedPanel = (WRSGroupPanelModelInterface) subgroupIterator.next();
                //recursion
                _capturePersistentValuesRecursively(nestedPanel);
            }
        }
    }
    
    /**
     * Resets prompt values to their defaults after attempting to obtain the prompt objects' default values.
     * This is recursive through all of the groups and their subgroups.
     * @throws PromptException if unable to obtain default values.
     */
    public void resetDefaultValues() throws PromptException {
        WRSGroupPanelModelInterface groupPanelModel = getPromptGroup();
        if (groupPanelModel != null) {
            //true means that we recursively descend into subgroups
            _resetDefaultValues(groupPanelModel, true);
        }
    }
    
    //used to set all panels and even child panels if specified
    private void _resetDefaultValues (PromptGroupPanelModelInterface panel, boolean setSubGroups) throws PromptException {
        try {
            List components = panel.getPromptComponentModels();
            if (!CommonUtils.isEmpty(components)) {
                Iterator componentIterator = components.iterator();
                while (componentIterator.hasNext()) {
                    PromptComponentModelInterface promptComponentModel = (PromptComponentModelInterface) componentIterator.next();
                    promptComponentModel.resetToDefaultValues();
                }
            }
            if (setSubGroups) {
                List subgroups = panel.getSubGroupModels();
                if (!CommonUtils.isEmpty(subgroups)) {
                    Iterator subgroupIterator = subgroups.iterator();
                    while (subgroupIterator.hasNext()) {
                        PromptGroupPanelModelInterface nestedPanel = (PromptGroupPanelModelInterface) subgroupIterator.next();
                        // Nested panels always descend, whatever the caller passed for the top
                        // level.
                        this._resetDefaultValues(nestedPanel, true); //recursive call, always with all subgroups
                    }
                }
            }
        }
        catch (PromptException pe) {
            // Rethrown unchanged so only other checked exceptions get wrapped below.
            throw pe;
        }
        catch (RuntimeException re) {
            // Runtime exceptions pass through unwrapped.
            throw re;
        }
        catch (Exception e) {
            //any other checked exception is wrapped in a PromptException
            throw new PromptException (PromptException.GENERAL, e);
        }
    }

    /**
     * Tells this prompted item to declare for display only those prompt presentations as made required 
     * by its set of PromptComponentModel implementations that should be displayed.
     * This should mask out prompts that are deemed valid but not displayable.
     */
    public void filterContentsForDisplay() {
        WRSGroupPanelModelInterface groupPanelModel = getPromptGroup();
        if (groupPanelModel != null) {
            groupPanelModel.filterContents();
        }
    }

    /**
     * Returns the prompt group model associated with this.
     * @return WRSGroupPanelModelInterface if this does not have one yet, a new empty group is created and returned.
     */
    public WRSGroupPanelModelInterface getPromptGroup() {
        // Called before initialize(), this creates an empty group via the factory that later
        // becomes the group until initialize() replaces it; after close() the factory is null, so
        // this must not be called then.
        if (_groupPanelModel == null) {
            _groupPanelModel = _newEmptyGroup();
        }
        return _groupPanelModel;
    }
    
    /**
     * Indicates if this prompted session item has any prompts that are deemed displayable.
     * Can be used to determine it is necessary to display a prompted item as though it has a prompt.
     * @return boolean true if it is known that there exists prompts that can be displayed.  
     */
    public boolean hasDisplayablePrompt() {
        boolean hasDisplayable = false;
        WRSGroupPanelModelInterface groupPanelModel = getPromptGroup();
        if (groupPanelModel == null) {
            hasDisplayable = false; //redundant for sake of story
        }
        else {
            boolean checkForAutoAssignables = true;
            hasDisplayable =  PromptComponentUtil.hasVisibleParameter(groupPanelModel, checkForAutoAssignables);
        }
        return hasDisplayable;
    }
    
    /**
     * This should call close on all of the prompts related to this and clean up their underlying references.
     */
    public synchronized void close() {
        // If no group existed yet, getPromptGroup creates an empty one just to close it.
        WRSGroupPanelModelInterface groupPanelModel = getPromptGroup();
        if (groupPanelModel != null) {
            groupPanelModel.close();
        }
        if (_promptContext != null) {
            // The context is closed before the resolved prompts it was built from.
            _promptContext.close();
        }
        _destroyResolvedPrompts();
        // All references are dropped, so this item cannot be used after close().
        _delegatePromptedItem = null;
        _groupLabelManager = null;
        _groupModelFactory = null;
        _groupPanelModel = null;
        _promptContext = null;
        _promptedResourceState = null;
        _sessionManager = null;
        _userObject = null;
    }

    private void _destroyResolvedPrompts() {
        if (_resolvedPrompts != null) {
            Iterator iterator = _resolvedPrompts.iterator();
            while (iterator.hasNext()) {
                ResolvedPromptInterface resolvedPrompt = (ResolvedPromptInterface) iterator.next();
                try {
                    resolvedPrompt.close();
                }
                catch (Exception e) {
                    // A failure closing one prompt is logged and the loop continues, so the
                    // remaining prompts still get closed.
                    SessionScopeManager.getLogWOSession(this).log (Log.WARN, e);
                }
            }
            // The collection is the one built by _extractResolvedPrompts and owned here, so
            // clearing it affects no other holder.
            _resolvedPrompts.clear();
        }
        _resolvedPrompts = null;
    }
}
