/*
 * Builds a modal-style properties dialog in which the user picks optional foreground and
 * background colors plus a font family, style and size, and sees the result on a preview label.
 * The constructor records whether colors are wanted and then lays out every panel once. The dialog
 * itself listens for item changes on the choices and for "text" property changes on the size combo
 * box. Each font change rebuilds a Font from the shared _font field, keeping the attributes that
 * did not change, and puts it on the preview. The internal font setters read _font, so a font must
 * be given through setSelectedFont before the font controls change.
 */
package com.ralnoro.apps.OLAPViewerBuilder.dialogs;

import com.ralnoro.apps.OLAPViewerBuilder.OLAPViewerBuilderApps;
import com.ralnoro.awt.Choice;
import com.ralnoro.awt.ComponentVisualComponent;
import com.ralnoro.awt.Container;
import com.ralnoro.awt.Panel;
import com.ralnoro.models.DefaultColorList;
import com.ralnoro.util.Util;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.visuals.BaseBorder;
import com.ralnoro.visuals.ComboBox;
import com.ralnoro.visuals.LabelView;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

/*
 * A text / color / font properties dialog with a preview label
 */
public class TextPropertiesDialog
    extends GenericDialog
    implements ItemListener 
 {
    // constant fields
    static String PLAIN = "Plain";
    /**
     * These names must match the strings offered by the style choice, so that getStyle(String) can
     * map a selection back to a Font style int; PLAIN is also the result for any name that matches
     * none of them.
     */
    static String BOLD = "Bold";
    static String ITALIC = "Italic";
    static String BOLD_ITALIC = "BoldItalic";
    
    // instance fields
    Choice _bgColor;
    /**
     * The two color choices are created only when _includeColors is true and stay null otherwise.
     */
    Choice _fgColor;
    Choice _fontName;
    Choice _fontStyle;
    ComboBox _fontSize;
    /**
     * Last chosen color names, set by the public setters and by item events; each is null until a
     * color is chosen.
     */
    String _bgColorName;
    String _fgColorName;
    /**
     * The font shown in the preview, returned by getSelectedFont and used as the base for every
     * name, style or size change.
     */
    Font _font;
    boolean _includeColors;
    /**
     * Created by whichever of _layout, setText or the color setters runs first, so every path that
     * shows something has a label to work on.
     */
    LabelView _previewLabel;
                                
    // Defaults to including the foreground and background color choices
    public TextPropertiesDialog(Frame theFrame, String theTitle)
    {
        // Delegates with includeColors set to true, so both color choices are built.
        this(theFrame, theTitle, true);
    }

    // Use this constructor if you DON'T want to include the colors list
    // in the dialog panel
    public TextPropertiesDialog(Frame theFrame, String theTitle,
                                boolean includeColors)
    {
        super(theFrame, theTitle);
        // Must be assigned before _layout, because the layout branches on it when building panels
        // and when adding listeners.
        _includeColors = includeColors;
        _layout();
    }
    
    private void _layout()
    {
        boolean condensed = false;
        boolean varHeight = false;
                
        // The main panel holds two rows: the property panel on top and the preview panel below.
        Panel mainPnl = getMainPanel();
        mainPnl.setInsets(new Insets(15, 15, 15, 15));
        mainPnl.setLayout(
            new AutoSizingGridLayout(2, 1, 10, 10,
                                     true, condensed, varHeight));
        
        // One list instance backs both color choices, so a selected index from either choice is
        // looked up in the same list of colors.
        DefaultColorList colorsList = new DefaultColorList();
        colorsList.initialize();
        
        // make a panel for color and font properties and 
        // give it a 1x2 grid layout, or a flow layout without colors
        Container propertyPanel = new Container();
        propertyPanel.initialize();
        // With colors the 1x2 grid places the color panel and the font panel side by side; without
        // them a left-aligned flow layout holds only the font panel.
        LayoutManager gl = null;
        if (_includeColors)
            gl = new AutoSizingGridLayout(1, 2, 10, 10,
                                          true, condensed, varHeight);
        else
            gl = new FlowLayout(FlowLayout.LEFT);
        propertyPanel.setLayout(gl);
        mainPnl.add(propertyPanel);
        
        // Make a panel for color properties (foreground and background)
        Container colorPnl = null;
        if (_includeColors)
        {
            colorPnl = new Container();
            colorPnl.initialize();
            colorPnl.setInsets(new Insets(11, 11, 11, 11));
            customizeBorder((BaseBorder)colorPnl.getBorder(),
              OLAPViewerBuilderApps.getResourceString("OVB_LblColorsBorder.txt"));
            
            AutoSizingGridLayout layout
                = new AutoSizingGridLayout(2, 2, 5, 5,
                                          true, condensed, true);
            layout.setRemainderColumn(2);
            colorPnl.setLayout(layout);
            
            ComponentVisualComponent label =
                new LabelView(OLAPViewerBuilderApps.getResourceString("OVB_LblForegroundColor.txt"));
            label.initialize();
            colorPnl.add(label);
            
            _fgColor = new Choice();
            _fgColor.initialize();
            _fgColor.setModelInterface(colorsList);
            colorPnl.add(_fgColor);
            
            label = 
                new LabelView(OLAPViewerBuilderApps.getResourceString("OVB_LblBackgroundColor.txt"));
            label.initialize();
            colorPnl.add(label);
            
            _bgColor = new Choice();
            _bgColor.initialize();
            _bgColor.setModelInterface(colorsList);
            colorPnl.add(_bgColor);
            
            propertyPanel.add(colorPnl);
        }
        
        // Make a panel for font properties
        Container fontPnl = new Container();
        fontPnl.initialize();
        fontPnl.setInsets(new Insets(11, 11, 11, 11));
        fontPnl.setLayout(new FlowLayout());
        customizeBorder((BaseBorder)fontPnl.getBorder(),
          OLAPViewerBuilderApps.getResourceString("OVB_LblFontBorder.txt"));
        // A 3x2 grid pairs each label with its control in rows for font name, style and size.
        AutoSizingGridLayout layout = 
            new AutoSizingGridLayout(3, 2, 5, 5,
                                     true, condensed, true);
        layout.setRemainderColumn(2);
        fontPnl.setLayout(layout);
                        
        ComponentVisualComponent label = 
            new LabelView(OLAPViewerBuilderApps.getResourceString("OVB_LblFontName.txt"));
        label.initialize();
        fontPnl.add(label);
        
        _fontName = new Choice();
        _fontName.initialize();
        // These are the logical font family names that Java maps to real fonts on every platform.
        String[] families = new String[] { "Dialog", "Monospaced", "SansSerif", "Serif" };
        _fontName.setInitialItems(families);
        _fontName.setSelectedIndex(0);
        fontPnl.add(_fontName);
        
        label = 
            new LabelView(OLAPViewerBuilderApps.getResourceString("OVB_LblFontStyle.txt"));
        label.initialize();
        fontPnl.add(label);
        
        _fontStyle = new Choice();
        _fontStyle.initialize();
        // Listed in a different order from the constants, but each string matches one of them
        // exactly.
        String[] styles = new String[] { "Plain", "Italic", "Bold", "BoldItalic" };
        _fontStyle.setInitialItems(styles);
        _fontStyle.setSelectedIndex(0);
        fontPnl.add(_fontStyle);
        
        label = 
            new LabelView(OLAPViewerBuilderApps.getResourceString("OVB_LblFontSize.txt"));
        label.initialize();
        fontPnl.add(label);
        
        _fontSize = new ComboBox();
        _fontSize.initialize();
        String[] sizes = new String[] {
            "8", "10", "12", "14", "16", "18", "20", "24"
        };
        _fontSize.setInitialItems(sizes);
        // Index 2 selects "12", the same size getFont falls back to when the text is not a number.
        _fontSize.setSelectedIndex(2);
        fontPnl.add(_fontSize);
        
        propertyPanel.add(fontPnl);
                        
        // create the label for showing the font
        Container previewPnl = new Container();
        previewPnl.initialize();
        previewPnl.setInsets(new Insets(11, 11, 11, 11));
        previewPnl.setLayout(new FlowLayout());
        customizeBorder((BaseBorder)previewPnl.getBorder(),
          OLAPViewerBuilderApps.getResourceString("OVB_LblPreviewBorder.txt"));
        // Reuses a preview label that was already created instead of making a second one.
        if ( _previewLabel == null )
        {
            _previewLabel = new LabelView();
            _previewLabel.initialize();
            _previewLabel.setTransparent(false);
        }
        previewPnl.add(_previewLabel);
        mainPnl.add(previewPnl);
        
        if ( _bgColorName != null )
        {
            _bgColor.setSelectedItem(_bgColorName);
            int selectedIndex = _bgColor.getSelectedIndex();
            Color newColor =
                (Color)((DefaultColorList)_bgColor.getModelInterface()).get(selectedIndex);
            _previewLabel.setBackgroundColor(newColor);
        }
                
        if ( _fgColorName != null )
        {
            _fgColor.setSelectedItem(_fgColorName);
            int selectedIndex = _fgColor.getSelectedIndex();
            Color newColor =
                (Color)((DefaultColorList)_fgColor.getModelInterface()).get(selectedIndex);
            _previewLabel.setForegroundColor(newColor);
        }
        
        // Add the item listener
        if (_includeColors)
        {
            _bgColor.addItemListener(this);
            _fgColor.addItemListener(this);
        }
        _fontName.addItemListener(this);
        _fontStyle.addItemListener(this);
        
        // add property change listeners for changes in the font size
        _fontSize.addPropertyChangeListener(this);
    }
    
    // text is for display in the _previewLabel
    public void setText(String text)
    {
        // Creates the preview label on demand so that text can be set at any time.
        if ( _previewLabel == null )
        {
            _previewLabel = new LabelView();
            _previewLabel.initialize();
            _previewLabel.setTransparent(false);
        }
        _previewLabel.setText(text);
    }
    
    public String getBackgroundColorName()
    {
        return _bgColorName;
    }
    
    public void setBackgroundColorName(String bgColorName)
    {
        // Stores the name and selects it in one step; the Color is then looked up by the choice's
        // resulting selected index in the shared list, not by the name.
        _bgColor.setSelectedItem(_bgColorName = bgColorName);
        
        int selectedIndex = _bgColor.getSelectedIndex();
        DefaultColorList colorsList
            = (DefaultColorList)_bgColor.getModelInterface();
        
        if ( _previewLabel == null )
        {
            _previewLabel = new LabelView();
            _previewLabel.initialize();
            _previewLabel.setTransparent(false);
        }
        _previewLabel.setBackgroundColor(
            (Color)colorsList.get(selectedIndex));
    }
    
    public String getForegroundColorName()
    {
        return _fgColorName;
    }
    
    public void setForegroundColorName(String fgColorName)
    {
        // Same steps as setBackgroundColorName, applied to the foreground choice and the label's
        // foreground color.
        _fgColor.setSelectedItem(_fgColorName = fgColorName);
        
        int selectedIndex = _fgColor.getSelectedIndex();
        DefaultColorList colorsList
            = (DefaultColorList)_fgColor.getModelInterface();
        
        if (_previewLabel == null)
        {
            _previewLabel = new LabelView();
            _previewLabel.initialize();
            _previewLabel.setTransparent(false);
        }
        _previewLabel.setForegroundColor(
            (Color)colorsList.get(selectedIndex));
    }
    
    public Font getSelectedFont()
    {
        return _font;
    }
    
    public void setSelectedFont(Font font)
    {
        // _font is updated before the controls are set. If setting their text fires change events,
        // the internal setters then find the values equal and do nothing. Example: Font("Serif",
        // Font.BOLD, 14) sets the controls to "Serif", "Bold" and "14".
        _previewLabel.setFont(_font = font);
        _fontName.setText(font.getName());
        _fontStyle.setText(getStyle(font.getStyle()));
        _fontSize.setText(String.valueOf(font.getSize()));
    }
    
    private static final void customizeBorder(BaseBorder border, String text)
    {
        border.setStyle(3);
        border.setText(text);
        border.setTextMargin(10);
        border.setBorderWidth(2);
        border.setHighlightColor(SystemColor.controlLtHighlight);
        border.setLightSource(10);
    }
    
    // ItemListener implementors
    public void itemStateChanged(ItemEvent evt)
    {
        // Events are dispatched by the identity of their source, since one listener serves all
        // four choices.
        Object source = evt.getSource();
        
        if (source == _fgColor)
        {
            // The name comes from the event item, while the Color is read by selected index from
            // the shared list.
            _fgColorName = (String)evt.getItem();
            int selectedIndex = _fgColor.getSelectedIndex();
            DefaultColorList colorsList
                = (DefaultColorList)_fgColor.getModelInterface();
            Color newColor = (Color)colorsList.get(selectedIndex);
            _previewLabel.setForegroundColor(newColor);
        } 
        else if (source == _bgColor)
        {
            _bgColorName = (String)evt.getItem();
            int selectedIndex = _bgColor.getSelectedIndex();
            DefaultColorList colorsList
                = (DefaultColorList)_bgColor.getModelInterface();
            Color newColor = (Color)colorsList.get(selectedIndex);
            _previewLabel.setBackgroundColor(newColor);
        } 
        else if (source == _fontName)
        {
            // Name and style are read from each choice's selected item rather than from the event.
            internalSetFontName((String)_fontName.getSelectedItem());
        }
        else if (source == _fontStyle)
             internalSetFontStyle((String)_fontStyle.getSelectedItem());
    }

    // PropertyChangeListener implementors
    public void propertyChange(PropertyChangeEvent evt)
    {
        // only _fontSize property change listeners
        Object source = evt.getSource();

        // Only "text" changes from _fontSize are handled; other properties and sources are
        // ignored.
        if (Util.equal(evt.getPropertyName(), "text"))
        {
            if (source == _fontSize)
                internalSetFontSize(_fontSize.getText());    
        }
    }
    
    // private methods for setting the preview label font
    private void internalSetFontName(String fontName)
    {
        // only change the font name if the new name is not equal to the
        // old name
        if (Util.unequal(fontName, _font.getName()))
        {
            // Only the family is replaced. For example, Serif Bold 14 becomes SansSerif Bold 14,
            // after which the parent is validated so the resized label is laid out again.
            Font newFont = new Font(fontName, _font.getStyle(),
                                    _font.getSize());
            _previewLabel.setFont(_font = newFont);
            // validate the container in case the preview label is now too
            // large to display its contents
            _previewLabel.getParent().validate();
        }
    }
    
    private void internalSetFontStyle(String fontStyle)
    {
        // only change the Font Style if the new style is not equal to the
        // old style
        if (Util.unequal(fontStyle, getStyle(_font.getStyle())))
        {
            Font font = _font;
            // Goes through getFont so that the style name is turned into an int, while the size
            // round-trips through a string, 14 to "14" to 14, unchanged.
            Font newFont = getFont(font.getName(), fontStyle,
                                   String.valueOf(font.getSize()));
            _previewLabel.setFont(_font = newFont);
            // validate
            _previewLabel.getParent().validate();
        }
    }
    
    private void internalSetFontSize(String fontSize)
    {
        // Empty text, for example while the user clears the field to type a new size, is ignored,
        // so the font keeps its size instead of falling back to 12.
        if (fontSize == null || fontSize.length() == 0)
            return;
        
        // only change the Font Size if the new size is not equal to the
        // old size
        if (Util.unequal(fontSize, String.valueOf(_font.getSize())))
        {
            // The comparison is on strings, so typing "014" against a current size of 14 rebuilds
            // the font, which still parses to 14. Text that is not a number, such as "abc",
            // becomes size 12 in getFont.
            Font font = _font;
            Font newFont = getFont(font.getName(),
                                   getStyle(font.getStyle()), fontSize);
            _previewLabel.setFont(_font = newFont);
            // Validate
            _previewLabel.getParent().validate();
        }
    }
    
    // Static Font creation utilities
    public static String getStyle(int style)
    {
        // Only exact values map to a name: Font.BOLD (1) gives "Bold", Font.ITALIC (2) gives
        // "Italic", and their union (3) gives "BoldItalic". Any other value, including Font.PLAIN
        // (0), gives "Plain".
        if ( style == Font.BOLD )
            return BOLD;
        else if ( style == Font.ITALIC )
            return ITALIC;
        else if ( style == (Font.BOLD | Font.ITALIC) )
            return BOLD_ITALIC;
        else
            return PLAIN;
    }
    
    public static int getStyle(String style)
    {
        // This is the inverse of getStyle(int) for the four names; any other string yields
        // Font.PLAIN.
        if ( Util.equal(style, BOLD) )
            return Font.BOLD;
        else if ( Util.equal(style, ITALIC) )
            return Font.ITALIC;
        else if ( Util.equal(style, BOLD_ITALIC) )
            return Font.BOLD | Font.ITALIC;
        else
            return Font.PLAIN;
    }
    
    public static Font getFont(String family, String style, String size)
    {
        // get the size, falling back to 12 if it is not a number
        int intSize = -1;
        try
        {
            // For example, "16" gives 16, while "16.5" or "" throws NumberFormatException and the
            // catch sets 12.
            intSize = Integer.parseInt(size);
        }
        catch (NumberFormatException e)
        {
            intSize = 12;
        }
        // The style name is turned into a Font style int by getStyle(String), so an unknown name
        // produces a plain font.
        return new Font(family, TextPropertiesDialog.getStyle(style),
                        intSize);
    }

}
