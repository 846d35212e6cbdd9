/*
 * Converts between report conditional blocks (an If with a test expression, an inline style and an
 * optional nested Image or Text) and editable highlighting rules, and supplies the editor's choice
 * lists of colors, fonts, font sizes, images and measure labels. A model element must be set
 * through setModel before initialize, because the measure map and every label lookup read that
 * element's result set data items. Subclasses supply the blank rule and fill the rule list in
 * populateRules. The remote scripting handler is built with this adapter in the constructor, and
 * process and getPropertiesBean hand work to it. Color and font lists are cached until the locale
 * changes.
 */
package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.fontchooser.FontChooserFactory;
import com.ralnoro.apps.citation.model.fontchooser.FontChooserInterface;
import com.ralnoro.apps.citation.model.fontchooser.WRSFontInterface;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.repository.adapter.exceptionhighlightingimage.ExceptionHighlightingImageInterface;
import com.ralnoro.apps.citation.model.repository.adapter.exceptionhighlightingimage.ExceptionHighlightingImageManager;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.dataselectors.exceptionhighlighting.BaseExceptionHighlightingSelectorAdapter;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRemoteScriptingHandler;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExpressionUtil;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;
import com.ralnoro.util.ListFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class ExceptionHighlightingROM2Adapter extends BaseExceptionHighlightingSelectorAdapter
{
   /**
    * Element whose rules are edited; null until setModel runs, and any lookup against its data
    * items needs it set.
    */
   private CitationVisualElement _ruleContextElement = null; 
   /**
    * Holds only measures, rebuilt on each initializeMeasureMap call.
    */
   private Map _measureMap = null; //map where key == result set id and value == label
   private ExceptionHighlightingRemoteScriptingHandler _remoteScriptingHandler = null;
   /**
    * Cached choice lists; null means build on next request, and clearLocaleDependentInfo resets
    * both so a new locale rebuilds them.
    */
   private List _availableColors = null;
   private List _availableFonts = null;
   private SessionScopeManager _sessionScopeManager = null;
   
   
   /**
    * The handler receives this adapter before any subclass constructor body runs, so it must not
    * depend on subclass state at construction time.
    */
   ExceptionHighlightingROM2Adapter(SessionScopeManager sessionScopeManager)
   {
      _sessionScopeManager = sessionScopeManager;
      _remoteScriptingHandler = new ExceptionHighlightingROM2RemoteScriptingHandler(this);
   }
   
   protected void setRuleContextElement(CitationVisualElement ruleContextElement)
   {
      _ruleContextElement = ruleContextElement;
   }
   
   protected CitationVisualElement getRuleContextElement()
   {
      return _ruleContextElement;
   }
   
   public Object getModel()
   {
      return getRuleContextElement();
   }
   
   public void setModel( Object model )
   {
      setRuleContextElement( (CitationVisualElement)model );
   }

   protected ExceptionHighlightingRemoteScriptingHandler getRemoteScriptingHandler()
   {
      return _remoteScriptingHandler;   
   }
   
   protected void setRemoteScriptingHandler(ExceptionHighlightingRemoteScriptingHandler remoteScriptingHandler)
   {
      _remoteScriptingHandler = remoteScriptingHandler;   
   }
   
   public void setLocale(Locale locale) 
   {
      // An unchanged locale returns early so the cached lists survive; otherwise the caches are
      // dropped before the new locale is stored.
      if( CommonUtils.equalsConsiderNull( locale, getLocale() ) ) return;
      clearLocaleDependentInfo();
      super.setLocale( locale );
   }
   
   protected void clearLocaleDependentInfo()
   {
      _availableColors = null;
      _availableFonts = null;
   }
   
   public List getColors() 
   {
      // The lock lets only one thread build the shared list at a time.
      synchronized( this )
      {
         if( _availableColors == null )
         {
            // Only the RGB strings of the predefined colors are kept; the color names are dropped
            // and the order follows the map's key iteration.
            Map colorMap = ViewUtils.getPredefinedROMColors( _sessionScopeManager );
            List l = ListFactory.newList( colorMap.size() );
            Iterator iter = colorMap.keySet().iterator();
            while( iter.hasNext() ) 
            {
                Object colorName = iter.next();
                Color color = (Color)colorMap.get( colorName );
                l.add( ViewUtils.getRGBString( color ) );
            }
            _availableColors = l;
         }
      }
      // A copy is returned so callers cannot alter the cached list.
      return ListFactory.newList( _availableColors );
   }

   /**
    * Hook passed to the font chooser; null means no element-specific fonts, and subclasses may
    * override it.
    */
   protected String getRuleContextElementSpecificFonts()
   {
      return null;
   }

   public List getFonts() 
   {
      // Built once and then reused until a locale change clears it.
      if( _availableFonts == null )
      {
         FontChooserInterface fontChooser = FontChooserFactory.getInstance();
         
         //load client side fonts
         List clientFonts = fontChooser.getListOfClientFonts( getSessionScopeManager(), 
                                                              L10N.getLocale( getSessionScopeManager() ), 
                                                              getRuleContextElementSpecificFonts(),
                                                              null );

         List fontNames = ListFactory.newList( clientFonts.size() );
                     
         Iterator iter = clientFonts.iterator();
         while( iter.hasNext() )
         {
            WRSFontInterface font = (WRSFontInterface) iter.next();
            // Each entry pairs the actual font as key with its localized display name.
            fontNames.add( new KeyValueItem( this, font.getActualFont(), font.getL10NFontName( getSessionScopeManager() ) )  );
         }
         _availableFonts = fontNames;
      }
      return ListFactory.newList( _availableFonts );
   }

   public Map getMeasureNames() 
   {
      // Returns the live map, which is null before initialize and keeps the same identity after
      // later rebuilds.
      return _measureMap;
   }

   protected DataItemBean findDataItemBeanByResultSetId(String id)
   {
      // Matches the id against all result set data items of the element, not only the visible
      // ones.
      return DataUtils.findDataItemBeanByResultSetId( id, getRuleContextElement().getResultSetDataItems() );
   }

   public Map process()
   {
      return getRemoteScriptingHandler().process();   
   }
   
   public Object getPropertiesBean()
   {
      return getRemoteScriptingHandler();
   }

   public void initialize() throws Exception
   {
      // The measure map is filled before populateRules runs, and the automatic font option is
      // switched off only after the rules exist.
      initializeMeasureMap();
      populateRules();
      setAddAutomaticToFontInfo( false );
   }

   /*
    * Map should contain only Measures
    */
   protected void initializeMeasureMap()
   {
      List resultSetDataItems = getRuleContextElement().getVisibleResultSetDataItems();
      // Reusing and clearing the map keeps the reference handed out by getMeasureNames valid.
      if( _measureMap == null )
      {
         _measureMap = new HashMap();
      }
      else
      {
         _measureMap.clear();
      }
      for( Iterator i = resultSetDataItems.iterator(); i.hasNext(); )
      {
         DataItemBean db = (DataItemBean)i.next();
         // Non-measure items are skipped; a repeated result set id keeps the last label seen.
         if( db.isMeasure() ) 
         {
            _measureMap.put( db.getResultSetId(), db.getLabel() );
         }
      }  
   }

   /**
    * Subclass hook called from initialize to load the element's rules.
    */
   protected abstract void populateRules() throws Exception;
   
   /**
    * Supplies the blank rule object that convertIfToEHSRule fills.
    */
   protected abstract ExceptionHighlightingRuleInterface getNewRule();
   
   
   /**
    * Creates a new <code>ExceptionHighlightingRuleInterface</code> from the given <code>If</code>
    * 
    * @param i The <code>If</code> to use.
    */
   protected ExceptionHighlightingRuleInterface convertIfToEHSRule(If i) throws Exception
   {
      ExceptionHighlightingRuleInterface rule = getNewRule();
      
      rule.setId( i.getName() );
      
      String test = i.getTest();
      
      try
      {
         //Set Measure Info here
         rule.setMeasure( ExpressionUtil.getMeasure( test ).substring( 1 ) );
         DataItemBean dib = findDataItemBeanByResultSetId( rule.getMeasure() );
         // An unknown measure gives an empty label rather than failing.
         String measure = ( dib == null ? "" : dib.getLabel() );
         String value = null;
         
         if( ExpressionUtil.isBetweenCondition( test ) )
         {
            rule.setCondition( "between" );
            
            value = ExpressionUtil.getMinValue( test );
            
            // A bound that does not start with $ is a literal; one that does is a data item
            // reference.
            rule.setMinValueUserDefined( isElementUserDefinedValue( value ) );
            String minValueL10N = value;
            
            if( !rule.isMinValueUserDefined() ) 
            {
               // For a reference, $ is stripped before lookup; if no item matches, the label keeps
               // the raw text including $.
               value = value.substring( 1 );
               dib = findDataItemBeanByResultSetId( value );
               if( dib != null )
               {
                  minValueL10N = dib.getLabel();
               }
            }
            else
            {
               // Literals are stored as written but shown converted from English number format to
               // the adapter's locale.
               minValueL10N = ExceptionHighlightingRemoteScriptingHandler.convertLocaleValue( value, Locale.ENGLISH, getLocale() );
            }
            
            rule.setMinValue( value );
            
            value = ExpressionUtil.getMaxValue( test );
            
            rule.setMaxValueUserDefined( isElementUserDefinedValue( value ) );
            String maxValueL10N = value;
            
            if( !rule.isMaxValueUserDefined() ) 
            {
               value = value.substring( 1 );
               dib = findDataItemBeanByResultSetId( value );
               if( dib != null )
               {
                  maxValueL10N = dib.getLabel();
               }
            }
            else
            {
               maxValueL10N = ExceptionHighlightingRemoteScriptingHandler.convertLocaleValue( value, Locale.ENGLISH, getLocale() );
            }

            rule.setMaxValue( value );
               
            // With measure "Sales", condition label L, min "10" and max "20" the label reads
            // "Sales L 10 - 20"; an unknown condition puts "null" in place of L.
            rule.setLabel( measure + " " + getConditionLabel( rule.getCondition() ) + " " + minValueL10N + " - " + maxValueL10N );
         }
         else //Left condition is the measure, right is the value
         {
            // Single-value branch: the test compares the measure to one value.
            String condition = ExpressionUtil.getCondition( test );
            
            value = ExpressionUtil.getValue( test ); //could be with or without $ sign depending if user defined value
            String valueL10N = value;
            // The missing check is recognised by the joined text, so condition "==" with value
            // "missing" becomes condition "==missing" with an empty value and label.
            if( ( condition + value ).equals( "==missing" ) )
            {
               rule.setCondition( "==missing" );
               rule.setValue( "" );
               valueL10N = "";
            }
            else
            {
               rule.setCondition( condition );
               
               rule.setValueUserDefined( isElementUserDefinedValue( value ) );
               
               if( rule.isValueUserDefined() ) 
               {
            	   valueL10N = ExceptionHighlightingRemoteScriptingHandler.convertLocaleValue( value, Locale.ENGLISH, getLocale() );                     
               }
               else
               {
                  // A reference value is stored without its $ and labelled with the data item
                  // label when one matches.
                  value = value.substring( 1 );
                  dib = findDataItemBeanByResultSetId( value );
                  if( dib != null ) valueL10N = dib.getLabel();                  
               }
               
               rule.setValue( value );
            }
               
            String conditionLabel = getConditionLabel( rule.getCondition() );
            // The label is built from a localized format taking the measure label, condition label
            // and value label in that order.
            rule.setLabel( getResourceBundle().processFormat( "exceptionHighlighting.rule.label.fmt.txt", new String[]{measure, conditionLabel, valueL10N,}) );
         }
      }
      catch( ParseException e )
      {
         // Parse failures are logged at INFO and rethrown, so the caller still sees them; other
         // exceptions pass through unlogged.
         getLog().log( Log.INFO, getResourceBundle().getString( "exceptionHighlighting.error.parsing.txt" ), e );
         throw e;
      }
      
      // Style properties are copied only when present, so absent ones leave the new rule's own
      // values.
      Style inlineStyle = i.getInlineStyle();
      String curValue = null; //used for intermediate operations
      
      curValue = (String) inlineStyle.getProperty( "fontFamily" );
      if( curValue != null ) rule.setFont( curValue );
      
      curValue = (String) inlineStyle.getProperty( "fontSize" );
      if( curValue != null ) rule.setFontSize( curValue );
      
      curValue = (String) inlineStyle.getProperty( "color" );
      if( curValue != null ) rule.setFontColor( curValue );
      
      curValue = (String) inlineStyle.getProperty( "backgroundColor" );
      if( curValue != null ) rule.setFillColor( curValue );
      
      curValue = (String) inlineStyle.getProperty( "fontWeight" );
      // Any value other than exactly "bold" clears the flag; italic and underline follow the same
      // rule.
      if( curValue != null ) rule.setBold( curValue.equals( "bold" ) );

      curValue = (String) inlineStyle.getProperty( "textDecoration" );
      if( curValue != null ) rule.setUnderline( curValue.equals( "underline" ) );

      curValue = (String) inlineStyle.getProperty( "fontStyle" );
      if( curValue != null ) rule.setItalic( curValue.equals( "italic" ) );

      if( i.getVisualElement() != null )
      {
         //Set nested element position
         if( "left".equals( i.getNestedElementPosition() ) ) rule.setImageTextPosition( ActionLocation.LEFT.toString() );
         else if( "replace".equals( i.getNestedElementPosition() ) ) rule.setImageTextPosition( ActionLocation.REPLACEMENT.toString() );
         else rule.setImageTextPosition( ActionLocation.RIGHT.toString() );
         
         //check if we have an image
         if( i.getVisualElement() instanceof Image ) 
         {
            Image image = (Image) i.getVisualElement();
            // The image flag is set even when the file is unknown to the image manager, in which
            // case the image URL is empty.
            rule.setAddImage( true );
            // The stored file reference is turned into an HTTP URL that the editor can show.
            ExceptionHighlightingImageInterface ehImg = ExceptionHighlightingImageManager.lookupImageFromSbipUrl( getSessionScopeManager(), image.getFile() );
            
            if( ehImg != null )
            {
               rule.setImage( ehImg.getHttpUrl( getSessionScopeManager() ) );
            }
            else rule.setImage( "" );
            
            // With an image, the block's own font, size and color also become the rule's text font
            // settings.
            curValue = (String) inlineStyle.getProperty( "fontFamily" );
            if( curValue != null ) rule.setTextFont( curValue );
            
            curValue = (String) inlineStyle.getProperty( "fontSize" );
            if( curValue != null ) rule.setTextFontSize( curValue );
            
            curValue = (String) inlineStyle.getProperty( "color" );
            if( curValue != null ) rule.setTextFontColor( curValue );
         }

         //check if we have text
         if( i.getVisualElement() instanceof Text )
         {
            Text text = (Text) i.getVisualElement();
            //get style info from Text element
            Style textStyleInfo = text.getInlineStyle();
            rule.setAddText( true );
            // Expects the Text's first rich element to be a Span whose first element is
            // StringData; another shape throws a cast or index exception.
            rule.setText( ( (StringData) ((Span) text.getRichTextElements().get(0) ).getRichTextElements().get(0) ).getText() );
            
            // Text style comes from the nested Text's own style, not from the block's style.
            if( textStyleInfo.getProperty( "fontFamily" ) != null ) rule.setTextFont( (String) textStyleInfo.getProperty( "fontFamily" ) );
            if( textStyleInfo.getProperty( "fontSize" ) != null ) rule.setTextFontSize( (String)textStyleInfo.getProperty( "fontSize" ) );
            if( textStyleInfo.getProperty( "color" ) != null ) rule.setTextFontColor( (String)textStyleInfo.getProperty( "color" ) );
            if( textStyleInfo.getProperty( "fontWeight" ) != null ) rule.setTextBold( ((String)textStyleInfo.getProperty( "fontWeight" )).equals( "bold" ));
            if( textStyleInfo.getProperty( "textDecoration" ) != null ) rule.setTextUnderline( ((String)textStyleInfo.getProperty( "textDecoration" )).equals( "underline" ));
            if( textStyleInfo.getProperty( "fontStyle" ) != null ) rule.setTextItalic( ((String)textStyleInfo.getProperty( "fontStyle" )).equals( "italic" ));
         }
      }
      else
      {
         // Without a nested element, the block's font, size and color fill the text font fields as
         // well.
         curValue = (String) inlineStyle.getProperty( "fontFamily" );
         if( curValue != null ) rule.setTextFont( curValue );
         
         curValue = (String) inlineStyle.getProperty( "fontSize" );
         if( curValue != null ) rule.setTextFontSize( curValue );
         
         curValue = (String) inlineStyle.getProperty( "color" );
         if( curValue != null ) rule.setTextFontColor( curValue );
      }
      
      return rule;
   }
   

   /**
    * Reverse of convertIfToEHSRule: the test comes straight from the rule's expression and the
    * rule's settings become the inline style and nested element.
    */
   protected If convertEHSRuleToIf(ExceptionHighlightingRuleInterface rule) throws Exception
   {
      If i = new If();
      
      i.setName( rule.getId() );
      
      //this is our test expression
      i.setTest( rule.getExpression() );
      
      //put in the style info, skipping null, empty and DEFAULT values
      Style s = new Style();
      // Null, empty and "DEFAULT" values are left out of the style, while bold, italic and
      // underline are always written, as "normal" or "none" when off.
      if( rule.getFillColor() != null && !"DEFAULT".equals( rule.getFillColor() ) && !"".equals( rule.getFillColor() ) ) s.putProperty( "backgroundColor", rule.getFillColor() );
      if( rule.getFontSize() != null && !"DEFAULT".equals( rule.getFontSize() ) && !"".equals( rule.getFontSize() ) ) s.putProperty( "fontSize", rule.getFontSize() );
      if( rule.getFont() != null && !"DEFAULT".equals( rule.getFont() ) && !"".equals( rule.getFont() ) ) s.putProperty( "fontFamily", rule.getFont() );
      if( rule.getFontColor() != null && !"DEFAULT".equals( rule.getFontColor() ) && !"".equals( rule.getFontColor() ) ) s.putProperty( "color", rule.getFontColor() );
      if( rule.isBold() ) s.putProperty( "fontWeight", "bold" );
      else s.putProperty( "fontWeight", "normal" );
      if( rule.isItalic() ) s.putProperty( "fontStyle", "italic" );
      else s.putProperty( "fontStyle", "normal" );
      if( rule.isUnderline() ) s.putProperty( "textDecoration", "underline" );
      else s.putProperty( "textDecoration", "none" );
      i.setInlineStyle( s );
      
      if( rule.isAddImage() || rule.isAddText() ) 
      {
         i.setNestedElementAlign( "yes" );
         // "LEFT" and "RIGHT" map to their lower-case names; any other value, including null,
         // becomes "replace".
         if( "LEFT".equals( rule.getImageTextPosition() ) ) i.setNestedElementPosition( "left" );
         else if( "RIGHT".equals( rule.getImageTextPosition() ) ) i.setNestedElementPosition( "right" );
         else i.setNestedElementPosition( "replace" );
      }
      
      if( rule.isAddImage() ) 
      {
         Image img = new Image();
         // An image URL the manager does not know adds no Image.
         ExceptionHighlightingImageInterface ehImg = ExceptionHighlightingImageManager.lookupImageFromHttpUrl( getSessionScopeManager(), rule.getImage() );
          
         if( ehImg != null )
         {
            // The HTTP URL chosen in the editor is stored back as the manager's file reference.
            img.setFile( ehImg.getSbipUrl( getSessionScopeManager() ) );
            i.setVisualElement( img );
         }
      }
      
      // Text is added only when non-empty; if a rule has both image and text, the Text set below
      // replaces the Image as the visual element.
      if( rule.isAddText() && rule.getText() != null && !"".equals( rule.getText() ) ) 
      {
         Text t = new Text( rule.getText() );
         
         //style of the nested text
         Style textStyle = new Style();
         // The same null, empty and "DEFAULT" filtering applies to the nested text's size, font
         // and color.
         if( rule.getTextFontSize() != null  && !rule.getTextFontSize().equals( "DEFAULT" ) && !"".equals( rule.getTextFontSize() ) ) textStyle.putProperty( "fontSize", rule.getTextFontSize() );
         if( rule.getTextFont() != null && !rule.getTextFont().equals( "DEFAULT" ) && !"".equals( rule.getTextFont() ) ) textStyle.putProperty( "fontFamily", rule.getTextFont() );
         if( rule.getTextFontColor() != null && !rule.getTextFontColor().equals( "DEFAULT" ) && !"".equals( rule.getTextFontColor() ) ) textStyle.putProperty( "color", rule.getTextFontColor() );
         if( rule.isTextBold() ) textStyle.putProperty( "fontWeight", "bold" );
         else textStyle.putProperty( "fontWeight", "normal" );
         if( rule.isTextItalic() ) textStyle.putProperty( "fontStyle", "italic" );
         else textStyle.putProperty( "fontStyle", "normal" );
         if( rule.isTextUnderline() ) textStyle.putProperty( "textDecoration", "underline" );
         else textStyle.putProperty( "textDecoration", "none" );
         t.setInlineStyle( textStyle );
         
         //finally, set the visual element to our Text element
         i.setVisualElement( t );
      }
      
      return i;
   }

   //A value is user defined if it does not start with a $ sign
   protected boolean isElementUserDefinedValue(String value)
   {
      // Null or empty counts as user defined; "$m1" is a reference, "5" is a literal.
      if( CommonUtils.isEmpty( value ) || value.charAt( 0 ) != '$' ) return true;
      return false;
   }

   //getting label from the map of supported conditions
   protected String getConditionLabel(String condition)
   {
      // Returns null when the condition is not in the supported conditions map.
      return (String)getSupportedConditions().get( condition );
   }
   
   
   public List getImages() 
   {
      // Lists every image known to the manager as an HTTP URL, in the order the manager returns
      // them.
      ExceptionHighlightingImageInterface[] images = ExceptionHighlightingImageManager.getImages( getSessionScopeManager() );
      List list = new ArrayList( images.length );
      
      for( int i = 0; i < images.length; i++ )
      {
         ExceptionHighlightingImageInterface image = images[i];
         list.add( image.getHttpUrl( getSessionScopeManager() ) );
      }
      return list;
   }
   
   /**
    * Reports true in every case, matching getImages, which hands out full HTTP URLs.
    */
   public boolean isCompleteImagePath()
   {
      return true;
   }
   
   protected SessionScopeManager getSessionScopeManager()
   {
      return _sessionScopeManager;
   }
   
   protected Log getLog()
   {
      // With no session manager a log without a session is used.
      return ( getSessionScopeManager() == null ? SessionScopeManager.getLogWOSession( this ) : getSessionScopeManager().getLog( this ) );
   }
   
   protected L10N getResourceBundle()
   {
      // Without a session manager the thread's L10N is used.
      return ( getSessionScopeManager() != null ? getSessionScopeManager().getL10N() : L10N.getThreadL10N() );
   }
   
   public List getFontSizes() 
   {
      // A new list each call; each key carries the point unit while the display value is the bare
      // number, for example "12pt" shown as "12".
      List fontSizes = new ArrayList();
      fontSizes.add( new KeyValueItem( this, "9pt", "9" ) );
      fontSizes.add( new KeyValueItem( this, "10pt", "10" ) );
      fontSizes.add( new KeyValueItem( this, "11pt", "11" ) );
      fontSizes.add( new KeyValueItem( this, "12pt", "12" ) );
      fontSizes.add( new KeyValueItem( this, "14pt", "14" ) );
      fontSizes.add( new KeyValueItem( this, "16pt", "16" ) );
      fontSizes.add( new KeyValueItem( this, "18pt", "18" ) );
      return fontSizes;
   }
}
