package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;

import java.util.Iterator;
import java.util.List;

/**
* A class used to create model objects from prompt session items. It
* heftily relies upon the use of 'WRS' or 'web-ready-surrogate' objects
* to decouple the view from the logical model passed in.
*/
public class ModelFactory{
    //----- MEMBERS
    private static ModelFactory _INSTANCE = new ModelFactory();
    
    //----- CONSTRUCTORS
    //prevent outside instantiation...
    protected ModelFactory(){}
    
    //----- PUBLIC ACCESSORS
    //public accessor...
    public static ModelFactory getInstance(){ return _INSTANCE; }
    
    //----- PUBLIC MODEL CREATION METHODS
    //creates a prompt panel model instance given a prompt session...
    public PromptPropertiesPanelModelInterface newPromptPanelModel(SASPromptSession session) throws Exception {
        //get the root group model for the session
        WRSGroupPanelModelInterface root = newRootGroupModel(session);
        //creates a new default prompt panel model...
        DefaultWRSPromptPanelModel dppm = new DefaultWRSPromptPanelModel(session.getSessionLocale());
        //set the root group model...
        dppm.setRootGroupModel(root);
        
        //tell the new root group model about the panel for which it is operating...
        root.setEmbeddingPropertiesPanelModel(dppm);
        //return the prompt panel model...
        return dppm;
    }

    //----- PROTECTED MODEL-CREATION TEMPLATE METHODS
    //creates root group model for the specified session...
    protected WRSGroupPanelModelInterface newRootGroupModel(SASPromptSession session) throws Exception{
        //for each prompted session item, get its embedded root group
        int c = session.getPromptedItemCount();
        // Groups stays null unless some item has a displayable prompt. It is sized to the item
        // count.
        List groups = null;
        for(int i=0;i<c;i++){
            PromptedSessionItemInterface psii = session.getPromptedItem(i);
            //if the prompted item has a visible prompt, group it up into a
            //single root.
            if(!psii.hasDisplayablePrompt()) continue;
            WRSGroupPanelModelInterface gpmi = psii.getPromptGroup();
            groups = CommonUtils.nonNull(groups,c);
            groups.add(gpmi);
        }
        // With no displayable items an empty root is returned, so the panel model always gets a
        // root group.
        if(CommonUtils.isEmpty(groups)){//--empty group case: use a new empty group
            return _newEmptyGroup();
        }else if(groups.size()==1){ //--singleton group case: pick the first to be the one
            return (WRSGroupPanelModelInterface)groups.get(0);
        }
        //ok - here we have more than 1 group, we must combine them under a new empty group...
        WRSGroupPanelModelInterface pgpmi = _newEmptyGroup();
        // Sub-groups are added in prompted-item order.
        for(Iterator i=groups.iterator();i.hasNext();){
            WRSGroupPanelModelInterface gpmi = (WRSGroupPanelModelInterface)i.next();
            pgpmi.addSubGroupModel(gpmi);
        }
        // Only clears the local list; the group models were already attached to the new root.
        groups.clear();
        return pgpmi;
    }
    /** Returns an empty group model that houses subgroups of prompt items. */
    private WRSGroupPanelModelInterface _newEmptyGroup(){
        return new DefaultWRSGroupPanelModel();
    }
}
