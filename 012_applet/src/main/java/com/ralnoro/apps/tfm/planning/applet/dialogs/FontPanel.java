package com.ralnoro.apps.tfm.planning.applet.dialogs;

import com.ralnoro.visuals.AutoSizingGridLayout;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel which allows the user to select a font for display
 */
public class FontPanel extends JPanel
{
   /**
    * Font chooser panel: family, style and size combos above a label that previews the chosen
    * font.
    */
   public static final String RB_KEY = "PreferencesDialog.";

   protected JPanel fontPanel;
   protected JComboBox fontFamilyCombo, fontStyleCombo, fontSizeCombo;
   protected JLabel fontSampleLabel;
   protected SortedSet fontFamilySet;
   protected SortedMap fontStyleMap;

   /**
    * Constructs the font panel
    */
   public FontPanel()
   {
      String title;

      // Construct resource string
      title = RB.getStringResource(RB_KEY, "fontTitle.txt");

      // Create panel border and title
      setBorder(new CompoundBorder(new TitledBorder(OptionDialog.ETCHED_BORDER, title),
                                   OptionDialog.MARGIN_BORDER));

      // Set a layout which will attempt to keep the component sizes constant
      setLayout(new AutoSizingGridLayout(2, 1, 5, 5, true, true, true));

      {
         JPanel fontSetupPanel;
         JLabel fontNameLabel, fontStyleLabel, fontSizeLabel;

         // Construct panel for basic controls and layout
         fontSetupPanel = new JPanel();

         // Set a layout which will attempt to keep the component sizes constant
         fontSetupPanel.setLayout(new AutoSizingGridLayout(2, 3, 5, 0, true, true, true));

         // Create labels for controls
         fontNameLabel = new JLabel(RB.getStringResource(RB_KEY, "fontNameLabel.txt"));
         fontStyleLabel = new JLabel(RB.getStringResource(RB_KEY, "fontStyleLabel.txt"));
         fontSizeLabel = new JLabel(RB.getStringResource(RB_KEY, "fontSizeLabel.txt"));

         // Create controls
         fontFamilyCombo = new JComboBox();
         fontStyleCombo = new JComboBox();
         fontSizeCombo = new JComboBox();

         {
            GraphicsEnvironment ge;
            String[] fontFamilyNames;

            ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

            // Use locale specific names since they will be used to display
            fontFamilyNames = ge.getAvailableFontFamilyNames(RB.getDefaultLocale());

            // A sorted set keeps the family names ordered and unique
            fontFamilySet = new TreeSet();

            for (int i = 0; i < fontFamilyNames.length; i++)
            {
               // Add to set only if the name contains no dot
               // (e.g., Dialog.plain)
               if (fontFamilyNames[i].indexOf(".") < 0)
               {
                  // Verify the name is unique
                  if (!fontFamilySet.contains(fontFamilyNames[i]))
                     fontFamilySet.add(fontFamilyNames[i]);
               }
            }

            populateCombo(fontFamilyCombo, fontFamilySet);
         }

         // Keys are the localized style labels, so the style combo lists them in label order.
         // Values are Font style bits; bold italic is 1 | 2 = 3.
         fontStyleMap = new TreeMap();

         fontStyleMap.put(RB.getStringResource(RB_KEY, "fontBoldOption.txt"), 
                          new Integer(Font.BOLD));
         fontStyleMap.put(RB.getStringResource(RB_KEY, "fontItalicOption.txt"), 
                          new Integer(Font.ITALIC));
         fontStyleMap.put(RB.getStringResource(RB_KEY, "fontRegularOption.txt"), 
                          new Integer(Font.PLAIN));
         fontStyleMap.put(RB.getStringResource(RB_KEY, "fontBoldItalicOption.txt"), 
                          new Integer(Font.BOLD | Font.ITALIC));

         populateCombo(fontStyleCombo, fontStyleMap.keySet());

         // Sizes are strings because setSelectedFont matches them with String.valueOf(size). A
         // size not listed leaves the combo selection unchanged.
         fontSizeCombo.addItem("8");
         fontSizeCombo.addItem("9");
         fontSizeCombo.addItem("10");
         fontSizeCombo.addItem("11");
         fontSizeCombo.addItem("12");
         fontSizeCombo.addItem("14");
         fontSizeCombo.addItem("16");
         fontSizeCombo.addItem("18");
         fontSizeCombo.addItem("20");
         fontSizeCombo.addItem("22");
         fontSizeCombo.addItem("24");
         fontSizeCombo.addItem("26");
         fontSizeCombo.addItem("28");
         fontSizeCombo.addItem("36");
         fontSizeCombo.addItem("48");
         fontSizeCombo.addItem("72");

         {
            SampleFontDisplay fontDisplay;

            // Create listener for sample font selection
            fontDisplay = new SampleFontDisplay();

            // Add the listener
            fontFamilyCombo.addItemListener(fontDisplay);
            fontStyleCombo.addItemListener(fontDisplay);
            fontSizeCombo.addItemListener(fontDisplay);
         }

         fontSetupPanel.add(fontNameLabel);
         fontSetupPanel.add(fontStyleLabel);
         fontSetupPanel.add(fontSizeLabel);

         fontSetupPanel.add(fontFamilyCombo);
         fontSetupPanel.add(fontStyleCombo);
         fontSetupPanel.add(fontSizeCombo);

         add(fontSetupPanel);
      }

      // Construct a sample label to display how the font will appear
      fontSampleLabel = new JLabel(RB.getStringResource(RB_KEY, "fontSample.txt"));

      {
         // Border for font sampling label
         fontSampleLabel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED),
                                                      OptionDialog.MARGIN_BORDER));
      }

      fontSampleLabel.setHorizontalAlignment(SwingConstants.CENTER);

      add(fontSampleLabel);
   }

   /**
    * Gets the the selected font
    */
   public Font getSelectedFont()
   {
      // Fetch default font from the sample label
      return fontSampleLabel.getFont();
   }

   // Inner class to install sample font display
   class SampleFontDisplay implements ItemListener
   {
      /**
       * Only selection events rebuild the sample; the matching deselection event is ignored.
       */
      public void itemStateChanged(ItemEvent e)
      {
         if (e.getStateChange() == ItemEvent.SELECTED)
         {
            updateSelectedFont();
         }
      }
   }

   /**
    * Values must be Strings; nulls are skipped.
    */
   protected void populateCombo(JComboBox combo, Collection values)
   {
      Iterator iter;
      String name;

      iter = values.iterator();
      while (iter.hasNext())
      {
         name = (String)iter.next();

         if (name != null)
            combo.addItem(name);
      }
   }

   /**
    * Sets the selected font for displaying
    */
   public void setSelectedFont(Font font)
   {
      if (font == null)
         return;

      {
         String familyName, fontName, name;

         // Get the new sample font names
         familyName = font.getFamily(RB.getDefaultLocale());
         fontName = font.getFontName(RB.getDefaultLocale());

         // Get the logical name
         name = font.getName();

         {
            int index;

            // Strip any dotted suffix from the family name
            index = familyName.indexOf(".");
            if (index >= 0)
               familyName = familyName.substring(0, index);
         }

         // Tries the localized family without its dotted suffix, then the face name, then the
         // logical name. With no match the family selection is kept.
         if (fontFamilySet.contains(familyName))
            fontFamilyCombo.setSelectedItem(familyName);
         else if (fontFamilySet.contains(fontName))
            fontFamilyCombo.setSelectedItem(fontName);
         else if (fontFamilySet.contains(name))
            fontFamilyCombo.setSelectedItem(name);
      }

      {
         int style;
         Iterator iter;

         // Select the style
         style = font.getStyle();

         iter = fontStyleMap.entrySet().iterator();

         while(iter.hasNext())
         {
            Map.Entry entry;
            String styleName;
            Integer value;

            entry = (Map.Entry)iter.next();
            styleName = (String)entry.getKey();
            value = (Integer)entry.getValue();

            // Style must match exactly, e.g. 3 selects bold italic, not bold.
            if (value.intValue() == style)
            {
               fontStyleCombo.setSelectedItem(styleName);

               break;
            }
         }
      }

      {
         int size;
         String sizeText;

         size = font.getSize();
         sizeText = String.valueOf(size);
         fontSizeCombo.setSelectedItem(sizeText);
      }

      fontSampleLabel.setFont(font);
   }

   /**
    * Updates the font sample label based on the currently selected font controls
    */
   protected void updateSelectedFont()
   {
      Integer fontStyle, fontSize;
      Object fontStyleKey;
      Font selectedFont;
      String fontName, fontSizeText;

      fontName = (String)fontFamilyCombo.getSelectedItem();

      fontStyleKey = fontStyleCombo.getSelectedItem();

      fontSizeText = (String)fontSizeCombo.getSelectedItem();

      // Determine text style
      fontStyle = (Integer)fontStyleMap.get(fontStyleKey);

      // Determine text size
      fontSize = new Integer(fontSizeText);

      // Assign the new font
      selectedFont = new Font(fontName, fontStyle.intValue(), fontSize.intValue());

      fontSampleLabel.setFont(selectedFont);
   }
}
