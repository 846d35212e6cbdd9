/*
 * Backs a dialog that edits one repeating header or footer band of a report section. initialize
 * copies the band's banner, divider and three content slots into this bean, form binding then
 * calls the setters, and commit writes everything back through the band's update method. Slot data
 * lives in parallel three-element arrays indexed by LEFT, MIDDLE and RIGHT, and each slot's
 * content type is NONE, TEXT or an image path. Image link, tooltip and same-window choices are
 * submitted into separate per-slot fields and reach the arrays only during commit, while their
 * getters read the arrays. Unless legacy dynamic items are in use, text is converted to the
 * editor's client form on initialize and back to server form on commit.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.rom2.CitationRepeatingBand;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.text.TextUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.mvc.LabelValueBean;
import com.ralnoro.apps.citation.view.tbeans.html.richtexteditor.DynamicItemManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.servlet.tbeans.models.ItemInterface;

import javax.servlet.jsp.PageContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses supply the band and the styles through the three abstract methods. initialize must
 * run before commit or any getter that reads _band or _section.
 */
public abstract class AbstractBuilderHeaderFooterDialogFormBean extends AbstractEditDialogFormBean
{
    /**
     * Banner sentinel meaning no banner image. commit compares against it ignoring case and passes
     * null to the band instead. The dynamic-text selection also starts with this value.
     */
    private static final String NO_BANNER = "None"
    ;

    /**
     * Content-type value for an empty slot. Any content type that is neither this nor TEXT is
     * treated as an image path.
     */
    public static String NONE = "OPTION_NONE"
    ;

    /**
     * Content-type value for a rich-text slot.
     */
    public static String TEXT = "OPTION_TEXT"
    ;

    /**
     * Index of the left slot in every per-slot array; MIDDLE and RIGHT follow as 1 and 2.
     */
    public static int LEFT = 0
    ;

    public static int MIDDLE = 1
    ;

    public static int RIGHT = 2
    ;

    /**
     * Banner choices from the report builder, filled on first use and then cached for the bean's
     * life.
     */
    private Collection _bannerImages = null
    ;

    /**
     * Dynamic-text label/value pairs, loaded once from resources by getDynamicTextLabelValues.
     */
    private Collection<LabelValueBean> _dynamicTexts = null
    ;

    /**
     * Cache for the options built on the first call to getContentOptions.
     */
    private Collection _contentOptions = null
    ;

    private ReportBuilderFormBean _reportBuilder = null
    ;

    private CitationRepeatingBand _band = null
    ;

    /**
     * Selected banner image path, or NO_BANNER. initialize overwrites it with the band's value.
     */
    private String _bannerValue = NO_BANNER
    ;

    private String _dynamicTextValue = NO_BANNER
    ;

    /**
     * Banner alignment. The setter forces it to left, center or right, but initialize copies the
     * band's value unchecked.
     */
    private String _bannerImageAlignment = null
    ;

    /**
     * Divider flag held as the string "true" or "false". In commit, any value other than "false"
     * (ignoring case) is kept and passed on.
     */
    private String _divider = Boolean.FALSE.toString()
    ;

    /**
     * Background color read from style property 2 during initialize.
     */
    protected String _containerBackgroundColor;

    /**
     * Thumbnail URL for the banner. It is empty when there is no image or the lookup fails.
     */
    private String _browserUrlForSelectedImageThumbnail = null
    ;

    private String _browserUrlForLeftImage = null
    ;

    private String _browserUrlForMiddleImage = null
    ;

    private String _browserUrlForRightImage = null
    ;

    /**
     * Link submitted for the left image. commit copies it into _imageLink only when the left slot
     * holds an image and this value is not blank.
     */
    private String _leftImageLink = null
    ;

    private String _middleImageLink = null
    ;

    private String _rightImageLink = null
    ;

    /**
     * Submitted tooltip, copied into _toolTip4Image under the same condition as the matching link.
     */
    private String _leftImageTooltip = null
    ;

    private String _middleImageTooltip = null
    ;

    private String _rightImageTooltip = null
    ;

    /**
     * Submitted same-window choice, moved into _useCurrentWindow4Image by commit under the same
     * condition as the matching link.
     */
    private boolean _leftImageUseCurrentWindow = false
    ;

    private boolean _middleImageUseCurrentWindow = false
    ;

    private boolean _rightImageUseCurrentWindow = false
    ;

    /**
     * Per-slot flag that is true when the image action's show value is "replace".
     */
    protected boolean[] _useCurrentWindow4Image = new boolean[3]
    ;

    /**
     * Per-slot text HTML, in client or server dynamic-item form depending on whether initialize or
     * commit last converted it.
     */
    protected String[] _textValue = new String[3]
    ;

    /**
     * Per-slot image link, either loaded from the band or set by commit.
     */
    protected String[] _imageLink = new String[3]
    ;

    protected String[] _toolTip4Image = new String[3]
    ;

    /**
     * Per-slot content type: NONE, TEXT or an image path.
     */
    protected String[] _contentType = new String[3]
    ;

    /**
     * Per-slot width strings; reset sets them to 0, 100 and 0.
     */
    protected String[] _contentWidth = new String[3]
    ;

    protected String[] _contentImageAlignment = new String[3]
    ;

    /**
     * Read once at construction. When false, text passes through DynamicItemManager conversion on
     * initialize and commit.
     */
    private boolean _useLegacyDynamicItems = TextUtil.useLegacyDynamicItems();

    /**
     * True for any value other than the exact strings NONE and TEXT, so null or blank also counts
     * as an image. createBrowserUrl rejects blanks before calling this.
     */
    private boolean isImage(final String value)
    {
        return !NONE.equals(value) && !TEXT.equals(value)
        ;
    }

    /**
     * Returns the value only if it is exactly "left", "center" or "right". Anything else,
     * including null or "Left", becomes "center".
     */
    private String validatedImageAlignment(String imageAlignment)
    {
        if (!"left".equals(imageAlignment)
                && !"center".equals(imageAlignment)
                && !"right".equals(imageAlignment))
        {
            return "center";
        }

        return imageAlignment;
    }

    protected abstract CitationRepeatingBand getBand(CitationSection section)
    ;

    /**
     * Style whose property 2 supplies the container background color.
     */
    protected abstract Style getEffectiveStyle()
    ;

    /**
     * Also drives the font name choices offered by getFontNameArray.
     */
    protected abstract CitationStyle getDefaultTextStyle(CitationSection section)
    ;
    

    /**
     * Loads the band into the bean. Throws IllegalStateException when the section or report
     * builder is null.
     */
    public void initialize( CitationSection section, ReportBuilderFormBean reportBuilder,
                            SessionScopeManager sessionScopeManager )
    {
        if (null == section || null == reportBuilder)
        {
            throw new IllegalStateException()
            ;
        }
        
        _section = section;

        _reportBuilder = reportBuilder;

        _band = getBand(_section);

        _bannerImageAlignment = _band.getBannerAlignment()
        ;

        _bannerValue = _band.getBannerValue()
        ;

        Style effectiveStyle = getEffectiveStyle();

        // property 2 is the background color
        _containerBackgroundColor = effectiveStyle.getProperty( (short) 2)
        ;

        // The inherited text settings are set up from the section's default text style before the
        // slots are read.
        final CitationStyle defaultStyle = getDefaultTextStyle(_section);
        initializeText( defaultStyle)
        ;

        // Becomes true once any slot has a type other than NONE. A null type also counts, since
        // NONE.equals(null) is false.
        boolean haveSomething = false;

        for (int i = 0// 3 header/footer items !
        ; i < 3
        ; i++)
        {
            // Empty band text, or an empty html/body pair, is replaced with a default styled
            // paragraph, so every slot starts with editable HTML.
            _textValue[i] = checkReplaceWithDefaultHtml( _band.getTextAsHtml(i))
            ;

            // Link, tooltip and window choice come from the image's action. Slots whose object is
            // not an Image keep whatever the arrays already held.
            if (_band.getObject(i) instanceof Image)
            {
            	AbstractAction theAction = (((Image) _band.getObject(i)).getAction()); 
            	if (theAction != null)
            	{
	            	// Both action kinds supply a link, but only a URLAction sets the window flag.
	            	if (theAction instanceof ReportLinkAction)
	            	{	            		
	            		this._imageLink[i] = ((ReportLinkAction)theAction).getURL().getValue();
	            	}
	            	else if (theAction instanceof URLAction)
	            	{
	            		this._imageLink[i] = ((URLAction)theAction).getURL().getValue();
	            		this._useCurrentWindow4Image[i] = "replace".equals(((Image) _band.getObject(i)).getAction().getShow());
	            	}
	            	
	            	// Any non-null action supplies the tooltip, whatever its kind.
	            	this._toolTip4Image[i] = (((Image) _band.getObject(i)).getAction().getLabel());            		
            	}
            }

            _contentWidth[i] = _band.getWidth(i)
            ;

            _contentType[i] = _band.getType(i)
            ;

            _contentImageAlignment[i] = _band.getAlignment(i)
            ;

            //
            // if something, then we have a defined content set
            //
            if (!NONE.equals(_contentType[i]))
            {
                haveSomething = true
                ;
            }
        }

        if (!haveSomething)
        {
            //
            // if nothing, we want to default to text widget
            // selected
            //
            _contentType[1] = TEXT
            ;
        }
        
        // Converts all three slots, text or not, to the client editor form. commit converts back
        // only the TEXT slots.
        if (!_useLegacyDynamicItems)
        {    
            this.convertLegacyDynamicItemsToClient();
        }    

        // Any non-null divider object on the band maps to "true".
        _divider = null == _band.getDivider() ? Boolean.FALSE.toString() : Boolean.TRUE.toString()
        ;
        
        // Create thumbnail URLs for the banner and the content images
        setBrowserUrlForSelectedImageThumbnail( createBrowserUrl( _bannerValue, sessionScopeManager))
        ;
        
        // Each thumbnail is built from the slot's content type, which is the image path for image
        // slots. Text and empty slots get "".
        setBrowserUrlForLeftImage( createBrowserUrl( _contentType[LEFT], sessionScopeManager))
        ;

        setBrowserUrlForMiddleImage( createBrowserUrl( _contentType[MIDDLE], sessionScopeManager))
        ;

        setBrowserUrlForRightImage( createBrowserUrl( _contentType[RIGHT], sessionScopeManager))
        ;
    }
    
    
    /**
     * Returns the browser thumbnail URL for an image path. It returns "" when the path is blank,
     * is NONE or TEXT, yields no URL, or throws any exception. For example, "OPTION_TEXT" returns
     * "" without touching the repository.
     */
    private String createBrowserUrl( String targetImagePathFromToolbox, SessionScopeManager sessionScopeManager)
    {
    	if (CommonUtils.isEmptyOrWhiteSpace( targetImagePathFromToolbox) )
    	{
    		return "";
    	}   
    	
    	if (!isImage(targetImagePathFromToolbox))
    	{
    		return "";                    		
    	}

    	try
    	{
    		// Parsing the path as a repository URL may throw; the catch below turns that into "".
    		CitationUrl targetImageCitUrl = new CitationUrl(targetImagePathFromToolbox);
    		
			ImageHelper imageHelper = new ImageHelper( sessionScopeManager)
    		;

			String browserUrlForTargetImage = imageHelper.getThumbnailUrlForBrowser( targetImageCitUrl)
    		;
			if (browserUrlForTargetImage == null || CommonUtils.isEmptyOrWhiteSpace( browserUrlForTargetImage))
    		{
				return "";
    		}
    		return browserUrlForTargetImage;
    	}
    	catch ( Exception e)
    	{
    		return "";
    	}
    }

    /**
     * Writes the edited state back to the band. Each _contentType entry must be non-null here, or
     * equalsIgnoreCase throws NullPointerException.
     */
    public void commit()
    {
        // first get image link values if applicable
        if (!(this._contentType[AbstractBuilderHeaderFooterDialogFormBean.LEFT]).equalsIgnoreCase(AbstractBuilderHeaderFooterDialogFormBean.NONE) &&
            !(this._contentType[AbstractBuilderHeaderFooterDialogFormBean.LEFT]).equalsIgnoreCase(AbstractBuilderHeaderFooterDialogFormBean.TEXT) &&
            !CommonUtils.isEmptyOrWhiteSpace(_leftImageLink))
        {
            // The tooltip and window flag are copied only together with a non-blank link. With a
            // blank link, the values loaded in initialize stay in the arrays.
            this._imageLink[AbstractBuilderHeaderFooterDialogFormBean.LEFT] = this.prependHttpTest(this._leftImageLink);
            this._toolTip4Image[AbstractBuilderHeaderFooterDialogFormBean.LEFT] = this._leftImageTooltip;
            this._useCurrentWindow4Image[AbstractBuilderHeaderFooterDialogFormBean.LEFT] = this._leftImageUseCurrentWindow;
        }

        if (!(this._contentType[AbstractBuilderHeaderFooterDialogFormBean.MIDDLE]).equalsIgnoreCase(AbstractBuilderHeaderFooterDialogFormBean.NONE) &&
            !(this._contentType[AbstractBuilderHeaderFooterDialogFormBean.MIDDLE]).equalsIgnoreCase(AbstractBuilderHeaderFooterDialogFormBean.TEXT) &&
            !CommonUtils.isEmptyOrWhiteSpace(_middleImageLink))
        {
            this._imageLink[AbstractBuilderHeaderFooterDialogFormBean.MIDDLE] = this.prependHttpTest(this._middleImageLink);
            this._toolTip4Image[AbstractBuilderHeaderFooterDialogFormBean.MIDDLE] = this._middleImageTooltip;
            this._useCurrentWindow4Image[AbstractBuilderHeaderFooterDialogFormBean.MIDDLE] = this._middleImageUseCurrentWindow;
        }

        if (!(this._contentType[AbstractBuilderHeaderFooterDialogFormBean.RIGHT]).equalsIgnoreCase(AbstractBuilderHeaderFooterDialogFormBean.NONE) &&
            !(this._contentType[AbstractBuilderHeaderFooterDialogFormBean.RIGHT]).equalsIgnoreCase(AbstractBuilderHeaderFooterDialogFormBean.TEXT) &&
            !CommonUtils.isEmptyOrWhiteSpace(_rightImageLink))
        {
            this._imageLink[AbstractBuilderHeaderFooterDialogFormBean.RIGHT] = this.prependHttpTest(this._rightImageLink);
            this._toolTip4Image[AbstractBuilderHeaderFooterDialogFormBean.RIGHT] = this._rightImageTooltip;
            this._useCurrentWindow4Image[AbstractBuilderHeaderFooterDialogFormBean.RIGHT] = this._rightImageUseCurrentWindow;
        }

        // Runs after the link steps and before update, so the band receives server-form text.
        if (!_useLegacyDynamicItems)
        {
            convertClientDynamicItemsToLegacy();
        }

        // NO_BANNER in any letter case becomes null, which the band receives as no banner.
        final String banner = NO_BANNER.equalsIgnoreCase(_bannerValue) ? null : this._bannerValue
        ;
        
        // For example, "FALSE" becomes null, while "true" is passed on unchanged.
        final String divider = Boolean.FALSE.toString().equalsIgnoreCase(_divider) ? null : this._divider
        ;
        
        // Alignment is set on its own, before update writes the remaining banner and slot values.
        _band.setBannerAlignment(_bannerImageAlignment);

        this._band.update(  banner, _textValue, this._imageLink, this._toolTip4Image, _contentType, _contentWidth
                            , _contentImageAlignment, divider, this._useCurrentWindow4Image
                         )
        ;
    }

    /**
     * Reports the mode fixed at construction by TextUtil.useLegacyDynamicItems.
     */
    public boolean getUseLegacyDynamicItems()
    {
        return this._useLegacyDynamicItems;
    }
    
    /**
     * Converts only TEXT slots, compared ignoring case. Image and empty slots keep their text as
     * it is.
     */
    private void convertClientDynamicItemsToLegacy()
    {
        if (this._contentType[LEFT].equalsIgnoreCase(TEXT))
        {
            final String legacyHtml = convertDynamicItemToLegacy(this._textValue[LEFT]); 
            this._textValue[LEFT] = legacyHtml;
        }
        if (this._contentType[MIDDLE].equalsIgnoreCase(TEXT))
        {
            final String legacyHtml = convertDynamicItemToLegacy(this._textValue[MIDDLE]); 
            this._textValue[MIDDLE] = legacyHtml;
        }
        if (this._contentType[RIGHT].equalsIgnoreCase(TEXT))
        {
            final String legacyHtml = convertDynamicItemToLegacy(this._textValue[RIGHT]); 
            this._textValue[RIGHT] = legacyHtml;
        }
    }  
    
    /**
     * Builds a fresh DynamicItemManager for each call and hands it this bean before converting
     * client HTML to server HTML.
     */
    private String convertDynamicItemToLegacy(final String clientTextValue)
    {
        final DynamicItemManager dynamicItemManager = new DynamicItemManager();
        dynamicItemManager.setEditDialogFormBean(this);
        dynamicItemManager.setClientHtml(clientTextValue);
        dynamicItemManager.convertClientToServer();
        
        return dynamicItemManager.getServerHtml();
    }
        
    /**
     * Converts every slot regardless of its type, replacing each text with its client form.
     */
    private void convertLegacyDynamicItemsToClient()
    {
        String val = convertDynamicItemToClient(this._textValue[LEFT]);
        this._textValue[LEFT] = val;
        
        val = convertDynamicItemToClient(this._textValue[MIDDLE]);
        this._textValue[MIDDLE] = val;
        
        val = convertDynamicItemToClient(this._textValue[RIGHT]);
        this._textValue[RIGHT] = val;
    }
    
    /**
     * Unlike the reverse direction, this conversion receives no bean reference, only the server
     * HTML.
     */
    private String convertDynamicItemToClient(final String serverTextValue)
    {
        final DynamicItemManager dynamicItemManager = new DynamicItemManager();
        dynamicItemManager.setServerHtml(serverTextValue);
        dynamicItemManager.convertServerToClient();
        
        return dynamicItemManager.getClientHtml();
    }
            

    public String prependHttpTest(String webUrlAsStr)
    {
        if (this.isWebUrl(webUrlAsStr))
        {
            // see if the URL does NOT start with (either "http://" or "https://" or "file://" or "ftp://")
            if ((!webUrlAsStr.startsWith("http://")) 
                && (!webUrlAsStr.startsWith("https://"))
                && (!webUrlAsStr.startsWith("file://"))
                && (!webUrlAsStr.startsWith("ftp://")))
            {
                // must prefix with "http://"
                webUrlAsStr = "http://" + webUrlAsStr;
            }
        }

        return webUrlAsStr;
    }

    // -------------------------------------------------------------------
    // Banner Image Condition Methods and Fields
    // -------------------------------------------------------------------

    public String getBannerImage()
    {
        // This property maps to _bannerValue, which holds an image path or NO_BANNER.
        return this._bannerValue
        ;
    }

    
    public void setBannerImage( String value)
    {
         _bannerValue = value;
    }

    
    public String getDynamicText()
    {
        return this._dynamicTextValue
        ;
    }

    
    public void setDynamicText( String value)
    {
        _dynamicTextValue = value
        ;
    }

    
    public String getText()
    {
        return null;
    }

    
    public void setText( String value)
    {
    }

    
    public String getBannerImageAlignment()
    {
        return _bannerImageAlignment;
    }

    
    public void setBannerImageAlignment( final String value )
    {
        this._bannerImageAlignment = validatedImageAlignment(value);
    }

    
    public String getDivider()
    {
        return this._divider
        ;
    }

    
    public void setDivider( String value)
    {
        _divider = value
        ;
    }

    
    // -------------------------------------------------------------------
    // Banner Image Selectable Items Methods and Fields
    // -------------------------------------------------------------------

    public Collection getBannerImages()
    {
        // Built once from the report builder's banner image URLs. If called before initialize, the
        // report builder is null, and the empty list cached then is also returned on later calls.
        if (null == _bannerImages)
        {
            _bannerImages = new ArrayList();
            
            if( this._reportBuilder != null)
            {
            	org.apache.struts.util.LabelValueBean[] images = this._reportBuilder.getBannerImageURLs(); 
            	Collections.addAll(_bannerImages, images);
            }
            
            
        }

        return _bannerImages;
    }

    // -------------------------------------------------------------------
    // Content Selectable Items Methods and Fields
    // -------------------------------------------------------------------

    public Collection getContentOptions()
    {
        // Options are built once, in the thread's L10N locale at the first call. NONE comes first,
        // then TEXT, then one entry per banner image whose value is the image path, so an image
        // slot's content type is that path.
        if (null == _contentOptions)
        {
            L10N resourceBundle = L10N.getThreadL10N();
            _contentOptions = new ArrayList();

            // Add <none> option item first.
            LabelValueBean optionNone = new LabelValueBean();

            optionNone.setLabel( resourceBundle.getString( "builder.headerfooter.content.type.none.txt"));
            optionNone.setValue( NONE);
            _contentOptions.add( optionNone)
            ;

            // Add <Text Widget> option item next.
            LabelValueBean optionText = new LabelValueBean();
            optionText.setLabel( resourceBundle.getString( "builder.headerfooter.content.type.text.txt"));
            optionText.setValue( TEXT);
            _contentOptions.add( optionText)
            ;

            // Add all image options last.
            ArrayList bannerImages = (ArrayList) this.getBannerImages();


            // getBannerImages always creates an ArrayList, so the cast above holds. Each item is a
            // Struts LabelValueBean.
            for (Object bannerImageItem: bannerImages)
            {
                org.apache.struts.util.LabelValueBean bannerImage = (org.apache.struts.util.LabelValueBean) bannerImageItem;

                LabelValueBean optionImage = new LabelValueBean();
                
                // The label is the image's own label inserted into a localized format string.
                String label = resourceBundle.processFormat( "builder.headerfooter.content.type.image.fmt.txt", bannerImage.getLabel())
                ;
                optionImage.setLabel( label)
                ;
                optionImage.setValue( bannerImage.getValue())
                ;
                _contentOptions.add(optionImage);
            }
        }

        return this._contentOptions;
    }


    /**
     * The content option properties read and write _contentType directly, and the setters do not
     * validate the value.
     */
    public String getLeftContentOption()
    {
        return _contentType[LEFT];        
    }


    public void setLeftContentOption( String value)
    {
        _contentType[LEFT] = value;
    }

    public String getMiddleContentOption()
    {
        return _contentType[MIDDLE]; 
    }


    public void setMiddleContentOption( String value)
    {
        _contentType[MIDDLE] = value;
    }


    public String getRightContentOption()
    {
        return _contentType[RIGHT];
    }


    public void setRightContentOption( String value)
    {
        _contentType[RIGHT] = value;
    }


    /**
     * Width properties hold the strings as given, without parsing them.
     */
    public String getLeftWidth()
    {
        return _contentWidth[LEFT];
    }


    public void setLeftWidth( String value)
    {
        _contentWidth[LEFT] = value;
    }


    public String getMiddleWidth()
    {
        return _contentWidth[MIDDLE];
    }


    public void setMiddleWidth( String value)
    {
        _contentWidth[MIDDLE] = value;
    }


    public String getRightWidth()
    {
        return _contentWidth[RIGHT];
    }


    public void setRightWidth( String value)
    {
        _contentWidth[RIGHT] = value;
    }


    /**
     * Return the alignment of the left image within the item's width.
     *
     * @return String The alignment: "left", "center" or "right".
     */
    public String getLeftImageAlignment()
    {
        return _contentImageAlignment[LEFT];
    }

    /**
     * Sets the alignment of the left image within the item's width.
     * Accepted values are "left", "center" and "right"; any other
     * value is replaced by "center".
     *
     * @param value The new alignment for the image.
     */
    public void setLeftImageAlignment( String value)
    {
        _contentImageAlignment[LEFT] = validatedImageAlignment(value);
    }

    /**
     * Return the alignment of the middle image within the item's width.
     *
     * @return String The alignment: "left", "center" or "right".
     */
    public String getMiddleImageAlignment()
    {
        return _contentImageAlignment[MIDDLE];
    }

    /**
     * Sets the alignment of the middle image within the item's width.
     * Accepted values are "left", "center" and "right"; any other
     * value is replaced by "center".
     *
     * @param value The new alignment for the image.
     */

    public void setMiddleImageAlignment( String value)
    {
        _contentImageAlignment[MIDDLE] = validatedImageAlignment(value);
    }
    
    /**
     * The right slot follows the same rule as the others: values other than left, center or right
     * are stored as center.
     */
    public String getRightImageAlignment()
    {
        return _contentImageAlignment[RIGHT];
    }

    public void setRightImageAlignment( String value)
    {
        _contentImageAlignment[RIGHT] = validatedImageAlignment(value);
    }
    
    /**
     * Returns a default when the value is null, empty or exactly an empty html/body pair (case
     * ignored). The default is a body styled with getDefaultStyleValue holding one zero-margin
     * non-breaking-space paragraph. A body with whitespace or attributes is returned unchanged.
     */
    public String checkReplaceWithDefaultHtml(String value)
    {
        String newValue = value;                        
        if (value == null || value.length() < 1 || 0 == value.compareToIgnoreCase("<html><body></body></html>"))
        {
            
            StringBuilder sb = new StringBuilder("<html><body style=\"");
            sb.append(this.getDefaultStyleValue());
            sb.append("\">").append("<P style=\"margin:0px;\">&nbsp;</P>").append("</body></html>");
            newValue = sb.toString();
        }
        return newValue;
    }

    /**
     * The getters apply the same default, so an empty slot still renders an editable paragraph,
     * while the setters store the raw value.
     */
    public String getLeftHtml()
    {
        return checkReplaceWithDefaultHtml(_textValue[LEFT]);
    }

    public String getLeftEncodedHtml()
    {
        return CommonUtils.htmlEncode( getLeftHtml());
    }

    public void setLeftHtml(String value)
    {
        _textValue[LEFT] = value;
    }

    public String getMiddleHtml()
    {
        return checkReplaceWithDefaultHtml(_textValue[MIDDLE]);
    }

    public String getMiddleEncodedHtml()
    {
        return CommonUtils.htmlEncode( getMiddleHtml());
    }

    public void setMiddleHtml(String value)
    {
        _textValue[MIDDLE] = value;
    }

    public String getRightHtml()
    {
        return checkReplaceWithDefaultHtml(_textValue[RIGHT]);
    }

    public String getRightEncodedHtml()
    {
        return CommonUtils.htmlEncode( getRightHtml());
    }

    public void setRightHtml(String value)
    {
        _textValue[RIGHT] = value;
    }


    public Collection getDynamicTexts()
    {
        return getDynamicTextLabelValues();
    }

    /**
     * Caches the list per bean, so the resource scan runs only on the first call.
     */
    private Collection getDynamicTextLabelValues()
    {
        if (null == _dynamicTexts)
        {
            _dynamicTexts = fillDynamicTextLabelValue();
        }

        return _dynamicTexts;
    }

    /**
     * Reads dynamic.text.label0.txt, dynamic.text.label1.txt and so on until the first undefined
     * key, so a gap in the numbering ends the list. Each value splits at its first "|": "a|b|c"
     * gives label "a" and value "b|c", and "a|" gives an empty value. A new list is returned on
     * every call.
     */
    static List<LabelValueBean> fillDynamicTextLabelValue()
    {
        List<LabelValueBean> list = new ArrayList<>();
        L10N resourceBundle = L10N.getThreadL10N();
        for (int i = 0 ; ; i++)
        {
            String key = new StringBuilder().append("dynamic.text.label").append(i).append(".txt")
                    .toString();

            if (!resourceBundle.isDefined(key))
            {
                break;
            }

            String property = resourceBundle.getString(key);

            int loc = property.indexOf("|");

            // entries without a "label|value" separator are skipped
            if (-1 == loc || loc == property.length())
            {
                continue;
            }

            String label = property.substring(0, loc);

            String value = property.substring(loc + 1);

            list.add(new LabelValueBean( label, value));
        }

        return list;
    }


    /**
     * Restores slot defaults: all types NONE, widths 0/100/0 with the middle slot at full width,
     * no text and window flags false. Image links, tooltips, alignments and the pending per-slot
     * link fields are not cleared.
     */
    @Override
    public void reset()
    {
        this._bannerValue = NO_BANNER
        ;

        for (int i = 0
        ; i < 3
        ; i++)
        {
            this._textValue[i] = null
            ;

            this._contentType[i] = NONE
            ;

            this._contentWidth[i] = "0"
            ;
            
            this._useCurrentWindow4Image[i] = false
            ;
        }

        this._contentWidth[MIDDLE] = "100"
        ;

        this._dynamicTextValue = NO_BANNER
        ;

        this._bannerImageAlignment = null
        ;

        this._divider = Boolean.FALSE.toString()
        ;

        // Also clears the inherited prompt and measure selections.
        this._prompt = null
        ;

        this._prompts = null
        ;

        this._measure = null
        ;

        this._measures = null
        ;
    }

    // ----------------------------------------------------------------
    // SECTION OF FIELDS AND METHODS NEEDED FOR THE FONT SELECTOR BEAN
    // ----------------------------------------------------------------

    public ItemInterface[] getFontNameArray( PageContext pageContext)
    {
        // Uses the section set by initialize. The built items are also kept in _fontNameNodeArray.
        final CitationStyle defaultTextStyle = getDefaultTextStyle(_section)
        ;
        
        final String styleFontNames = defaultTextStyle.getFontName();

        _fontNameNodeArray = ViewUtils.getFontNameItems( pageContext.getRequest(), styleFontNames, _textFontName, false);
        
        return _fontNameNodeArray
        ;
    }


    /**
     * Getter of the property <tt>_browserUrlForSelectedImageThumbnail</tt>
     * Property describing the Uri to display the thumbnail for selected image in tool box
     * @return  Returns the thumbnailUrl.
     * 
     */
    public String getBrowserUrlForSelectedImageThumbnail()
    {
        return _browserUrlForSelectedImageThumbnail;
    }

    /**
     * Setter of the property <tt>_browserUrlForSelectedImageThumbnail</tt>
     * Property describing the Uri to display the thumbnail for selected image in tool box
     * @param thumbnailUrl  The thumbnailUrl to set.
     * 
     */
    public void setBrowserUrlForSelectedImageThumbnail( String thumbnailUrl)
    {
        this._browserUrlForSelectedImageThumbnail = thumbnailUrl;
    }

    /**
     * Getter of the property <tt>_browserUrlForLeftImage</tt>
     * Property describing the Uri to display the thumbnail for selected image in left toolbox
     * @return  Returns the thumbnailUrl.
     * 
     */
    public String getBrowserUrlForLeftImage()
    {
        return _browserUrlForLeftImage;
    }

    /**
     * Getter of the property <tt>_browserUrlForMiddleImage</tt>
     * Property describing the Uri to display the thumbnail for selected image in middle toolbox
     * @return  Returns the thumbnailUrl.
     * 
     */
    public String getBrowserUrlForMiddleImage()
    {
        return _browserUrlForMiddleImage;
    }
    
    /**
     * Getter of the property <tt>_browserUrlForRightImage</tt>
     * Property describing the Uri to display the thumbnail for selected image in right toolbox
     * @return  Returns the thumbnailUrl.
     * 
     */
    public String getBrowserUrlForRightImage()
    {
        return _browserUrlForRightImage;
    }

    /**
     * Setter of the property <tt>_browserUrlForLeftImage</tt>
     * Property describing the Uri to display the thumbnail for selected image in toolbox for the
     * left content section
     * @param thumbnailUrl  The thumbnailUrl to set.
     * 
     */
    public void setBrowserUrlForLeftImage( String thumbnailUrl)
    {
        this._browserUrlForLeftImage = thumbnailUrl;
    }

    /**
     * Setter of the property <tt>_browserUrlForMiddleImage</tt>
     * Property describing the Uri to display the thumbnail for selected image in toolbox for the
     * middle content section
     * @param thumbnailUrl  The thumbnailUrl to set.
     * 
     */
    public void setBrowserUrlForMiddleImage( String thumbnailUrl)
    {
        this._browserUrlForMiddleImage = thumbnailUrl;
    }

    /**
     * Setter of the property <tt>_browserUrlForRightImage</tt>
     * Property describing the Uri to display the thumbnail for selected image in toolbox for the
     * right content section
     * @param thumbnailUrl  The thumbnailUrl to set.
     * 
     */
    public void setBrowserUrlForRightImage( String thumbnailUrl)
    {
        this._browserUrlForRightImage = thumbnailUrl;
    }


    /**
     * Reads the link held in _imageLink, not the value given to setLeftImageLink, so a submitted
     * link is returned only after commit.
     */
    public String getLeftImageLink()
    {
    	// only image content has a link
    	if ((this._contentType[LEFT]).equalsIgnoreCase(NONE)
    		|| (this._contentType[LEFT]).equalsIgnoreCase(TEXT))
    	{
    		return null;
    	}
    	return this._imageLink[LEFT];
    }

    public String getMiddleImageLink()
    {
    	// only image content has a link
    	if ((this._contentType[MIDDLE]).equalsIgnoreCase(NONE)
    		|| (this._contentType[MIDDLE]).equalsIgnoreCase(TEXT))
    	{
    		return null;
    	}
    	return this._imageLink[MIDDLE];
    }

    public String getRightImageLink()
    {
    	// only image content has a link
    	if ((this._contentType[RIGHT]).equalsIgnoreCase(NONE)
    		|| (this._contentType[RIGHT]).equalsIgnoreCase(TEXT))
    	{
    		return null;
    	}
    	return this._imageLink[RIGHT];
    }

    /**
     * Stores the pending link. commit prefixes it through prependHttpTest and moves it into
     * _imageLink.
     */
    public void setLeftImageLink(String leftImageLink)
    {
        this._leftImageLink = leftImageLink;
    }

    public void setMiddleImageLink(String middleImageLink)
    {
        this._middleImageLink = middleImageLink;
    }

    public void setRightImageLink(String rightImageLink)
    {
        this._rightImageLink = rightImageLink;
    }

    /**
     * The tooltip getters read _toolTip4Image, which commit fills from the pending tooltip fields.
     */
    public String getLeftImageTooltip()
    {
    	return this._toolTip4Image[LEFT];
    }

    public String getMiddleImageTooltip()
    {
    	return this._toolTip4Image[MIDDLE];
    }

    public String getRightImageTooltip()
    {
    	return this._toolTip4Image[RIGHT];
    }

    public void setLeftImageTooltip(String leftImageTooltip)
    {
        this._leftImageTooltip = leftImageTooltip;
    }

    public void setMiddleImageTooltip(String middleImageTooltip)
    {
        this._middleImageTooltip = middleImageTooltip;
    }

    public void setRightImageTooltip(String rightImageTooltip)
    {
        this._rightImageTooltip = rightImageTooltip;
    }

    /**
     * The window-flag getters likewise read the per-slot array, not the pending setter fields.
     */
    public boolean getLeftImageUseCurrentWindow()
    {
    	return this._useCurrentWindow4Image[LEFT];
    }

    public boolean getMiddleImageUseCurrentWindow()
    {
    	return this._useCurrentWindow4Image[MIDDLE];
    }

    public boolean getRightImageUseCurrentWindow()
    {
    	return this._useCurrentWindow4Image[RIGHT];
    }
    
    public void setLeftImageUseCurrentWindow(boolean leftImageUseCurrentWindow)
    {
        this._leftImageUseCurrentWindow = leftImageUseCurrentWindow;
    }

    
    public void setMiddleImageUseCurrentWindow(boolean middleImageUseCurrentWindow)
    {
        this._middleImageUseCurrentWindow  = middleImageUseCurrentWindow;
    }

    
    public void setRightImageUseCurrentWindow(boolean rightImageUseCurrentWindow)
    {
        this._rightImageUseCurrentWindow  = rightImageUseCurrentWindow;
    }

    /**
     * Returns true exactly when the CitationUrl constructor rejects the link with
     * CitationRepositoryException, and false when the link parses as a repository URL. Other
     * exceptions from the constructor propagate.
     */
    public boolean isWebUrl(String link)
    {
        try
        {
            new CitationUrl(link);

            return false;
        }
        catch(CitationRepositoryException cre)
        {
            return true;
        }
    }
    

}
