/*
 * Builds and drives a modal, tabbed preferences dialog for a DataForm, with a general tab
 * (auto-save and font), a grid tab (note indicator, calculation mode, row and column labels,
 * navigation direction) and a currency tab. The constructor calls createVisuals once to build
 * every control into fields, then callers use loadPreferences to copy a form's settings into those
 * controls and savePreferences to write them back. Both methods depend on the combo item order
 * fixed in createVisuals, because the form's values are read and written as plain indices.
 * Auto-save intervals are held by the form in seconds and shown in the dialog in minutes.
 */
package com.ralnoro.apps.tfm.planning.applet.dialogs;

import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.planning.applet.Currency;
import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.awt.util.Util;
import com.ralnoro.swing.visuals.CheckBoxList;
import com.ralnoro.visuals.AutoSizingGridLayout;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog used to set the Preferences for a DataForm.
 */
public class PreferencesDialog extends OptionDialog
{
    public static final String RB_KEY = "PreferencesDialog.";
    public static final int SECOND_UNIT = 0;
    public static final int MINUTE_UNIT = 1;
    public static final int HOUR_UNIT = 2;
    
    /**
     * Seconds per minute; the auto-save interval is divided by this on load and multiplied by it
     * on save.
     */
    protected final static long MINUTE = 60L;
    /**
     * Seconds per hour, 60 * 60 = 3600.
     */
    protected final static long HOUR = MINUTE * 60;
    
    /**
     * Lists every currency the form knows, with the form's enabled ones checked; filled only by
     * loadPreferences.
     */
    protected CheckBoxList currencySelector;
    protected JPanel calcPanel;
    protected JComboBox calcCombo;
    protected JCheckBox noteIndicatorCheckBox;
    protected JPanel generalPrefPanel;
    /**
     * Removed from and re-added to generalPrefPanel by loadPreferences depending on whether the
     * form is editable, so its parent tells which state it is in.
     */
    protected JPanel autoSavePanel;
    protected JComboBox autoSaveAmountCombo;
    protected JCheckBox autoSaveCheckBox;
    protected JPanel autoSaveIntervalPanel;
    protected FontPanel fontPanel;
    protected JComboBox rowLabelValueCombo;
    protected JComboBox colLabelValueCombo;
    protected JComboBox navDirectionCombo;

    
    /**
     * Constructor creating a new modal PreferencesDialog owned by the given Frame
     */
    public PreferencesDialog(Frame owner) {
        // The dialog is built, given its buttons and then its default button, in that order, so
        // the OK option exists before it is made the default.
        super(owner, RB.getStringResource(RB_KEY, "title.txt"), true);
        
        createVisuals();
        addDialogButtons();
        setDefaultButton("OK_OPTION");
    }
    
    
    
    /**
     * This method handles the construction of the dialogs visual components.  It builds
     * the interface.
     */    
    protected void createVisuals()
    {
        // The cast holds only because newWorkPane below returns a JTabbedPane.
        JTabbedPane optionsPanel = (JTabbedPane)getWorkPane();
        
        
        autoSavePanel = new JPanel();
        String title = RB.getStringResource(RB_KEY, "autoSaveTitle.txt");
        autoSavePanel.setBorder(new CompoundBorder(
                    new TitledBorder(ETCHED_BORDER, title),
                    MARGIN_BORDER));
        autoSavePanel.setLayout(new AutoSizingGridLayout(2, 1, 0, 11, true, true, true));
        
    

        // AutoSave Option panel
        autoSaveCheckBox = new JCheckBox();
        autoSaveCheckBox.setText(RB.getStringResource(RB_KEY, "autoSaveEnabledCheckBox.txt"));
        // Enables or disables the interval row to match the check box each time its state changes.
        autoSaveCheckBox.addItemListener(new ItemListener ()
                {
                    public void itemStateChanged(ItemEvent evt) {
                        boolean enableInterval = autoSaveCheckBox.isSelected();
                        Util.setEnabledOnContainer(autoSaveIntervalPanel, enableInterval);
                    }
                }
        );

        autoSaveIntervalPanel = new JPanel();
        AutoSizingGridLayout layout = new AutoSizingGridLayout(1, 0, 11, 0, true, true, true);
        autoSaveIntervalPanel.setLayout(layout);
                
        JLabel autoSaveIntervalLabel = new JLabel();
        autoSaveIntervalLabel.setText(RB.getStringResource(RB_KEY, "autoSaveIntervalLabel.txt"));
        
        // Values are minutes as strings; loadPreferences selects one by string match and
        // savePreferences parses the selected one back to a number, so entries must stay plain
        // integers.
        autoSaveAmountCombo = new JComboBox();
        autoSaveAmountCombo.addItem("0");
        autoSaveAmountCombo.addItem("1");
        autoSaveAmountCombo.addItem("2");
        autoSaveAmountCombo.addItem("3");
        autoSaveAmountCombo.addItem("5");
        autoSaveAmountCombo.addItem("10");
        autoSaveAmountCombo.addItem("15");
        autoSaveAmountCombo.addItem("20");
        autoSaveAmountCombo.addItem("30");
        autoSaveAmountCombo.addItem("60");
        
        JLabel autoSaveUnitsLabel = new JLabel(RB.getStringResource(RB_KEY, "intervalUnitLabel.txt"));
        autoSaveIntervalPanel.add(autoSaveIntervalLabel);
        autoSaveIntervalPanel.add(autoSaveAmountCombo);
        autoSaveIntervalPanel.add(autoSaveUnitsLabel);
        
        autoSavePanel.add(autoSaveCheckBox);
        autoSavePanel.add(autoSaveIntervalPanel);
        
        fontPanel = new FontPanel();
        
        generalPrefPanel = new JPanel();
        generalPrefPanel.setName(RB.getStringResource(RB_KEY, "generalTitle.txt"));
        generalPrefPanel.setBorder(MARGIN_BORDER);
        generalPrefPanel.setLayout(new AutoSizingGridLayout(2, 1, 0, 11, true, true, true));
        generalPrefPanel.add(autoSavePanel);
        generalPrefPanel.add(fontPanel);
        // JTabbedPane.add(Component) takes the tab title from the component's name, which is why
        // each tab panel is given a name before it is added.
        optionsPanel.add(generalPrefPanel);
                
        
        // DataForm Specific panel stuff
        JPanel tablePanel = new JPanel();
        tablePanel.setName(RB.getStringResource(RB_KEY, "gridOptionsTitle.txt"));
        tablePanel.setBorder(MARGIN_BORDER);
        AutoSizingGridLayout tablePanelLayout = new AutoSizingGridLayout(0, 1, 0, 11, true, false, true);
        // The calculation row is hidden for read-only forms, and this setting is meant to keep
        // such a hidden row from taking up space in the grid.
        tablePanelLayout.setIgnoreSizeOfNonVisibleComponents(true);
        tablePanel.setLayout(tablePanelLayout);
        
        noteIndicatorCheckBox = new JCheckBox();
        noteIndicatorCheckBox.setText(RB.getStringResource(RB_KEY, "noteIndicatorCheckBox.txt"));
        tablePanel.add(noteIndicatorCheckBox);
        

        calcPanel = new JPanel();
        AutoSizingGridLayout calcLayout = new AutoSizingGridLayout(1, 2, 11, 0, true, true, true);
        calcPanel.setLayout(calcLayout);
        
        JLabel calcLabel = new JLabel();
        calcLabel.setText(RB.getStringResource(RB_KEY, "calcLabel.txt"));
        calcCombo = new JComboBox();
        // Index 0 means automatic and index 1 manual; loadPreferences and savePreferences both
        // rely on that order.
        calcCombo.addItem(RB.getStringResource(RB_KEY, "calcOptionAuto.txt"));
        calcCombo.addItem(RB.getStringResource(RB_KEY, "calcOptionManual.txt"));
        calcPanel.add(calcLabel);
        calcPanel.add(calcCombo);
        tablePanel.add(calcPanel);
        
        
        JPanel rowLabelOptionPanel = new JPanel();
        AutoSizingGridLayout rowLabelOptionLayout = new AutoSizingGridLayout(1, 2, 11, 0, true, true, true);
        rowLabelOptionPanel.setLayout(rowLabelOptionLayout);
        
        JLabel rowLabelOptionLabel = new JLabel(RB.getStringResource(RB_KEY, "rowLabelOptionTitle.txt"));
        rowLabelValueCombo = new JComboBox();
        // The five label options must stay in this order, because the form's row label setting is
        // stored and restored as the index into this list.
        rowLabelValueCombo.addItem(RB.getStringResource(RB_KEY, "labelDescOption.txt"));
        rowLabelValueCombo.addItem(RB.getStringResource(RB_KEY, "labelShortDescOption.txt"));
        rowLabelValueCombo.addItem(RB.getStringResource(RB_KEY, "labelNodeIDOption.txt"));
        rowLabelValueCombo.addItem(RB.getStringResource(RB_KEY, "labelDescNodeIDOption.txt"));
        rowLabelValueCombo.addItem(RB.getStringResource(RB_KEY, "labelShortDescNodeIDOption.txt"));
        rowLabelOptionPanel.add(rowLabelOptionLabel);
        rowLabelOptionPanel.add(rowLabelValueCombo);
        tablePanel.add(rowLabelOptionPanel);
        
        
        JPanel colLabelOptionPanel = new JPanel();
        AutoSizingGridLayout colLabelOptionLayout = new AutoSizingGridLayout(1, 2, 11, 0, true, true, true);
        colLabelOptionPanel.setLayout(colLabelOptionLayout);
        JLabel colLabelOptionLabel = new JLabel(RB.getStringResource(RB_KEY, "columnLabelOptionTitle.txt"));
        colLabelValueCombo = new JComboBox();
        // Same options and order as the row label combo, for the column label setting.
        colLabelValueCombo.addItem(RB.getStringResource(RB_KEY, "labelDescOption.txt"));
        colLabelValueCombo.addItem(RB.getStringResource(RB_KEY, "labelShortDescOption.txt"));
        colLabelValueCombo.addItem(RB.getStringResource(RB_KEY, "labelNodeIDOption.txt"));
        colLabelValueCombo.addItem(RB.getStringResource(RB_KEY, "labelDescNodeIDOption.txt"));
        colLabelValueCombo.addItem(RB.getStringResource(RB_KEY, "labelShortDescNodeIDOption.txt"));
        colLabelOptionPanel.add(colLabelOptionLabel);
        colLabelOptionPanel.add(colLabelValueCombo);
        tablePanel.add(colLabelOptionPanel);
        
        
        JPanel navOptionPanel = new JPanel();
        AutoSizingGridLayout navOptionLayout = new AutoSizingGridLayout(1, 2, 11, 0, true, true, true);
        navOptionPanel.setLayout(navOptionLayout);
        
        JLabel navOptionLabel = new JLabel(RB.getStringResource(RB_KEY, "navOptionTitle.txt"));
        navDirectionCombo = new JComboBox();
        // The form's navigation direction is the index here: 0 down, 1 up, 2 right, 3 left.
        navDirectionCombo.addItem(RB.getStringResource(RB_KEY, "navDownOption.txt"));
        navDirectionCombo.addItem(RB.getStringResource(RB_KEY, "navUpOption.txt"));
        navDirectionCombo.addItem(RB.getStringResource(RB_KEY, "navRightOption.txt"));
        navDirectionCombo.addItem(RB.getStringResource(RB_KEY, "navLeftOption.txt"));
        navOptionPanel.add(navOptionLabel);
        navOptionPanel.add(navDirectionCombo);
        tablePanel.add(navOptionPanel);


        
        // The same four label-and-combo rows are handed to each row's layout so they can share
        // column widths and keep their combos lined up.
        Container[] interlockedContainers = new Container[] { 
                                  calcPanel, 
                                  rowLabelOptionPanel, 
                                  colLabelOptionPanel, 
                                  navOptionPanel };
        calcLayout.setInterlockedColumnContainers(interlockedContainers);
        navOptionLayout.setInterlockedColumnContainers(interlockedContainers);
        rowLabelOptionLayout.setInterlockedColumnContainers(interlockedContainers);
        colLabelOptionLayout.setInterlockedColumnContainers(interlockedContainers);



        optionsPanel.add(tablePanel);
        

                
        // currency panel
        JPanel currencyPanel = new JPanel();
        currencyPanel.setName(RB.getStringResource(RB_KEY, "currencyTitle.txt"));
        currencyPanel.setBorder(MARGIN_BORDER);
        
        AutoSizingGridLayout currencyPanelLayout = new AutoSizingGridLayout(2, 1, 0, 0, true, true, true);
        currencyPanel.setLayout(currencyPanelLayout);
        JLabel currencyLabel = new JLabel(RB.getStringResource(RB_KEY, "currencyLabel.txt"));
        currencySelector = new CheckBoxList();
        JScrollPane currencyScrollPane = new JScrollPane(currencySelector);
        currencyPanel.add(currencyLabel);
        currencyPanel.add(currencyScrollPane);
        optionsPanel.add(currencyPanel);
    }
    
    
    /**
     * Returns the display language, plus the display country in brackets when there is one, both
     * in the default locale; for example Locale.FRANCE under an English default gives "French
     * (France)", a language-only locale gives just "French", and null gives null.
     */
    protected String formatLocale(Locale locale)
    {
        if (locale == null)
            return null;
        
        String country = locale.getDisplayCountry();
        String localeName = locale.getDisplayLanguage();

        if (country != null && country.length() > 0)
            localeName = localeName + " (" + country + ")";
        
        return localeName;
    }


    /**
     * Load the preferences into the dialog for whatever
     * DataForm instance is passed in.
     */
    public void loadPreferences(DataForm dataForm) 
    {
        // Read-only forms get no calculation or auto-save controls, so those controls keep
        // whatever state they had before.
        boolean editable = dataForm.isFormEditable();
        calcPanel.setVisible(editable);
        
        if (editable) 
        {
            // Re-inserting at index 0 puts the auto-save panel back above the font panel; the
            // parent check keeps it from being added twice.
            if (autoSavePanel.getParent() == null)
                generalPrefPanel.add(autoSavePanel, 0);

            // Calc options
            boolean autoCalc = dataForm.isAutoCalculateEnabled();
            
            if (autoCalc)
                calcCombo.setSelectedIndex(0);
            else
                calcCombo.setSelectedIndex(1);

            // AutoSave options
            long interval = dataForm.getAutoSaveInterval();
            boolean autoSaveEnabled = false;
            
            // Any positive number of seconds counts as auto-save on; zero or less leaves the check
            // box cleared.
            if (interval > 0) 
            {
                autoSaveEnabled = true;
            }
            
            // Integer division drops leftover seconds: 900 seconds becomes "15" and 90 seconds
            // becomes "1". A non-editable JComboBox keeps its current selection when the string is
            // not one of its items, as with 240 seconds giving "4".
            interval = interval / MINUTE;
            String autoSaveValue = (new Long(interval)).toString();
            autoSaveAmountCombo.setSelectedItem(autoSaveValue);
            autoSaveCheckBox.setSelected(autoSaveEnabled);
            Util.setEnabledOnContainer(autoSaveIntervalPanel, autoSaveEnabled);
        }
        else
        {
            if (autoSavePanel.getParent() != null)
                generalPrefPanel.remove(autoSavePanel);
        }
                
        // font panel
        java.awt.Font formFont = dataForm.getFont();
        
        // A form without a font is shown with a plain 12-point SansSerif font.
        if (formFont == null) 
            formFont = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12);
        
        fontPanel.setSelectedFont(formFont);
        
        // table panel
        boolean showNote = dataForm.isNoteIndicatorDisplayed();
        noteIndicatorCheckBox.setSelected(showNote);
        
        int rowLabels = dataForm.getRowLabelsDisplayed();
        // The stored values are used directly as indices, so they must lie within the combo sizes
        // (0 to 4 for labels, 0 to 3 for navigation); JComboBox.setSelectedIndex throws
        // IllegalArgumentException for anything else but -1.
        rowLabelValueCombo.setSelectedIndex(rowLabels);
        
        int colLabels = dataForm.getColumnLabelsDisplayed();
        colLabelValueCombo.setSelectedIndex(colLabels);
        
        int navOrder = dataForm.getNavigationDirection();
        navDirectionCombo.setSelectedIndex(navOrder);
        
        // all of the available currencies
        Collection allCurrencies = dataForm.getAllCurrencies();        

        // the enabled currencies
        List currencyList = dataForm.getCurrencyList();

        // A null enabled list means no currencies are shown at all, even when the form has some
        // available.
        if (currencyList != null) 
        { 
            Map currencyNameMap = new HashMap();
            List currencyDisplayList = new ArrayList();
            Iterator iterator = allCurrencies.iterator();
            ExrtData data;

            // Names serve as map keys, so if two entries share a name, both list rows show the
            // Currency built for the later one.
            while (iterator.hasNext()) 
            {
                data = (ExrtData)iterator.next();
                currencyDisplayList.add(data.name);
                Currency currency = new Currency(data);
                currencyNameMap.put(data.name, currency);
            }
            
            Locale locale = dataForm.getPreferredLocale();
            
            if (locale == null)
                locale = Locale.getDefault();
            
            Collator collator = null;
            Locale[] availableLocales = Collator.getAvailableLocales();
            
            if (availableLocales != null)
            {
                List localeList = Arrays.asList(availableLocales);
                
                // The form's preferred locale is used for sorting when a collator exists for it,
                // then the default locale; with neither, plain String order applies, which puts
                // capital letters before lower-case ones.
                if (localeList.contains(locale))
                    collator = Collator.getInstance(locale);
                else if (localeList.contains(Locale.getDefault()))
                    collator = Collator.getInstance();
            }

            if (collator != null)
                Collections.sort(currencyDisplayList, collator);
            else
                Collections.sort(currencyDisplayList);

            DefaultListModel allCurrencyModel = new DefaultListModel();
            // Sized to the number of enabled currencies, the most that can be checked in the usual
            // case.
            int[] selected = new int[currencyList.size()];
            iterator = currencyDisplayList.iterator();
            int selectedIdx = 0;
            int dataCount = 0;
            
            while (iterator.hasNext()) 
            {
                String name = (String)iterator.next();
                Currency currency = (Currency)currencyNameMap.get(name);
                allCurrencyModel.addElement(currency);
                
                // The length check stops a write past the end of the array if more list entries
                // match than the enabled list holds.
                if (currencyList.contains(currency.getData()) 
                        && selectedIdx < selected.length)
                {
                    // Records the row's position in the sorted list; for example, with five sorted
                    // currencies of which the second and fourth are enabled, selected becomes [1,
                    // 3].
                    selected[selectedIdx] = dataCount;
                    selectedIdx++;
                }
                
                dataCount++;
            }

            currencySelector.setModel(allCurrencyModel);
            // Trims the array to the matches actually found, so unused trailing zeros do not check
            // the first row.
            int[] chosen = new int[selectedIdx];
            System.arraycopy(selected, 0, chosen, 0, selectedIdx);
            currencySelector.setSelectedIndices(chosen);
        }
        else
        {
            currencySelector.setModel(new DefaultListModel());
        }
    }



    /**
     * Supplies the tabbed work pane that createVisuals casts and fills with the three tabs.
     */
    protected JComponent newWorkPane() {
        return new JTabbedPane();
    }


    /**
     * Save the preferences into the DataForm passed in
     */
    public void savePreferences(DataForm dataForm)
    {
        // Calculation and auto-save are written back only for editable forms, matching
        // loadPreferences, which hides or skips those controls otherwise.
        boolean editable = dataForm.isFormEditable();
        
        if (editable)
        {
            int calcOption = calcCombo.getSelectedIndex();
            
            // Index 0 is the automatic option; any other index, including -1 for no selection,
            // turns automatic calculation off.
            if (calcOption == 0)
                dataForm.setAutoCalculateEnabled(true);
            else
                dataForm.setAutoCalculateEnabled(false);
            
            long interval = 0;
            
            // A cleared check box saves 0 whatever the combo shows; otherwise minutes are turned
            // into seconds, so "15" is saved as 900.
            if (autoSaveCheckBox.isSelected())
            {
                String txtInterval = (String)autoSaveAmountCombo.getSelectedItem();
                
                if (txtInterval != null) 
                {
                    try 
                    {
                        Long value = new Long(txtInterval.trim());
                        interval = value.longValue() * MINUTE; 
                    }
                    catch (NumberFormatException nfe) 
                    {
                        // 0 value...
                    }
                }
            }
            
            dataForm.setAutoSaveInterval(interval);
        }
        
        // Font, note indicator, label and navigation settings are written for every form, editable
        // or not.
        dataForm.setFont(fontPanel.getSelectedFont());
            
        dataForm.setNoteIndicatorDisplayed(noteIndicatorCheckBox.isSelected());
        
        int rowLabels = rowLabelValueCombo.getSelectedIndex();
        dataForm.setRowLabelsDisplayed(rowLabels);
        
        int colLabels = colLabelValueCombo.getSelectedIndex();
        dataForm.setColumnLabelsDisplayed(colLabels);
        
        int navDir = navDirectionCombo.getSelectedIndex();
        dataForm.setNavigationDirection(navDir);
        
        // Turns the checked row positions back into the form's currency data objects, in list
        // order.
        ListModel listModel = currencySelector.getModel();
        
        int[] selected = currencySelector.getSelectedIndices();
        List currencyList = new ArrayList(selected.length);

        for (int i=0; i < selected.length; i++) 
        {
            Currency currency = (Currency)listModel.getElementAt(selected[i]);
            currencyList.add(currency.getData());
        }

        boolean setCurrencyList = false;
        List prevCurrencyList =  dataForm.getCurrencyList();
        
        // The list is replaced when no list existed before or the count differs.
        if (prevCurrencyList == null 
                    || prevCurrencyList.size() != currencyList.size()) 
        {
            setCurrencyList = true;
        }
        else 
        {
            // With equal counts, the list is replaced only if some newly chosen currency is
            // missing from the previous list; a change of order alone does not replace it.
            List tmpCurrencyList = new ArrayList(currencyList);
            tmpCurrencyList.removeAll(prevCurrencyList);

            if (tmpCurrencyList.size() != 0)
                setCurrencyList = true;
        }

        Collection allCurrencies = dataForm.getAllCurrencies();

        // The new list is written only when the form also reports a non-null set of available
        // currencies.
        if (setCurrencyList && allCurrencies != null)
            dataForm.setCurrencyList(currencyList);
    }
}
