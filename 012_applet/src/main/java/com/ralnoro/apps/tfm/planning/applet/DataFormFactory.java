package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.planning.FormContextInterface;
import com.ralnoro.apps.tfm.planning.applet.commands.CommandManager;
import com.ralnoro.apps.tfm.planning.applet.commands.DetailDataCommand;
import com.ralnoro.apps.tfm.planning.applet.commands.LoadTableCommand;
import com.ralnoro.apps.tfm.planning.formdef.ButtonDef;
import com.ralnoro.apps.tfm.planning.formdef.ComboDef;
import com.ralnoro.apps.tfm.planning.formdef.FormDef;
import com.ralnoro.apps.tfm.planning.formdef.FormElement;
import com.ralnoro.apps.tfm.planning.formdef.LabelDef;
import com.ralnoro.apps.tfm.planning.formdef.TableDef;
import com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface;
import com.ralnoro.text.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The purpose of the DataFormFactory class is to generate a DataForm object.
 * The DataForm object will contain DataGeneric objects which represent the
 * components of the data entry form.
 */

public class DataFormFactory
{
    /**
     * Prefix for this class's resource keys; processForm joins it with
     * "generateDataElement.error.txt" when an element cannot be built.
     */
    public static final String RB_KEY = "DataFormFactory."; //$NON-NLS-1$
 
    /**
     * The FormContextInterface
     */
    protected FormContextInterface formContext;
    /** Specifies if the generated form should be editable. */
    protected boolean formEditable;
    /**
     * The RequestProcessorInterface
     */
    protected RequestProcessorInterface requestProcessor;

    /**
     * Generates and initializes a DataCombo object from the supplied
     * combo box form element.
     * 
     * @param element The ComboDef object.
     * @param dataForm The DataForm object.
     */
    protected DataCombo buildComboBox(ComboDef element, DataForm dataForm)
    {
        // Without a dimension no component is built and null is returned; processForm then logs
        // the element at INFO level and skips it.
        String dimension = element.getDimension();
        DataCombo data = null;
        if(dimension != null)
        {
            // Only the exact name "CURRENCY" selects a currency combo; any other value, including
            // other spellings, becomes an ordinary dimension combo.
            if(dimension.equals("CURRENCY"))
            {
                data = new DataCurrency();
                data.setDataForm( dataForm );
                buildGeneric( element, data);
            }
            else
            {
                DataDimension dataDim = new DataDimension();
                dataDim.setDataForm( dataForm );
                buildGeneric(element, dataDim);
                dataDim.setDimension(dimension);
                dataDim.setDimensionFilter(element.getDimensionFilter());
                dataDim.setInitialSubset(element.getInitialSubset());
                data = dataDim;
            }
            // Runs after every setter above, so moving it earlier would run it before the
            // dimension, filter and subset are in place.
            data.updateModel();
        }
        return data;
    }

    /**
     * Sets the attributes that are common between DataGeneric objects.
     * 
     * @param element The FormElement object.
     * @param data The new DataGeneric object.
     */
    protected void buildGeneric(FormElement element, DataGeneric data)
    {
        data.setName(element.getName());
        data.setUnit(element.getDisplayUnit());
        data.setTitle(element.getTitle());
        data.setDisplay(element.isVisible());
        data.setRegion(element.getRegion());
    }

    /**
     * Generates and initializes a DataLabel object from the supplied
     * label form element.
     * 
     * @param element The LabelDef object.
     * @param dataForm The DataForm object.
     */
    protected DataLabel buildLabel(LabelDef element, DataForm dataForm)
    {
        DataLabel data = new DataLabel();
        data.setDataForm( dataForm );
        buildGeneric(element, data);
        data.setDefaultText(element.getDefaultText());
        data.setText(element.getText());
        data.setTextMap(element.getTextMap());
        return data;
    }

    /**
     * Generates and initializes a DataButton object from the supplied
     * button form element.
     * 
     * @param element The ButtonDef object.
     * @param dataForm The DataForm object.
     */
    public DataButton buildLoadButton(ButtonDef element, DataForm dataForm)
    {
        DataButton data = new DataButton();
        data.setDataForm( dataForm );
        buildGeneric( element, data);
        data.setText( element.getText() );
        return data;
    }

    /**
     * Generates and initializes a DataTable object from the supplied
     * table form element.
     * 
     * @param element The TableDef object.
     * @param dataForm The DataForm object.
     */
    protected DataTable buildTable(TableDef element, DataForm dataForm)
    {
        DataTable data = new DataTable();
        data.setDataForm(dataForm);
        buildGeneric(element, data);
        data.setGridID(element.getID());
        data.setDefaultFormat(element.getDefaultFormat());
        // Setup the popup command list to be used in the DataTable
        // object.  Begin by mapping the popup commands to the
        // command id's that will be displayed by the popup on the
        // DataTable object.
        Map idMap = new HashMap();
        // Keys are the ids a table definition may list in its command set; values are the command
        // names offered on the popup.
        idMap.put("09", "increment");
        idMap.put("11", "cut");
        idMap.put("12", "copy");
        idMap.put("13", "paste");
        idMap.put("25", "calculate");
        idMap.put("19", "clear");
        idMap.put("23", "spread");
        idMap.put("33", "weightedspread");
        idMap.put("34", "patternspread");
        idMap.put("26", "browseformula");
        idMap.put("32", "editnote");

        Set dispCmdSet = element.getCommandSet();
        Set keySet = idMap.keySet();
        // keySet() is a view of idMap, so retainAll removes whole entries and values() below
        // yields only names whose id the element lists. For example, a command set of {"11", "12",
        // "99"} leaves cut and copy; unknown ids such as "99" are ignored, and an empty set leaves
        // only the special cases.
        keySet.retainAll( dispCmdSet );
        Set cmdSet = new HashSet(idMap.values());

        // -------------------------------------------------------------
        //  Add any special cases
        // -------------------------------------------------------------
        cmdSet.add("formnote");
        cmdSet.add("print");
        // formContext must be set before this runs; the extra popup commands come from its
        // properties.
        Properties tfmProps = formContext.getTFMProperties();
        if(tfmProps != null)
        {
            // A missing or blank property adds nothing beyond the commands above.
            String popups = tfmProps.getProperty("extra.popup.commands", ""); //$NON-NLS-1$ //$NON-NLS-2$
            popups = popups.trim();
            if(!"".equals(popups)) //$NON-NLS-1$
            {
                // Tokens are split on commas only and compared as written, so a space after a
                // comma stays part of the next token.
                StringTokenizer st = new StringTokenizer(popups, ",");
                while(st.hasMoreTokens())
                {
                    String tok = st.nextToken();
                    // CSV and EXCEL match in any case but are added under their lower-case names.
                    if(tok.equalsIgnoreCase("CSV"))
                    {
                        cmdSet.add("csv");
                        continue;
                    }
                    if(tok.equalsIgnoreCase("EXCEL"))
                    {
                        cmdSet.add("excel");
                        continue;
                    }
                    // DETAIL alone has six characters, so only longer tokens such as "DETAIL1" or
                    // "salesDetail" can qualify. The match ignores case, but the property lookups
                    // below use the token exactly as written.
                    if(tok.length() >= 7)
                    {
                        String upperTok = tok.toUpperCase();
                        if(upperTok.indexOf("DETAIL") >= 0)
                        {
                            String label = tfmProps.getProperty( tok+".txt", "");
                            String url = tfmProps.getProperty( tok+".URL", "");
                            // Both the .txt and .URL properties must be non-empty; otherwise the
                            // token is dropped without a message.
                            if(!"".equals(label) && !"".equals(url))
                            {
                                // The command is registered in the shared CommandManager under the
                                // token name. It is also added to both cmdSet and the table's
                                // command name list, so the subset below keeps it.
                                CommandManager mgr = CommandManager.getManager();
                                mgr.setCommand( tok, new DetailDataCommand( tok, label) );
                                cmdSet.add(tok);
                                data.getCommandNameList().add(tok);
                            }
                        }
                    }
                }
            }
        }
        
        data.subsetCommandList(cmdSet);
        return data;
    }

    /**
     * Generates and initializes a DataGeneric object from the supplied
     * FormElement object.
     * 
     * @param element The FormElement object.
     * @param dataForm The DataForm object.
     */
    protected DataGeneric generateData(FormElement element, DataForm dataForm)
    {
        // combo box element
        if(element instanceof ComboDef)
        {
            // Returns null for element types not listed here and for combo boxes without a
            // dimension; the caller treats null as a skipped element.
            return buildComboBox((ComboDef)element, dataForm);
        }
        // label element
        else if(element instanceof LabelDef)
        {
            return buildLabel((LabelDef)element, dataForm);
        }
        // table element
        else if(element instanceof TableDef)
        {
            return buildTable((TableDef)element, dataForm);
        }
        else if( element instanceof ButtonDef)
        {
            return buildLoadButton( (ButtonDef) element, dataForm);
        }
        return null;
    }

    /**
     * Generates a Link object for linking two DataGeneric objects.
     * 
     * @param sender The sending DataGeneric to be linked.
     * @param receiver The receiving DataGeneric to be linked.
     */
    protected Link generateLink(DataGeneric sender, DataGeneric receiver)
    {
        // Stays null for any pair not handled below; processForm still adds that null to the
        // sender's link list.
        Link link = null;
        // A currency sender links only to a table.
        if(sender instanceof DataCurrency && receiver instanceof DataTable)
        {
            link = new TableCurrencyLink((DataCurrency)sender, (DataTable)receiver);
        }
        else if(sender instanceof DataDimension)
        {
            if(receiver instanceof DataDimension)
            {
                link = new ComboLink((DataDimension)sender, (DataDimension)receiver);
            }
            else if(receiver instanceof DataTable)
            {
                link = new TableLink((DataDimension)sender, (DataTable)receiver);
            }
            else if(receiver instanceof DataLabel)
            {
                link = new LabelLink((DataDimension)sender, (DataLabel)receiver);
            }
        }
        else if(sender instanceof DataButton)
        {
            if( receiver instanceof DataTable)
            {
                // A button-to-table pair is wired directly rather than through a Link: the table's
                // load is deferred and the button runs the load command, so this branch always
                // returns null.
                LoadTableCommand loadCommand = new LoadTableCommand( (DataTable)receiver);
                ((DataTable)receiver).setLoadDelayed(true);
                ((DataButton)sender).setCommand(loadCommand);
            }
        }
        else if(sender instanceof DataTable && receiver instanceof DataTable)
        {
            link = new ScrollTableLink((DataTable)sender, (DataTable)receiver);
        }
        return link;
    }

    /**
     * Generates a DataForm object according to the components and properties
     * specified in the form definition.
     *
     * @return A new DataForm object.
     */
    public DataForm newDataForm()
    {
        // Both formContext and requestProcessor must be set first; otherwise IllegalStateException
        // is thrown and no form is built.
        if(formContext != null && requestProcessor != null)
        {
            DataForm dataForm = new DataForm();
            dataForm.setFormEditable(formEditable);
            dataForm.setFormContext(formContext);
            dataForm.setRequestProcessor(requestProcessor);
            // Context, request processor and locale are placed on the form before processForm, so
            // components attached to it during processing can read them from the form.
            dataForm.setPreferredLocale(formContext.getUserLocale());
            new UserPreferences(dataForm);

            FormDef formDef = formContext.getFormDef();
            dataForm.setWindowBounds( formDef.getWindowBounds() );
            processForm(dataForm, formDef);
            CommandManager.getManager().setDataForm( dataForm );

            // Check whether automatic calculation
            // should be enabled
            Properties tfmProps = formContext.getTFMProperties();
            if(tfmProps != null)
            {
                // A missing property means false. The value is trimmed, and only "true" in any
                // case enables automatic calculation: " TRUE " does, "yes" does not.
                String calcAllValue = tfmProps.getProperty("CALCULATE_ALL", "false").trim(); //$NON-NLS-1$ //$NON-NLS-2$
                boolean calcAll = Boolean.valueOf( calcAllValue ).booleanValue();
                if(calcAll)
                {
                    new AutoCalculateHandler( dataForm );
                }
            }
            

            return dataForm;
        }
        else
        {
            throw new IllegalStateException("DataFormFactory::newDataForm() formContext and requestProcessor must be set to create a DataForm");
        }
    }

    /**
     * Performs the processing required to generate the objects for the
     * form.  This method is called to create the needed UI elements and
     * links that will be part of the form definition.
     */
    public void processForm(DataForm dataForm, FormDef formDef)
    {
        List gridList = new ArrayList();
        Map dataMap = new HashMap();
        Map receiverMap = new HashMap();

        // Generate the individual components of the form
        // according to the specifications in the form definition.
        List elementList = formDef.getDataElements();
        Iterator iterator = elementList.iterator();
        while( iterator.hasNext() )
        {
            String name = null;
            try
            {
                // Each element has its own try block, so a failing element is logged at ERROR
                // level and the rest of the form is still built. If the failure comes before
                // getName, the message carries a null name.
                FormElement element = (FormElement)iterator.next();
                name = element.getName();
                DataGeneric data = generateData(element, dataForm);
                if(data == null)
                {
                    String msg =
                        RB.getStringResource(RB_KEY, "generateDataElement.error.txt"); //$NON-NLS-1$
                    Message loadMsg = new Message(msg, name);
                    ErrorHandler.getHandler().handleError(
                                    "INFO",
                                    this,
                                    loadMsg);
                    continue;
                }
                if( data instanceof DataTable)
                {
                    // Tables are collected in definition order.
                    gridList.add( data );
                }
                // Collect the form components that have a link to them.
                // This information will be used later when the links
                // are created.
                List receiverList = element.getReceiverList();
                // Only elements with at least one receiver get an entry, so receiverMap never
                // holds null or empty lists.
                if(receiverList != null && receiverList.size() > 0)
                {
                    receiverMap.put(data, receiverList);
                }
                // Keyed by component name; a later element with the same name replaces the earlier
                // one, and links to that name then reach the later component.
                dataMap.put(data.getName(), data);
            }
            catch(Exception e)
            {
                //----------------------------------------------------------------
                //  An exception occurred while generating a component
                //  of the form.  Log the error and continue.
                //----------------------------------------------------------------
                String msg =
                    RB.getStringResource(RB_KEY, "generateDataElement.error.txt"); //$NON-NLS-1$
                Message loadMsg = new Message(msg, name);
                ErrorHandler.getHandler().handleError(
                                "ERROR",
                                this,
                                e,
                                loadMsg);
            }
        }
        // Set the list of component grids
        dataForm.setDataTableList( gridList );
        // Set the data map which contains a key-value pair
        // set of the form's components to their name.
        dataForm.setDataElementMap(dataMap);

        // Create the link objects connecting the components.  The receiverMap
        // variable contains the list of link targets for a given sending
        // form element.
        //
        // The following loop creates the link objects and replaces the
        // list of targets (which are originally contained in the form
        // definition object) with the appropriate link objects.
        Iterator senderIterator = receiverMap.entrySet().iterator();
        // Links are built only after every element exists, so a sender may name a receiver defined
        // later in the form.
        while(senderIterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)senderIterator.next();
            DataGeneric sender = (DataGeneric)entry.getKey();
            List nameList = (List)entry.getValue();
            List dataList = new ArrayList(nameList.size());
            Iterator nameIterator = nameList.iterator();
            while(nameIterator.hasNext())
            {
                DataGeneric receiver = (DataGeneric)dataMap.get(nameIterator.next());
                // Receiver names with no matching component are skipped without a message.
                if(receiver != null)
                {
                    // generateLink may return null, so the list can contain null entries.
                    dataList.add(generateLink(sender, receiver));
                }
            }
            // Map.Entry.setValue replaces the name list with the link list in place; this is
            // allowed during iteration because no keys are added or removed.
            entry.setValue(dataList);
        }
        dataForm.setLinkMap(receiverMap);
    }

    /**
     * Sets the FormContextInterface instance that will be used to
     * obtain the form definition and other environmental settings.
     *
     * @param fc The FormContextInterface to obtain information about the form.
     */
    public void setFormContext(FormContextInterface fc)
    {
        formContext = fc;
    }

    /**
     * Sets whether the form editable.
     *
     * @param editable Specifies whether the form should be editable.
     */
    public void setFormEditable(boolean editable)
    {
        formEditable = editable;
    }
    
    /**
     * Sets the RequestProcessorInterface instance 
     *
     * @param rp The RequestProcessorInterface.
     */
    public void setRequestProcessor(RequestProcessorInterface rp)
    {
        requestProcessor = rp;
    }
}
