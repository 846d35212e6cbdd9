package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.ModalGroupDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.ModalChoiceGroup;
import com.ralnoro.prompts.groups.ModalGroup;
import com.ralnoro.prompts.groups.ModalGroupInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.groups.TransparentGroupInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* A modelling class used to expose the prompt model and enrich prompted-item-level
* modal group driver/member support. This class also supports creation of sub-group
* models from physical groups.
*/
public class GroupBackedGroupModel extends PromptedItemGroupModel{
    //----- MEMBERS
    private PromptGroupInterface _promptGroup;
    //component to modal group map
    private Map _promptToModalGroups      = null;
    //dynamic value context used by the user to control dynamic prompt values
    private DynamicPromptValueContextInterface _dynamicValueContext = null;
    
    //----- PUBLIC CONSTRUCTORS
    /**
    * Creates an instance of a group model given an underlying physical group.
    * @param pgi The physical group used to back this model.
    * @param pii The prompted item that owns this object.
    */
    public GroupBackedGroupModel(PromptGroupInterface pgi, PromptedItemInterface pii){
        // Passes a null dynamic value context, so every sub-group and component built under this
        // model also gets none.
        this(pgi,pii,null);
    }

    /**
    * Creates an instance of a group model given an underlying physical group.
    * @param pgi The physical group used to back this model.
    * @param pii The prompted item that owns this object.
    * @param dpvci The dynamic value context used for all dynamically-sourced prompts under this group.
    */
    public GroupBackedGroupModel(PromptGroupInterface pgi, PromptedItemInterface pii, DynamicPromptValueContextInterface dpvci){
        super(pii);
        _promptGroup = pgi;
        // The physical group must be non-null. The hidden flag is copied from it once, at
        // construction, and is not re-read later.
        setHidden(pgi.isPromptGroupHidden());
        // The same context object is handed to every sub-group and prompt component this model
        // creates.
        _dynamicValueContext = dpvci;
    }
    
    //====== CONCRETE IMPLEMENTATION REQUIREMENTS
    /** Gets the dynamic value context used by prompted entities associated with this group. */
    protected DynamicPromptValueContextInterface getDynamicValueContext(){ return _dynamicValueContext; }
    /** Gets the physical group backing this model. */
    protected PromptGroupInterface getPhysicalGroup(){ return _promptGroup; }

    //====== PromptGroupModelInterface
    public String getLabel(){
        // A non-empty label set on the model wins; otherwise the physical group's label is used in
        // the model's locale.
        String label = super.getLabel();
        if(!CommonUtils.isEmpty(label)) return label;
        return getPhysicalGroup().getPromptGroupLabel(getLocale());
    }
    //initialize this group model
    protected synchronized void initialize()
        throws Exception
    {
        // Children are visited in the order the physical group returns them, and that order
        // carries into the component and sub-group lists.
        Collection dc = getPhysicalGroup().getPromptDefinitionsAndSubgroups();
        // A null child collection is treated as empty, which yields a model with no components or
        // sub-groups.
        if(dc==null) dc=Collections.EMPTY_LIST;
        List pcomponents=ListFactory.newList();
        List groups=ListFactory.newList();
        for(Iterator i=dc.iterator();i.hasNext();){
            Object obj=i.next();
            if(obj instanceof PromptDefinitionInterface){
                //perform creation of this prompt component
                pcomponents.add(newPromptComponentModel((PromptDefinitionInterface)obj));
            }else{
                // Anything that is not a prompt definition is assumed to be a group; any other
                // element type throws ClassCastException here.
                PromptGroupInterface pgi = (PromptGroupInterface)obj;
                //subgroup
                if(_accept(pgi)){
                    // A modal group gets no sub-group model of its own. Its choice prompt becomes
                    // a component of this model, and its choice groups become sub-groups of this
                    // model.
                    if(_isModalGroup(pgi)){
                        //perform creation of modal group drivers/users...
                        _buildModalGroupComponents((ModalGroupInterface)pgi,pcomponents,groups);
                    }else{ //blind, non-modal group
                        //perform creation of sub group...
                        groups.add(newSubGroupModel(pgi));
                    }
                }
            }
        }
        //err, merge...
        clearSubGroupModels();
        // Existing models are only replaced after the loop finishes, so an exception while
        // building leaves the previous sub-groups and components in place.
        addSubGroupModels(groups);
        
        clearPromptComponentModels();
        addPromptComponentModels(pcomponents);
        
    }
    /** Determine if the specified physical group is to be used in creating the model. */
    private boolean _accept(PromptGroupInterface pgi){
        // Only null groups are skipped.
        return pgi!=null;
    }
    /** Build modal group components into the specified target lists. */
    private void _buildModalGroupComponents(ModalGroupInterface mgi, List drivers, List users)
        throws Exception
    {
        //get the driver...
        PromptDefinitionInterface pdi = mgi.getChoiceDefinition();
        // The driver is added even when its definition is not a ModalGroupDefinition; it then has
        // no associated choice groups.
        PromptComponentModelInterface pcmi= newPromptComponentModel(pdi);
        //add the driver to our parent placeholder list...
        drivers.add(pcmi);
        if(pdi instanceof ModalGroupDefinition){
            //get children...
            ModalGroupDefinition mgd = (ModalGroupDefinition)pdi;
            List modalChoiceGroups = ListFactory.newList(mgd.getModalChoiceGroups(mgi));
            PromptGroupPanelModelInterface pgpmi = null;
            PromptGroupInterface pgi = null;
            //for each child...
            for(int i=0,n=modalChoiceGroups.size();i<n;i++){
                // Each choice group becomes a sub-group of this model and is also recorded under
                // the driver, so getModalGroups can look it up by driver.
                pgi = (PromptGroupInterface)modalChoiceGroups.get(i);
                //create a new sub group model...
                pgpmi = newSubGroupModel(pgi);
                //add the group to the parent placeholder...
                users.add(pgpmi);
                //associate the modal groups with the driver...
                _getModalGroupsNonNull(pcmi).add(pgpmi);
            }
        }
    }
    
    /** Determines if the backing group is a modal choice group. */
    public boolean isModalChoiceGroup(){
        return getPhysicalGroup() instanceof ModalChoiceGroup;
    }
    /** Determines if the backing group is a modal group. */
    public boolean isModalGroup(){
        return _isModalGroup(getPhysicalGroup());
    }
    /** Returns true if the specified group is an 'actual' modal group. */
    private boolean _isModalGroup(Object group){
        // Only ModalGroup instances count. Other ModalGroupInterface implementations are built as
        // plain sub-groups.
        if(group instanceof ModalGroup) return true;
        return false;
    }
    
    //---- TransparentGroupInterface
    /** Determines if the backing group is a transparent group. */
    public boolean isTransparentGroup(){
        return getPhysicalGroup() instanceof TransparentGroupInterface;
    }
    
    //----- MODEL FACTORY METHODS
    
    /**
    * Returns a newly initialized prompt group model given a physical group from
    * a prompt session.
    */
    protected PromptGroupPanelModelInterface newSubGroupModel(PromptGroupInterface pgi)
        throws Exception
    {   
        // Recursive: initialize builds the child's own subtree, so nesting depth sets the
        // recursion depth. The child shares this model's prompted item and dynamic value context.
        GroupBackedGroupModel ggm = new GroupBackedGroupModel(pgi, getPromptedItem(), getDynamicValueContext());
        ggm.initialize();
        return ggm;
    }
    /** Returns a newly initialized prompt component model for the specified prompt definition. */
    protected PromptComponentModelInterface newPromptComponentModel(PromptDefinitionInterface pdi)
        throws Exception
    {
        //get the value store we're to bind to: this is pulled from the parent item (so is the same
        //value store with which we got created in the first place...)
        PromptValuesInterface store = getPromptedItem().getValueStore();
        // The component is bound to the prompted item's value store, with this group as its parent
        // model.
        DefaultWRSPromptComponentModel wpcm = new DefaultWRSPromptComponentModel(pdi, store, this, getDynamicValueContext());
        wpcm.initialize();
        return wpcm;
    }
    
    /**
    * Returns the value of a modal choice group, or null if the backing
    * group is not a modal choice group.
    */
    public String getModalChoiceGroupValue(){
        PromptGroupInterface pg = getPhysicalGroup();
        if(pg instanceof ModalChoiceGroup){
            return ((ModalChoiceGroup)pg).getValue();
        }
        return null;
    }
    /** Gets a non-null list for the specified component model. */
    private List _getModalGroupsNonNull(PromptComponentModelInterface pcmi){
        // Creates the driver's list on first use. Every later choice group for the same driver
        // appends to that list.
        Map                    map  = _getPromptToModalGroupsMapNonNull();
        List                   data = (List)map.get(pcmi);
        if(data == null){
            data = ListFactory.newList();
            map.put(pcmi,data);
        }
        return data;
    }
    
    /** Gets a non-null map relating prompt models to modal group models. */
    private Map _getPromptToModalGroupsMapNonNull(){
        if(_promptToModalGroups == null){
            _promptToModalGroups = new HashMap();
        }
        return _promptToModalGroups;
    }
    
    /**
    * Returns a copy of the modal group sub-groups associated with a modal-choice driver,
    * or null if none are associated with it.
    */
    public List getModalGroups(PromptComponentModelInterface pcmi){
        // Returns null when the model is not a known driver or no modal groups were built.
        // Otherwise it returns a copy, so callers cannot change the stored list.
        List                   data = _promptToModalGroups==null?null:(List)_promptToModalGroups.get(pcmi);
        return data==null?null:ListFactory.newList(data);
    }
    
    //---- DISPOSABLE METHODS
    public void close(){
        super.close();
        // After close the physical group is null. Anything that reads it, such as getLabel,
        // initialize or isModalGroup, must not be called afterwards.
        _promptGroup = null;
        if(_promptToModalGroups!=null){
            _promptToModalGroups.clear();
        }
        _promptToModalGroups = null;
    }
}
