package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.prompts.groups.PromptGroupInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Constructs groups for totally ungrouped instances as well as ones that are grouped.  Completely ungrouped
 * prompts are placed in an instance of PromptedItemGroupModel.  Populated groups defined by a PromptedItemInterface
 * are constructed using GroupBackedGroupModel.  Prompts with no groups
 * have all of their components placed in a single instance of PromptedItemGroupModel.
 *
 */
public class DefaultGroupModelFactory implements GroupModelFactoryInterface {

    private DefaultPromptedSessionItem _promptedSessionItem;
    
    protected DefaultGroupModelFactory(DefaultPromptedSessionItem promptedSessionItem) {
        _promptedSessionItem = promptedSessionItem;
    }

    /**
     * Callback for retrieval of the prompted session item supplied at construction time, for example
     * to obtain its prompt context.
     * @return DefaultPromptedSessionItem
     */
    protected DefaultPromptedSessionItem getPromptedSessionItem() {
        return _promptedSessionItem;
    }
    
    /**
     * Final, so every subclass gets a DefaultWRSGroupPanelModel here; customisation goes through
     * newGroupPanelModel.
     */
    public final WRSGroupPanelModelInterface newGroup() {
        return new DefaultWRSGroupPanelModel();
    }

    private WRSGroupPanelModelInterface _newEmptyGroupModel (PromptedItemInterface promptedItem) {
        return new PromptedItemGroupModel(promptedItem);
    }
    
    /**
     * Final; subclasses change group construction by overriding newGroupPanelModel.
     */
    public final WRSGroupPanelModelInterface createGroupModel(PromptedItemInterface promptedItem) throws Exception {
        return _newGroupModel(promptedItem);    
    }
    
    private WRSGroupPanelModelInterface _newGroupModel(PromptedItemInterface promptedItem) throws Exception {
        
        PromptGroupInterface[] existingGroups = promptedItem.getPromptGroups();
        // A null group array is treated the same as no groups.
        Collection promptGroups =  existingGroups == null ? Collections.EMPTY_LIST :  Arrays.asList(existingGroups);
        
        WRSGroupPanelModelInterface groupModel;
        if (CommonUtils.isEmpty(promptGroups)) {
            //there are no groups prescribed.  So contain all prompts in the group.
            groupModel = _newEmptyGroupModel(promptedItem);
        }
        else {
            //there are groups defined.
            Collection validGroups = new ArrayList();
            Iterator i = promptGroups.iterator();
            while (i.hasNext()) {
                PromptGroupInterface promptGroup = (PromptGroupInterface) i.next();
                Collection promptDefinitionsAndSubgroups = promptGroup.getPromptDefinitionsAndSubgroups();
                int size = promptDefinitionsAndSubgroups.size();
                // Groups with no prompt definitions or subgroups are dropped, so three groups with
                // one empty behave like two.
                if (size > 0) {
                    validGroups.add(promptGroup);
                }
            }
            //at this point, we have the valid groups
            int validGroupCount = validGroups.size();
            // Exactly one non-empty group becomes the root itself, without a wrapping
            // PromptedItemGroupModel.
            if (validGroupCount == 1) {
                //there is only one group, so treat this as the most basic group
                Iterator validGroupIterator = validGroups.iterator(); //there is only one entry, but this is an easy way to extract it.
                while (validGroupIterator.hasNext()) {
                    PromptGroupInterface validGroup = (PromptGroupInterface) validGroupIterator.next();
                    Collection promptDefinitionsAndSubgroups = validGroup.getPromptDefinitionsAndSubgroups();
                    int size = promptDefinitionsAndSubgroups.size();
                    if (size > 0) {
                        groupModel = newGroupPanelModel(validGroup, promptedItem);    
                        return groupModel;
                    }
                }
            }
            //at this point, we have multiple valid groups.
            groupModel = _newEmptyGroupModel(promptedItem);
            
            // Reached with zero or several valid groups; with zero, the loop adds nothing and the
            // root is an empty PromptedItemGroupModel. The counter counts only unlabeled
            // subgroups: groups labelled A, "", B, " " end up as A, format(1), B, format(2).
            int numUnlabeled = 0;
            Iterator validGroupIterator = validGroups.iterator(); //now we iterate through all of 'em.
            while (validGroupIterator.hasNext()) {
                PromptGroupInterface validGroup = (PromptGroupInterface) validGroupIterator.next();
                Collection promptDefinitionsAndSubgroups = validGroup.getPromptDefinitionsAndSubgroups();
                int size = promptDefinitionsAndSubgroups.size();
                if (size > 0) {
                    WRSGroupPanelModelInterface subgroupModel = newGroupPanelModel(validGroup, promptedItem);
                    groupModel.addSubGroupModel(subgroupModel); 
                    //TODO: Taking liberty with the label right now.  We might want to get the server to set this, or at least
                    //                  get a notion of what separator character(s) should be used.
                    String label = subgroupModel.getLabel();
                    // White-space-only labels count as unlabeled and are replaced.
                    if (CommonUtils.isEmptyOrWhiteSpace(label)) {
                        numUnlabeled++;
                        String unlabeledLabelPrefix = L10N.getThreadL10N().processFormat(
                            "prompts.root.prompt.group.label.prefix.subgroup.fmt.txt", new Integer(numUnlabeled));
                        subgroupModel.setLabel(unlabeledLabelPrefix);
                    }
                }
            }
            
        }
        return groupModel;
    }
    
    /**
     * Constructs a new WRSGroupPanelModelInterface from the underlying group and, if available, the 
     * prompted item.
     *
     * @param group PromptGroupInterface from which the model will be constructed
     * @param promptedItem PromptedItemInterface from which group was extracted, if available.
     * @return WRSGroupPanelModelInterface newly constructed snapshot of the group
     * @throws Exception on unexpected failure while rehydrating
     */
    protected WRSGroupPanelModelInterface newGroupPanelModel (PromptGroupInterface group, PromptedItemInterface promptedItem) throws Exception {
        // Reads the session item's prompt context, which initialize() sets before groups are
        // built; called any earlier it passes null.
        GroupBackedGroupModel groupModel = new GroupBackedGroupModel (group, promptedItem, getPromptedSessionItem().getPromptContext());
        // The model is initialized before it is returned, so callers get a populated snapshot;
        // failures surface as Exception.
        groupModel.initialize();
        return groupModel;
    }


}
