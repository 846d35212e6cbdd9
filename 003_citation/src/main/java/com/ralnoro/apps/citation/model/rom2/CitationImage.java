/*
 * Wraps a report Image element as a visual element inside a section. It stores and checks the
 * image source, alternate text, scale type, alignment and an attached action on the Image, raising
 * STRUCTURE_CHANGE or STYLE_CHANGE only when a stored value actually changes. The image has no
 * data, so the data-related overrides do nothing or return null, and isComplete returns true. A
 * static helper decodes an image stream and writes a 100-pixel square JPEG thumbnail with the
 * scaled picture centred on white.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.GriddedConstraint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

public class
CitationImage extends
	CitationVisualElement
{
	/**
	 * Edge length, in pixels, of the square thumbnail; the source's longer side is scaled to this.
	 */
	private static final int _THUMBNAIL_SIZE = 100;
	
	CitationImage(CitationSection section)
	{
		super(section);
		String	alignment = section.getAlignment();
		ConstraintElement constraint =
			newAlignmentConstraint(1,
								   1,
							       1,
								   1,
								   alignment); 
	    
		Image romImage = newImageElement(constraint, null);
		setROMElement(romImage);
		// Runs after setROMElement because setAlignment reads the Image through getImage. The
		// section's alignment is applied both to the constraint and through setAlignment.
		setAlignment(alignment);
	}
	
	CitationImage(Image romImage, CitationSection parentSection)
	{
		super(parentSection);
		setROMElement(romImage);
		// Only a GriddedConstraint is taken as grid placement. Other constraint types stay on the
		// Image untouched.
		ConstraintElement constraint = romImage.getConstraint();
		if ( constraint instanceof GriddedConstraint )
			setGriddedConstraint((GriddedConstraint)constraint);
	}
	
	@Override
	public boolean
	isVisible(DataItemBean dataItemBean)
	{
		// An image shows no data items, so this returns false for every item.
		return false;
	}
	
	public static Image
	newImageElement(ConstraintElement constraint, String stylename)
	{
		Image result = new Image();
		result.setConstraint(constraint);
		if ( null != stylename )
			result.setStyleName(stylename);
		
		return result;
	}
	
	public Image
	getImage()
	{
		return (Image)getROMElement(); 
	}
	
	@Override
	public boolean
	isComplete()
	{
		return true;
	}

	@Override
	public 
	AbstractDataSelectionModel newDataModel(BusinessModel bm)
		throws CitationReportException
	{
		return null;
	}

	@Override
	protected void
	removeExceptionHighlighting()
		throws CitationReportException
	{
		return;
	}

	@Override
	public void
	removeOrphanedInformation()
		throws CitationReportException
	{
		return;
	}

	@Override
	public void
	hideGroupBreakItems()
		throws CitationReportException
	{
		return;
	}

	@Override
	protected void
	synchronize(DataSelection dataSelection)
		throws CitationReportException
	{
		return;
	}

	@Override
	protected void
	unsynchronize(DataSelection dataSelection)
		throws CitationReportException
	{
		return;
	}
	
	public void
	setImageUrl(CitationUrl imageUrl)
		throws CitationReportException
	{
		Image image = getImage();
		String	oldValue = image.getFile();
		// The stored file is the CitationUrl's toString form, and it is not validated the way the
		// String overload validates its input.
		image.setFile(imageUrl.toString());
		// The comparison runs after the value is stored, so setting the same URL again raises no
		// hint.
		if ( !CommonUtils.equalsConsiderNull(oldValue, image.getFile()) )
			noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}
	
	public void
	setImageUrl(URL imageUrl)
		throws CitationReportException
	{
		Image image = getImage();
		String	oldValue = image.getFile();
		image.setFile(imageUrl.toString());
		if ( !CommonUtils.equalsConsiderNull(oldValue, image.getFile()) )
			noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}
	
	public void
	setImageUrl(String imageUrl)
		throws CitationReportException
	{
		/*
		 * The imageURL can be either a repository image OR a Web Image. Check
		 * which type the URL is for and throw an exception for INVALID urls
		 */
		if (!isRepositoryImage(imageUrl) && !isWebImage(imageUrl))
		{
			throw new CitationReportException(
					"The location of the specified image is not valid. "
					+ "Either a fully qualified SBIP URL must be specified "
					+ "or a valid web URL must be specified");
		}
		
		Image image = getImage();
		String	oldValue = image.getFile();
		image.setFile(imageUrl);
		if ( !CommonUtils.equalsConsiderNull(oldValue, image.getFile()) )
			noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}
	
	public String
	getImageUrl()
	{
		return getImage().getFile();
	}
	
	/**
	 * Get the image thumbnail
	 */	
	public String getImageThumbnail(SessionScopeManager ssm)
		throws CitationRepositoryException, CitationReportException
	{  		
			// The stored file must parse as a CitationUrl; otherwise the
			// CitationRepositoryException from that parse propagates.
			ImageHelper imgHelper = new ImageHelper(ssm);

			// get the thumbnail
			return imgHelper.getThumbnailUrlForBrowser(new CitationUrl(getImage().getFile()));
	}
	
	public boolean
	isWebImage()
	{
		return isWebImage(getImageUrl());
	}
	
	private static boolean
	isWebImage(String imageUrl)
	{
		boolean result = false;
		if ( null != imageUrl )
		{
			try
			{
				// Only parses the string and fetches nothing. Any string with a protocol
				// java.net.URL knows counts, and null is never a web image.
				new URL(imageUrl);
				result = true;
			}
			catch (MalformedURLException e)
			{
				// it is not a WEB URL.
			}
		}
		
		return result;
	}
	
	public boolean
	isRepositoryImage()
	{
		return isRepositoryImage(getImageUrl());
	}
	
	private static boolean
	isRepositoryImage(String imageUrl)
	{
		boolean result = false;
		if ( null != imageUrl )
		{
			try
			{
				// Same test as isWebImage, but for CitationUrl: a string counts if it constructs
				// without CitationRepositoryException.
				new CitationUrl(imageUrl);
				result = true;
			}
			catch (CitationRepositoryException e)
			{
				// not a repository URL
			}
		}
		
		return result;
	}
	
	public String
	getScaleType()
	{
		return getImage().getScaleType();
	}
	
	public String
	getAlternateText()
	{
		return getImage().getAlternateText();
	}
	
	public void
    setAlternateText(String altText)
    {
        Image image = getImage();
        String oldValue = image.getAlternateText();
        image.setAlternateText(altText);
        if ( !CommonUtils.equalsConsiderNull(oldValue, image.getAlternateText()) )
            noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
    }
	
	public void
	setScaleType(String scaleType) 
	{
		Image image = getImage();
		String oldValue = image.getScaleType();
		image.setScaleType(scaleType);
		if ( !CommonUtils.equalsConsiderNull(oldValue, image.getScaleType()) )
			noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}
	
	@Override
	public void
	setAlignment(String value)
	{
		Image image = getImage();

		Style inlineStyle = image.getInlineStyle();
		// The previous alignment is read from the inline textAlign before the superclass runs;
		// with no inline style it counts as null. The inline textAlign is kept in step only when
		// an inline style already exists, and a null value removes it.
		String oldAlignment = ( inlineStyle == null
						? null
						: inlineStyle.getProperty("textAlign") );
		
		super.setAlignment(value);
		if ( null != inlineStyle ) 
		{
			if ( value == null ) 
				inlineStyle.removeProperty("textAlign");
			else
				inlineStyle.putProperty( "textAlign", value );
		}
		
		if ( !CommonUtils.equalsConsiderNull(oldAlignment, value) )
			noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
	}
	
	@Override
	public void
	complete(int idx, List columns)
		throws CitationReportException
	{
		return;
	}

	@Override
	protected DataSelection
	getDataSelection()
	{
		return null;
	}
	
	public void
	setAction(AbstractAction action)
		throws CitationReportException
	{
		// The hint is raised on every call, whether or not the action differs.
		ActionHelper.updateAction(action, getImage(), true);
		
		noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
	}
	
	@Override
	public AbstractAction
	getAction()
	{
		return getImage().getAction();
	}
	
	public boolean 
	isLinkedToAction()
	{
		if ( ((ViewElement)getImage()).containsAction() )
			return true;
		
		return false;
	}
	
	public static void 
	createThumbnail(InputStream mainImageStream, OutputStream thumbNailImageStream)
		throws IOException 
		{
			// Both streams must be non-null. If ImageIO cannot decode the stream, this is logged
			// at INFO and the method returns without writing anything.
			if (null == mainImageStream || null == thumbNailImageStream)
				throw new IllegalArgumentException("input & output streams must be non-null");
			
			// Load the main image
			BufferedImage mainImage = ImageIO.read(mainImageStream);
			if ( null == mainImage )
			{
				SessionScopeManager.getLogWOSession(mainImageStream).log(Log.INFO,
				    "no registered ImageReader claims to be able to read the resulting stream");
				return;
			}
			
			int width = mainImage.getWidth();
			int height = mainImage.getHeight();

			int scaledWidth;
			int scaledHeight;
			
			// The longer side becomes 100 and the other keeps the aspect ratio, with at least 1
			// pixel. For example, 400x200 gives 100x50, and 1000x5 gives 100x0, which is raised to
			// 1. A square image takes the else branch and becomes 100x100.
			if (width > height) 
			{
				scaledWidth = _THUMBNAIL_SIZE;
				scaledHeight = Math.max(1, _THUMBNAIL_SIZE * height / width);
			} 
			else 
			{
				scaledHeight = _THUMBNAIL_SIZE;
				scaledWidth = Math.max(1, _THUMBNAIL_SIZE * width / height);
			}

			// Scale the image
			java.awt.Image scaledImage = mainImage.getScaledInstance(scaledWidth, scaledHeight, java.awt.Image.SCALE_SMOOTH);

			// The canvas is always 100x100 RGB with no alpha. It is cleared to white so any margin
			// the scaled picture does not cover stays white.
			BufferedImage thumbnail = new BufferedImage(_THUMBNAIL_SIZE,
					_THUMBNAIL_SIZE, BufferedImage.TYPE_INT_RGB);

			Graphics2D graphics2D = thumbnail.createGraphics();
			graphics2D.setBackground(Color.WHITE);
			graphics2D.clearRect(0, 0, _THUMBNAIL_SIZE, _THUMBNAIL_SIZE);

			// The picture is centred along its short axis. For 100x50, y = (100 - 50) / 2 = 25.
			// Equal sides take the else branch with x = (100 - 100) / 2 = 0.
			if (scaledWidth > scaledHeight)
				graphics2D.drawImage(scaledImage, 0,
					(_THUMBNAIL_SIZE - scaledHeight) / 2, Color.WHITE, null);
			else
				graphics2D.drawImage(scaledImage, (_THUMBNAIL_SIZE - scaledWidth) / 2,
					0, Color.WHITE, null);

			graphics2D.dispose();

			// write the thumbnail into the output stream
			ImageIO.write(thumbnail, "jpg", thumbNailImageStream);
	}
}
