package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.filechooser.AbstractFileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.image.ImageChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

/**
 * Representation of a form bean (as per the Struts MVC framework) used for
 * manipulating image properties within the user interface of the report
 * builder.
 * 
 */
public class BuilderImagePropertiesForm extends ActionForm
{
   /**
    * Reference to the section into which
    * <code>&lt;wrs:image&gt;<code> instances are
    * being placed or have been placed.
    */
   private transient CitationSection        _section        = null;

   /** An image is being uploaded. */
   public static final String               IMAGE_SELECTION_TYPE_UPLOAD     = "IMAGE_SELECTION_TYPE_UPLOAD";

   /** An image is being selected from a repository. */
   public static final String               IMAGE_SELECTION_TYPE_REPOSITORY = "IMAGE_SELECTION_TYPE_REPOSITORY";

   /**
    * Integral value that represents <code>default size</code>. That is, image
    * is rendered at its intrinsic size and no adjustments
    * (<code>height</code> or <code>width</code>) are made.
    */
   public static final int                  IMAGE_SIZING_OPTION_DEFAULT_SIZE           = 0;

   /**
    * Integral value that represents <code>HEIGHT_MAINTAIN_SCALE</code>. That
    * is, image is scaled to the specific height. Width is adjusted to maintain
    * perspective.
    */
   public static final int                  IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE  = 1;

   /**
    * Integral value that represents <code>WIDTH_MAINTAIN_SCALE</code>. That
    * is, image is scaled to the specific width. Height is adjusted to maintain
    * perspective.
    */
   public static final int                  IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE   = 2;

   /**
    * Integral value that represents <code>HEIGHT_WIDTH</code>. That is,
    * image is scaled to the height and width specified. This option may affect
    * the perspective of the graphic.
    */
   public static final int                  IMAGE_SIZING_OPTION_HEIGHT_WIDTH           = 3;

   /**
    * The currently selected sizing option for the image, which is stored within
    * the model as a string but is more conveniently accessible as an integral
    * value.
    */
   private int                              _imageSizingOption;

   /**
    * The currently specified height, which is stored as an integral value but
    * is more conveniently accessible as a string.
    */
   private String                           _imageHeight         = null;

   /**
    * The currently specified width, which is stored as an integral value but is
    * more conveniently accessible as a string.
    */
   private String                           _imageWidth          = null;

   /**
    * Tooltip for image. This value is stored as the alternate text of the
    * image.
    */
   private String                           _imageTooltip        = null;

   /**
    * Used when an upload is being performed and the upload results in an
    * overwrite attempt to repeat the upload and overwrite attempt once the file
    * has been confirmed available for overwrite.
    */
   private boolean                          _overwriteImageFileConfirmed         = false;

   /**
    * The type of selection associated with the current processing: upload
    * selection or repository selection.
    */
   private String                           _imageSelectionType;

   /** The API URL of the repository image specified. */
   private String                           _imageUrl                            = null;

   /**
    * Denotes whether the selection process has been completed and acknowledged.
    */
   private boolean                          _isSelectionConfirmed                = false;

   /** Image chooser being employed. */
   transient ImageChooser                   _imageChooser;

   /** Model being produced or updated. */
   private CitationImage                    _image                               = null;

   /** URL of parent (current) folder. */
   private String                           _parentFolderUrl                     = null;

   /** URL associated with the image thumbnail preview. */
   private String                           _selectedImageForThumbnailUrl        = null;

   /** Flag indicating whether size information can be changed. */
   private boolean                          _isSizeOptionEditingAllowed = true;

   /**
    * Lower bound for _maxTooltipLength. initialize raises the limit above this only for a stored
    * tooltip that is longer.
    */
   private static final int                 DEFAULT_MAX_TOOLTIP_LENGTH      = 60;

   /** Maximum tooltip length. */
   private int                              _maxTooltipLength               = DEFAULT_MAX_TOOLTIP_LENGTH;

   /**
    * Thumbnail URL used to reference a thumbnail for an already-inserted image
    * (e.g., during editing).
    */
   private String                           _browserUrlForSelectedImageThumbnail = null;

   /** Name specified for an image. */
   private String                           _imageNameText                       = null;

   /**
    * In cases where an entered filename participates in an overwrite attempt,
    * the image that has been uploaded must be captured so that subsequent
    * overwrite logic can be performed on its contents, if the user confirms the
    * overwrite operation.
    */
   private InputStream                      _uploadedConfirmedFileInputStream    = null;

   /** Uploaded file. */
   private FormFile                         _uploadedImageFile                   = null;

   /**
    * Creates a new <code>BuilderImagePropertiesForm</code>.
    */
   public BuilderImagePropertiesForm()
   {
      setImageSelectionType(IMAGE_SELECTION_TYPE_UPLOAD);
      setImageSizingOption(IMAGE_SIZING_OPTION_DEFAULT_SIZE);
      _imageHeight = null;
      _imageWidth = null;
      _imageTooltip = null;
      _overwriteImageFileConfirmed = false;
      _imageSelectionType = null;
      _imageUrl = null;
      _isSelectionConfirmed = false;
      _image = null;
      _parentFolderUrl = null;
      _isSizeOptionEditingAllowed = true;
      _browserUrlForSelectedImageThumbnail = null;
      _imageNameText = null;
      _uploadedConfirmedFileInputStream = null;
      _uploadedImageFile = null;
   }

   /**
    * Struts calls reset before populating the form from each request. Because nothing is cleared
    * here, properties the request does not carry, such as the confirmation flags or the uploaded
    * file, keep their earlier values.
    */
   @Override
   public void reset(ActionMapping mapping, HttpServletRequest request)
   {
      // Do nothing at this time.
   }

   /**
    * Registers the specified stream as the <i>confirmed- uploaded-file-input-
    * stream</i> property.
    * 
    * @param inputStream
    *           stream assigned to <i>confirmed-uploaded-file-input-stream</i>
    *           attribute
    */
   public void setConfirmedUploadedFileInputStream(InputStream inputStream)
   {
      _uploadedConfirmedFileInputStream = inputStream;
   }

   /**
    * Returns a reference to the <i>confirmed-uploaded-file-input-stream</i>
    * property.
    * 
    * @return reference to <i>confirmed-uploaded-file-input-stream</i> attribute
    */
   public InputStream getConfirmedUploadedFileInputStream()
   {
      return _uploadedConfirmedFileInputStream;
   }

   /**
    * Provide appropriate activities after the rendering of the synchronized
    * JSP page.
    * 
    * @param filechooser
    *           filechooser that was rendered
    * @param builderImagePropertiesForm
    *           reference to associated form
    * @param pageContext
    *           page context of the rendered page
    * @param log
    *           log to use
    */
   public void postRenderActivities(ImageChooser filechooser,
      BuilderImagePropertiesForm builderImagePropertiesForm,
      PageContext pageContext, Log log)
   {
      // Cause release of request and response pointers in the
      // filechooser
      filechooser.setRequest(null);
      // Pairs with preRenderActivities, which sets the request and response again before the next
      // render.
      filechooser.setResponse(null);
   }

   /**
    * Called before a JSP page is rendered. Prepares the filechooser bean for
    * rendering and selects the current image in its details table.
    * 
    * @param filechooser
    *           filechooser being rendered
    * @param builderImagePropertiesForm
    *           reference to the form being rendered
    * @param pageContext
    *           page context supplying the request and response
    * @param log
    *           log to use
    */
   public void preRenderActivities(ImageChooser filechooser,
                                   BuilderImagePropertiesForm builderImagePropertiesForm,
                                   PageContext pageContext, Log log)
   {
      // Acquire reference to request and response this first time.
      // They are released during post-render processing.
      filechooser.setRequest((HttpServletRequest) pageContext.getRequest());
      // The request and response are set again on every render and must be released in
      // postRenderActivities; the two calls belong together.
      filechooser.setResponse((HttpServletResponse) pageContext.getResponse());

      // Determine the current location
      FileChooserModel model = filechooser.getFileChooserModel();

      // Setup and sorting by the model's first column happen only on the first render; later
      // renders keep the table as it is.
      if (!filechooser.hasBeenRendered())
      {
         filechooser.postConstructionSetup();

         // The details need to be forced into their proper sorted order after
         // the table model is defined.
         //
         filechooser.sort(filechooser.getFileDetailsTable(), model, model.getColumnName(AbstractFileChooserModel.COLUMN_FILE_NAME),
                          0);
      }

      FileInformationTable fileDetailsTable = filechooser.getFileDetailsTable();

      fileDetailsTable.setId("imageDetailTable");

      // Form may have set value of string that denotes the file who needs to be
      // selected once the folder has been displayed
      String fileUrlToSelect = builderImagePropertiesForm.getImageUrl();
      int[] rows = new int[0];

      // Only a repository selection with a non-blank URL can select a row. In upload mode the
      // table selection is always cleared.
      if (BuilderImagePropertiesForm.IMAGE_SELECTION_TYPE_REPOSITORY.equals(getImageSelectionType()))
      {
         if (!CommonUtils.isEmptyOrWhiteSpace(fileUrlToSelect))
         {
            // A row of -1 means the URL is not among the rows of the current folder's table, so
            // the selection is cleared rather than left stale.
            int row = fileDetailsTable.getRowObjectIndex(fileUrlToSelect);

            if (row == -1)
            {
               rows = new int[0];
            }
            else
            {
               rows = new int[1];
               rows[0] = row;
            }
         }
      }
      else
         rows = new int[0];

      // Set the selection in the table (or clear the selection)
      fileDetailsTable.setSelectedRowIndices(rows);

      // Provide location info back to the form as well.
      model = filechooser.getFileChooserModel();

      // A null model leaves the previously stored parent folder URL unchanged.
      if (model != null)
         setParentFolderUrl(model.getLocation());
   }

   /**
    * Ensures that the filechooser has a model bound to the specified repository
    * and that the model's use case matches the current selection type.
    * 
    * @param filechooser
    *           filechooser whose model is checked
    * @param cri
    *           repository the model must be bound to
    * @throws CitationRepositoryException
    *            if the model cannot be created or updated
    */
   public void ensureImageChooserModelExistsAndValid(ImageChooser filechooser,
                                                     CitationRepositoryInterface cri)
      throws CitationRepositoryException
   {
      FileChooserModel model = filechooser.getFileChooserModel();
      // The selection type must be non-null, because equals is called on it below.
      String selectionType = getImageSelectionType();

      // The model is created on first use and bound to the given repository. Later calls switch it
      // only when a different repository instance is passed, since the comparison is by reference.
      if (model == null)
      {
         model = new ReportChooserModel(cri);
         filechooser.setModel(model);
      }
      else if (model.getRepository() != cri)
         model.changeCitationRepository(cri);

      // The folder URL is recorded before the use case changes.
      setParentFolderUrl(model.getLocation());

      // Uploads choose a destination folder; repository selections choose an
      // image
      if (selectionType.equals(IMAGE_SELECTION_TYPE_UPLOAD))
         model.setUseCase(ReposRootsManager.REPOS_TYPE_FOLDERS_ONLY);
      else
         model.setUseCase(ReposRootsManager.REPOS_TYPE_IMAGES);
   }

   /**
    * Assigns the image model bound to this form.
    * 
    * @param image
    *           image model
    */
   public void setImage(CitationImage image)
   {
      _image = image;
   }

   /**
    * Returns the image model bound to this form.
    * 
    * @return image model
    */
   public CitationImage getImage()
   {
      return _image;
   }

   /**
    * <p>
    * For an image whose location is within the context of a report repository,
    * ensures that the selected location is stored within the image location
    * field.
    * </p>
    * 
    * <p>
    * Validation is performed on the image location, the tooltip and the size
    * options. Values that are specified and invalid result in a descriptive
    * error message.
    * </p>
    * 
    * @param manager
    *           user's centralized information repository
    * @return <code>null</code> if successful; otherwise <code>ActionMessage</code>describing
    *         the error encountered
    */
   private ActionMessage _commitChangesForRepositorySelectionType(
      SessionScopeManager manager)
   {
      // Uses the section assigned by initialize, so initialize must have run when no image is
      // bound yet.
      if (_image == null)
         _image = _section.newImage();

      String imageLocation = getImageUrl();
      String tooltip = getImageTooltip();
      int sizeOption = getImageSizingOption();
      int h = -1;
      int w = -1;
      String heightTxt = getImageHeight();
      String widthTxt = getImageWidth();
      CitationUrl url = null;

      // An image location is required
      if (CommonUtils.isEmptyOrWhiteSpace(imageLocation))
         return new ActionMessage("error.edit.image.properties.no.image.specified.txt");

      try
      {
         url = new CitationUrl(imageLocation);
      }
      catch (CitationRepositoryException e)
      {
         // Logging
         manager.getLog(this)
                .log(Log.WARN,
                     manager.getL10N()
                            .processFormat("error.edit.image.properties.malformed.selected.image.url.fmt.txt",
                                           imageLocation));

         // The malformed URL text goes to the log; the user gets a generic invalid-location
         // message.
         return new ActionMessage("error.edit.image.properties.invalid.image.location.specified.txt");
      }

      // Process for image tooltip: explicitly set but invalid? Otherwise
      // acceptable.
      if (ServletUtils.containsSecurityRiskCharacter(tooltip))
         return new ActionMessage("error.edit.image.properties.invalid.tooltip.illegal.chars.detected.fmt.txt",
                                  "<, >, (, ), &, #");

      // Determine which variables size info should be stored into
      Object[] values = _validateSizeOptions(sizeOption, heightTxt, widthTxt,
                                             manager);

      // Determine whether a validation error was recognized
      if (values[0] != null)
         return (ActionMessage) values[0];

      // Acquire integral values result
      int[] sizeValues = (int[]) values[1];
      h = sizeValues[0];
      w = sizeValues[1];

      // Nothing is written to the image model until every check above has passed. If a setter
      // below throws, the setters that already ran stay applied.
      try
      {
         _image.setImageUrl(url);
         _image.setAlternateText(tooltip);
         _commitSizingInfoToImage(sizeOption, h, w);

         return null;
      }
      catch (CitationReportException e)
      {
         manager.getLog(this).log(Log.WARN, e);
         return new ActionMessage("error.edit.image.properities.update.image.properties.failed.txt");
      }
   }

   /**
    * For an image that is uploaded to a repository folder, uploads the image
    * content and stores the resulting location into the image location field
    * contained within the contained image model.
    * 
    * @param manager
    *           user's centralized information repository
    * @param request
    * @param response
    * @return <code>null</code> if successful; otherwise <code>ActionMessage</code>describing
    *         the nature of the failure
    */
   private ActionMessage _commitChangesForUploadSelectionType(
      SessionScopeManager manager, HttpServletRequest request,
      HttpServletResponse response)
   {
      // If this request was submitted from an overwrite file process, the
      // content of the uploaded file is pulled from the saved stream.
      //
      // Otherwise the stream will be NULL and the uploaded form file
      // conveys the content.
      //
      FormFile ff = getUploadedImageFile();

      // The form file must be present even when the content comes from the saved overwrite stream,
      // because this check runs first.
      if (ff == null)
         return new ActionMessage("error.edit.image.properties.no.upload.file.specified.txt");

      InputStream stream = null;
      String name = null;

      try
      {
         name = this.getImageNameText();

         // An image name must be specified so an upload is successful
         if (name == null)
         {
            return new ActionMessage("error.edit.image.properties.no.file.name.specified.for.upload.file.txt");
         }

         stream = getConfirmedUploadedFileInputStream();

         // The saved stream is used for one request only. Clearing it means a later submit reads
         // the newly posted form file instead of the old content again.
         if (stream != null)
         {
            // The saved stream is consumed by this request
            setConfirmedUploadedFileInputStream(null);
         }
         else
            stream = ff.getInputStream();
      }
      catch (Exception e)
      {
         // Possible that not getting a stream indicates no file was
         // specified to upload. Log if assumption was wrong.
         manager.getLog(this).log(Log.INFO,
                                  "No file was specified to upload.", e);

         return new ActionMessage("error.edit.image.properties.upload.file.acquisition.failed.txt");
      }

      try
      {
      // VERIFY UPLOAD FILE DESTINATION: Get the location
      // where the file image is to be uploaded.

      String location = null;
      ImageChooser chooser = getImageChooser(manager);

      if (chooser != null)
      {
         FileChooserModel model = chooser.getFileChooserModel();

         if (model != null)
            location = model.getLocation();
      }

      // With no chooser model there is no destination; a non-null but malformed location is caught
      // by the CitationUrl parse below.
      if (location == null)
         return new ActionMessage("error.edit.image.properties.no.upload.destination.specified.txt");

      CitationUrl url = null;

      try
      {
         url = new CitationUrl(location);
      }
      catch (CitationRepositoryException e)
      {
         // Logging
         L10N hd = L10N.getL10N(manager);

         manager.getLog(this)
                .log(Log.WARN,
                     hd.processFormat("error.edit.image.properties.upload.invalid.destination.folder.url.for.image.fmt.txt",
                                      location));

         return new ActionMessage("error.edit.image.properties.upload.invalid.destination.folder.for.image.txt");
      }

      // The tooltip and sizes are checked before the upload below. A rejected value therefore
      // returns a message without anything being written to the destination folder.
      String tooltip = getImageTooltip();
      int sizeOption = getImageSizingOption();
      String heightTxt = getImageHeight();
      String widthTxt = getImageWidth();
      int h;
      int w;

      // Process for image tooltip: explicitly set but invalid? Otherwise
      // acceptable.
      if (ServletUtils.containsSecurityRiskCharacter(tooltip))
         return new ActionMessage("error.edit.image.properties.invalid.tooltip.illegal.chars.detected.fmt.txt",
                                  "<, >, (, ), &, #");

      // Determine which variables size info should be stored into
      Object[] values = _validateSizeOptions(sizeOption, heightTxt, widthTxt,
                                             manager);

      // Determine whether a validation error was recognized
      if (values[0] != null)
         return (ActionMessage) values[0];

      // Acquire integral values result
      int[] sizeValues = (int[]) values[1];
      h = sizeValues[0];
      w = sizeValues[1];

      CitationUrl newImage = null;

      // Upload the image
      try
      {
         newImage = new ImageHelper(manager).uploadImage(stream, "", name, url);
      }
      catch (CitationRepositoryException e)
      {
         // Reason code 6 is reported with the wrong-file-type message and every other code with
         // the generic one. Both messages list the known image extensions.
         switch (e.getReasonCode())
         {
         case CitationRepositoryException.ENTRY_WRONG_TYPE:
            return new ActionMessage("error.edit.image.properties.upload.failed.wrong.file.type.fmt.txt",
                                     ReportDescription.getKnownImageExtensions());

         default:
            return new ActionMessage("error.edit.image.properties.upload.failed.generic.fmt.txt",
                                     ReportDescription.getKnownImageExtensions());
         }
      }

      // The file is already stored in the repository at this point. A CitationReportException
      // below returns a message but does not remove the uploaded file.
      try
      {
         // Point the image model at the uploaded image
         _image.setImageUrl(newImage);
         _image.setAlternateText(tooltip);

         _commitSizingInfoToImage(sizeOption, h, w);

         return null;
      }
      catch (CitationReportException e)
      {
         manager.getLog(this).log(Log.WARN, e);
         return new ActionMessage("error.edit.image.properities.update.image.properties.failed.txt");
      }
      }
      finally
      {
         if (stream != null)
         {
            try
            {
               stream.close();
            }
            catch (IOException e)
            {
               // Nothing further can be released
            }
         }
      }
   }

   /**
    * Update the model associated with this form so that it carries updates
    * specified by the user. This may involve updating the repository by copying
    * information to it.
    * 
    * @param manager
    *           user's centralized information repository
    * @param request
    * @param response
    * @return <code>null</code> if successful; otherwise <code>ActionMessage</code>describing
    *         the nature of the failure
    */
   public ActionMessage commitChanges(SessionScopeManager manager,
                                      HttpServletRequest request,
                                      HttpServletResponse response)
   {
      ActionMessage msg = null;

      // The constant is compared against the selection type, so a null type does not throw here. A
      // null or unrecognised type is only logged, and the method returns null, the same value as
      // success.
      if (BuilderImagePropertiesForm.IMAGE_SELECTION_TYPE_REPOSITORY.equals(getImageSelectionType()))
         msg = _commitChangesForRepositorySelectionType(manager);

      else if (BuilderImagePropertiesForm.IMAGE_SELECTION_TYPE_UPLOAD.equals(getImageSelectionType()))
         msg = _commitChangesForUploadSelectionType(manager, request, response);

      else
      {
         manager.getLog(this)
                .log(Log.ERROR,
                     "Invalid selection mechanism specifed. No commit processing performed.");
      }

      return msg;
   }

   /**
    * If the image is to be uploaded to the repository, determines whether a
    * file with the specified name already exists in the destination folder.
    * 
    * @param manager
    *           user's centralized information repository
    * @param request
    * @param response
    * @return <code>true</code> if a file exists at the destination;
    *         <code>false</code> otherwise
    */
   public boolean imageFileExistsAtDestination(SessionScopeManager manager,
                                               HttpServletRequest request,
                                               HttpServletResponse response)
   {
      boolean yes = false;

      // Get the file's name.
      String name = getImageNameText();

      // VERIFY UPLOAD FILE DESTINATION: Get the location
      // where the file image is to be uploaded.

      String location = null;
      ImageChooser chooser = getImageChooser(manager);

      if (chooser != null)
      {
         FileChooserModel model = chooser.getFileChooserModel();

         if (model != null)
            location = model.getLocation();
      }

      // With no chooser or no chooser model, the answer is always false.
      if (location != null)
      {
         try
         {
            // If a file exists at the target location, this will not throw an
            // exception
            //
            CitationUrl url = new CitationUrl(location);

            // Existence is inferred from getFile not throwing for the name joined to the folder.
            // Any CitationRepositoryException, including one from a malformed folder location, is
            // treated as "does not exist".
            AdapterFactory.getFile(new CitationUrl(url, name), manager);

            // If the call was successful, then the file exists
            yes = true;
         }
         catch (CitationRepositoryException e)
         {
         }
      }

      return yes;
   }

   /**
    * <p>
    * Validates the values specified for the image size specification options
    * and converts them to integral values.
    * </p>
    * 
    * <p>
    * Validation stops at the first invalid value that is discovered.
    * </p>
    * 
    * @param sizeOption
    *           integral value denoting the option whose values are being
    *           validated (see <code>IMAGE_SIZING_OPTION_*</code> constants)
    * @param heightTxt
    *           original height value specified; <code>null</code> or an empty
    *           string if no height value was specified
    * @param widthTxt
    *           original width value specified; <code>null</code> or an empty
    *           string if no width value was specified
    * @param manager
    *           user's session-scope manager
    * @return an array containing two values. the first value (index 0) is a
    *         descriptive error of the first validation error detected, or
    *         <code>null</code> if no validation error was detected. The
    *         second value (index 1) is itself an array, denoting integral
    *         values for <code>{height, width}</code>. If no height/width value
    *         is set, the corresponding value is -1.
    */
   private static Object[] _validateSizeOptions(int sizeOption,
                                                String heightTxt,
                                                String widthTxt,
                                                SessionScopeManager manager)
   {
      // A -1 value for h or w means that no value has been
      // specified.
      //
      Object[] values = new Object[2];

      values[0] = null;

      int h = -1;
      int w = -1;

      switch (sizeOption)
      {
      case IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE:
         NumberFormat hwNbrFmt = _newHeightWidthFormatter(manager.getLocale());

         if (CommonUtils.isEmptyOrWhiteSpace(heightTxt))
            values[0] = new ActionMessage("error.edit.image.properties.size.option.height.value.required.txt");
         else
         {
            try
            {
               // The integer formatter reads from the start of the text and stops at the first
               // character it cannot use, without error. So "150" and "150px" both give 150. "abc"
               // throws ParseException, and "-5" parses to -5 and is rejected below. Values beyond
               // the int range are narrowed by intValue() and wrap around.
               h = hwNbrFmt.parse(heightTxt).intValue();

               // Zero passes this check; only negative values are rejected, since -1 is the
               // internal "not set" marker.
               if (h < 0)
                  values[0] = new ActionMessage("error.edit.image.properties.size.option.height.invalid.fmt.txt",
                                                heightTxt);
            }
            catch (ParseException e)
            {
               values[0] = new ActionMessage("error.edit.image.properties.size.option.height.invalid.fmt.txt",
                                             heightTxt);
            }
         }
         break;

      case IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE:
         hwNbrFmt = _newHeightWidthFormatter(manager.getLocale());

         if (CommonUtils.isEmptyOrWhiteSpace(widthTxt))
            values[0] = new ActionMessage("error.edit.image.properties.size.option.width.value.required.txt");
         else
         {
            try
            {
               w = hwNbrFmt.parse(widthTxt).intValue();

               if (w < 0)
                  values[0] = new ActionMessage("error.edit.image.properties.size.option.width.invalid.fmt.txt",
                                                widthTxt);
            }
            catch (ParseException e)
            {
               values[0] = new ActionMessage("error.edit.image.properties.size.option.width.invalid.fmt.txt",
                                             widthTxt);
            }
         }
         break;

      case IMAGE_SIZING_OPTION_HEIGHT_WIDTH:
         hwNbrFmt = _newHeightWidthFormatter(manager.getLocale());

         boolean noHeight = CommonUtils.isEmptyOrWhiteSpace(heightTxt);
         boolean noWidth = CommonUtils.isEmptyOrWhiteSpace(widthTxt);

         // Neither specified: error
         // One specified: is it valid
         // Both specified: are they valid
         //
         if (noHeight && noWidth)
         {
            values[0] = new ActionMessage("error.edit.image.properties.size.option.height.or.width.value.required.txt");
         }
         else
         {
            // ONE or BOTH specified
            if (!noHeight)
            {
               try
               {
                  h = hwNbrFmt.parse(heightTxt).intValue();

                  if (h < 0)
                  {
                     values[0] = new ActionMessage("error.edit.image.properties.size.option.height.invalid.fmt.txt",
                                                   heightTxt);
                     // This break leaves the switch, not just the if. Width is then never checked,
                     // w stays -1 and only the height error is reported.
                     break;
                  }
               }
               catch (ParseException e)
               {
                  values[0] = new ActionMessage("error.edit.image.properties.size.option.height.invalid.fmt.txt",
                                                heightTxt);
                  // As above, a height that fails to parse stops validation before the width is
                  // looked at.
                  break;
               }
            }

            if (!noWidth)
            {
               try
               {
                  w = hwNbrFmt.parse(widthTxt).intValue();

                  if (w < 0)
                     values[0] = new ActionMessage("error.edit.image.properties.size.option.width.invalid.fmt.txt",
                                                   widthTxt);
               }
               catch (ParseException e)
               {
                  values[0] = new ActionMessage("error.edit.image.properties.size.option.width.invalid.fmt.txt",
                                                widthTxt);
               }
            }
         }

         break;

      // An unrecognised option, and DEFAULT_SIZE, produce no error and leave both values at -1.
      default:
         break;
      }

      // The {h, w} pair is returned even when values[0] holds an error. Callers must check index 0
      // before using it, as both commit methods do.
      int[] vals = { h, w };

      values[1] = vals;

      return values;
   }

   /**
    * Returns an <code>int</code> value denoting the image sizing option
    * employed by the original, active image properties.
    * 
    * @param image
    *           original, model image properties
    * 
    * @return an integral value which may take on one of the following values:
    *         <code>IMAGE_SIZING_OPTION_DEFAULT_SIZE</code>,
    *         <code>IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE</code>,
    *         <code>IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE</code>,
    *         <code>IMAGE_SIZING_OPTION_HEIGHT_WIDTH</code>, or -1 if the
    *         scale type is not recognized
    */
   private int _mapSizingOptionImageModelToForm(CitationImage image)
   {
      return _mapSizingOptionImageModelToForm(image, -1);
   }

   /**
    * <p>
    * Returns an <code>int</code> value denoting the image sizing option based
    * on the body of an <code>&lt;wrs:image&gt;</code> element.
    * </p>
    * 
    * <p>
    * A <code>null</code> scale type corresponds to <em>default size</em>; an
    * unrecognized scale type results in the specified default option.
    * </p>
    * 
    * @param image
    *           original, model image properties to interrogate
    * @param defaultSizingOption
    *           default option to employ if the scale type is not recognized
    * 
    * @return an integral value which may take on one of the following values:
    *         <code>IMAGE_SIZING_OPTION_DEFAULT_SIZE</code>,
    *         <code>IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE</code>,
    *         <code>IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE</code>,
    *         <code>IMAGE_SIZING_OPTION_HEIGHT_WIDTH</code>, or
    *         <code>defaultSizingOption</code>
    */
   private int _mapSizingOptionImageModelToForm(CitationImage image,
                                                int defaultSizingOption)
   {
      int value = -1;

      final String scale = image.getScaleType();

      // A null scale setting equates to DEFAULT SIZE
      if (scale == null)
         value = BuilderImagePropertiesForm.IMAGE_SIZING_OPTION_DEFAULT_SIZE;

      if ("scaleHeight".equals(scale))
      {
         value = BuilderImagePropertiesForm.IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE;
      }
      else if ("scaleWidth".equals(scale))
      {
         value = BuilderImagePropertiesForm.IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE;
      }
      else if ("noScale".equals(scale))
      {
         // "noScale" alone cannot tell default size from explicit height/width. The presence of a
         // set width or height decides it, matching what _commitSizingInfoToImage writes.
         if (image.isWidthSet() || image.isHeightSet())
            value = BuilderImagePropertiesForm.IMAGE_SIZING_OPTION_HEIGHT_WIDTH;
         else
            value = BuilderImagePropertiesForm.IMAGE_SIZING_OPTION_DEFAULT_SIZE;
      }

      // Any scale other than null, "scaleHeight", "scaleWidth" or "noScale" falls through to the
      // caller's default. The one-argument overload passes -1, which initialize treats as "not
      // editable".
      if (value == -1)
         value = defaultSizingOption;

      return value;
   }

   /**
    * Maps a form object attribute value to an image element model value.
    * 
    * @param option
    *           sizing option
    * 
    * @return value suitable for application to the <i>scale-type</i> attribute
    *         of the <a>wrs:image</a> element
    */
   private String _mapSizingOptionFormToImageModel(int option)
   {
      String value;

      switch (option)
      {
      case IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE:
         value = "scaleHeight";
         break;

      case IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE:
         value = "scaleWidth";
         break;

      case IMAGE_SIZING_OPTION_DEFAULT_SIZE:
      case IMAGE_SIZING_OPTION_HEIGHT_WIDTH:
      default:
         // DEFAULT_SIZE, HEIGHT_WIDTH and any unknown option all map to "noScale". Default size is
         // preserved only because the sizes are written as -1.
         value = "noScale";
         break;
      }

      return value;
   }

   /**
    * Writes the model form variables to the appropriate location in the image.
    * 
    * @param option
    *           sizing option
    */
   private void _commitSizingInfoToImage(int option, int h, int w)
   {
      // Writes the scale type before the sizes. DEFAULT_SIZE and HEIGHT_WIDTH both store
      // "noScale", and _mapSizingOptionImageModelToForm tells them apart only by whether a width
      // or height is set. So the default case must store -1 for both, or a reloaded image would
      // read back as HEIGHT_WIDTH.
      _image.setScaleType(_mapSizingOptionFormToImageModel(option));

      switch (option)
      {
      case IMAGE_SIZING_OPTION_DEFAULT_SIZE:
      default:
         _image.setWidth(-1);
         _image.setHeight(-1);
         break;

      // Example: HEIGHT_MAINTAIN_SCALE with h = 120 stores scale "scaleHeight", width -1 and
      // height 120. The -1 marks the width as not set.
      case IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE:
         _image.setWidth(-1);
         _image.setHeight(h);
         break;

      case IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE:
         _image.setWidth(w);
         _image.setHeight(-1);
         break;

      // Either value may be -1 here, because _validateSizeOptions accepts HEIGHT_WIDTH with only
      // one side given. The missing side is stored as -1, meaning not set.
      case IMAGE_SIZING_OPTION_HEIGHT_WIDTH:
         _image.setWidth(w);
         _image.setHeight(h);
         break;
      }
   }

   /**
    * Returns a properly configured number formatter for use with height/width
    * values.
    * 
    * @param l
    *           locale
    * 
    * @return compatible number formatter
    */
   private static NumberFormat _newHeightWidthFormatter(Locale l)
   {
      // Integer-only parsing with grouping switched off. In an English locale "12.7" parses as 12
      // and "1,200" parses as 1, because parsing stops at the first separator.
      NumberFormat hwNbrFmt = NumberFormat.getIntegerInstance(l);

      hwNbrFmt.setGroupingUsed(false);

      return hwNbrFmt;
   }

   /**
    * Initializes the contents of the form using the values of the body of the
    * specified image.
    * 
    * @param section
    *           section capturing the image being edited
    * @param image
    *           image bound to this form
    * 
    * @return an action message describing any exceptional condition encountered
    *         when dealing with the image or <code>null</code> if no exceptional
    *         condition occurred
    */
   public ActionMessage initialize(CitationSection section,
                                   CitationImage image,
                                   SessionScopeManager manager)
   {
      ActionMessage msg = null;

      // Assume an upload selection is being performed (unless otherwise
      // determined below).
      setImageSelectionType(BuilderImagePropertiesForm.IMAGE_SELECTION_TYPE_UPLOAD);

      ImageHelper helper = null;

      // Use image url attribute, but intially check that it's a
      // repository file
      String uri = null;
      String url = image.getImageUrl();

      // Set the form value
      setImageUrl(url);

      if (url != null)
      {
         // A non-repository image, or a URL that does not parse, keeps the UPLOAD selection type
         // and no thumbnail.
         if (image.isRepositoryImage())
         {
            CitationUrl aUrl = null;

            try
            {
               aUrl = new CitationUrl(url);
            }
            catch (CitationRepositoryException e)
            {
               aUrl = null;
            }

            if (aUrl != null)
            {
               try
               {
                  helper = new ImageHelper(manager);

                  // If the thumbnail can't be retrieved, it will simply not
                  // be rendered.
                  // This URL is ONLY good in the context of a browser to show
                  // the small-size image.
                  uri = helper.getThumbnailUrlForBrowser(aUrl);

                  // If the thumbnail was generated, change the switch so it
                  // is set to allow internal image selection.
                  //
                  setImageSelectionType(BuilderImagePropertiesForm.IMAGE_SELECTION_TYPE_REPOSITORY);
               }
               catch (Exception e)
               {
                  String iUrl;

                  try
                  {
                     iUrl = aUrl.getAbsolutePath();
                  }
                  catch (Exception e1)
                  {
                     // The log entry falls back to an empty path when even the absolute path
                     // cannot be obtained.
                     iUrl = "";
                  }

                  manager.getLog(this)
                         .log(Log.WARN,
                              manager.getL10N()
                                     .processFormat("wrs.view.beans.reportbuilder.builderImagePropertiesForm.initialize.could.not.retrieve.thumbnail.fmt.txt",
                                                    iUrl), e);
               }
            }
         }
      }

      String tooltip = image.getAlternateText();
      setBrowserUrlForSelectedImageThumbnail(uri);
      setImageTooltip(tooltip);

      // Keeps the limit at least 60 and raises it to fit a stored tooltip that is longer. For
      // example, a 75-character tooltip sets the limit to 75, while a 40-character one leaves it
      // at 60.
      if (!CommonUtils.isEmptyOrWhiteSpace(tooltip)
            && tooltip.length() > DEFAULT_MAX_TOOLTIP_LENGTH)
      {
         _maxTooltipLength = tooltip.length();
      }
      else
      {
         _maxTooltipLength = DEFAULT_MAX_TOOLTIP_LENGTH;
      }

      // Determine the sizing option based on the original model value of
      // image scale. If an unrecognized value is encountered, no height or
      // width values are generated.
      //
      int option = _mapSizingOptionImageModelToForm(image);

      String h = null;
      String w = null;

      // If the sizing option is legible, allow it to be changed; otherwise,
      // use the default size and disallow changes.
      //
      _setSizeOptionEditingAllowed(option != -1);

      if (isSizeOptionEditingAllowed())
      {
         NumberFormat wfmt = _newHeightWidthFormatter(manager.getLocale());

         int olderH = image.getHeight();
         int olderW = image.getWidth();

         // Only values that are set (not -1) and relevant to the option are
         // displayed; the others are left as NULL values.
         //
         switch (option)
         {
         case IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE:
            // A stored -1 means "not set" and leaves the form field null rather than showing -1.
            if (olderH != -1)
               h = wfmt.format(olderH);
            break;

         case IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE:
            if (olderW != -1)
               w = wfmt.format(olderW);
            break;

         case IMAGE_SIZING_OPTION_HEIGHT_WIDTH:
            if (olderH != -1)
               h = wfmt.format(olderH);

            if (olderW != -1)
               w = wfmt.format(olderW);
            break;

         default:
            break;
         }
      }
      else
      {
         option = BuilderImagePropertiesForm.IMAGE_SIZING_OPTION_DEFAULT_SIZE;
      }

      setImageSizingOption(option);
      setImageHeight(h);
      setImageWidth(w);

      // The image and section are bound last. Both commit paths read _image, and the repository
      // path creates a new image from _section when _image is null.
      _image = image;
      _section = section;

      return msg;
   }

   /**
    * <p>
    * Performs the work needed before an image is selected.
    * </p>
    * 
    * <p>
    * For a repository selection, the URL of the current image is placed into
    * the form, and any existing selection confirmation is cleared.
    * </p>
    * 
    * @param request
    *           servlet request
    * @param response
    *           servlet response
    * 
    * @return a non-<code>null</code> value if an error occurs when performing
    *         specified image processing; <code>null</code> if no error or a
    *         warning occurs
    */
   public ActionMessage preImageSelectionWork(HttpServletRequest request,
                                              HttpServletResponse response)
   {
      ActionMessage msg = null;

      final CitationImage image = getImage();

      // The selection type must be set before this is called, because equals is called on it. A
      // null URL on the image keeps whatever URL the form already holds.
      if ((getImageSelectionType()).equals(IMAGE_SELECTION_TYPE_REPOSITORY)
            && image != null)
      {
         // Selecting from a repository: place the image URL into the form
         // field BEFORE the confirmation/re-render activities resume.
         if (image.getImageUrl() != null)
            setImageUrl(image.getImageUrl());
      }

      // Clear any existing confirmations
      setSelectionConfirmed(false);

      return msg;
   }

   /**
    * <p>
    * Performs the work needed after an image has been selected.
    * </p>
    * 
    * <p>
    * For a repository selection, a check is performed to ensure that the user
    * has actually made a selection and that the selected URL is well formed.
    * </p>
    * 
    * @param request
    *           servlet request
    * @param response
    *           servlet response
    * 
    * @return a non-<code>null</code> value if an error occurs when performing
    *         specified image processing; <code>null</code> if no error or a
    *         warning occurs
    */
   public ActionMessage postImageSelectionWork(HttpServletRequest request,
                                               HttpServletResponse response)
   {
      ActionMessage msg = null;

      // Only repository selections are checked; for uploads this always returns null.
      if (getImageSelectionType().equals(IMAGE_SELECTION_TYPE_REPOSITORY))
      {
         // Selecting from a repository
         // Check that a URL has been selected.
         String imageUrl = getImageUrl();

         // No image is selected
         if (CommonUtils.isEmptyOrWhiteSpace(imageUrl))
         {
            return new ActionMessage("error.insertImage.dlg.no.image.selected.txt");
         }

         // Check that it's a valid URL. If this fails, log the problem.
         //
         try
         {
            // The URL is built only to prove it is well formed; the result is discarded.
            new CitationUrl(imageUrl);
         }
         catch (Exception e)
         {
            ActionMessage mm = new ActionMessage("error.insertImage.dlg.invalid.image.selection.txt");

            SessionScopeManager.getLogWOSession(this)
                               .log(Log.WARN,
                                    "Malformed image url detected -->",
                                    imageUrl, "\n\n", e);

            return mm;
         }
      }

      return msg;
   }

   /**
    * Dumps the important contents of the form to a string suitable for
    * debugging.
    * 
    * @return content dump
    */
   public String toString()
   {
      StringBuffer s = new StringBuffer(500);

      s.append(this.getClass().getName());
      s.append(" Content dump:");
      s.append("\n\t");
      s.append("max tooltip length\t\t= ");
      s.append(getMaxTooltipLength());
      s.append("\n\t");
      s.append("imageSelectionType\t\t= ");
      s.append(getImageSelectionType());
      s.append("\n\t");
      s.append("browserUrlForSelectedImageThumbnail\t\t= ");
      s.append(getBrowserUrlForSelectedImageThumbnail());
      s.append("\n\t");
      s.append("imageTooltip\t\t= ");
      s.append(getImageTooltip());
      s.append("\n\t");
      s.append("imageSizingOption\t\t= ");
      s.append(getImageSizingOption());
      s.append("\n\t");
      s.append("imageHeight\t\t= ");
      s.append(getImageHeight());
      s.append("\n\t");
      s.append("imageWidth\t\t= ");
      s.append(getImageWidth());
      s.append("\n\t");
      s.append("\n\t");

      {
         // Only the file name is printed; the uploaded content is not read.
         final FormFile uploadedImage = getUploadedImageFile();
         s.append("uploadedImageFile\t\t= ");
         s.append((uploadedImage == null) ? "null" : uploadedImage.getFileName());
         s.append("\n\t");
      }

      return s.toString();
   }

   /**
    * Specifies the <i>overwrite image file confirmed</i> property.
    * 
    * @param confirmed
    *           property value
    */
   public void setOverwriteImageFileConfirmed(boolean confirmed)
   {
      _overwriteImageFileConfirmed = confirmed;
   }

   /**
    * <p>
    * Provide a property that is set based on knowledge that an overwrite attempt
    * has been confirmed for the file specified as the value.
    * </p>
    * 
    * <p>
    * This transient variable is used during the restore process so that
    * processing flow is maintained following the overwrite confirmation
    * operation.
    * </p>
    * 
    * @param value
    *           <code>String</code> value that represents a property value
    */
   public void setOverwriteImageFileConfirmed(String value)
   {
      // Only "true" in any letter case sets the flag; null, "yes" or "1" clear it.
      _overwriteImageFileConfirmed = "TRUE".equalsIgnoreCase(value);
   }

   /**
    * Returns the <i>overwrite image file confirmed</i> property.
    * 
    * @return <code>true</code> if overwrite has been confirmed;
    *         <code>false</code> otherwise
    */
   public boolean isOverwriteImageFileConfirmed()
   {
      return _overwriteImageFileConfirmed;
   }

   /**
    * Saves a reference to a <code>FormFile</code>.
    * 
    * @param f
    *           file being referenced for the upload operation
    */
   public void setUploadedImageFile(FormFile f)
   {
      _uploadedImageFile = f;
   }

   /**
    * Fetches a reference to a <code>FormFile</code>.
    * 
    * @return file wanted for upload operation
    */
   public FormFile getUploadedImageFile()
   {
      return _uploadedImageFile;
   }

   /**
    * Returns the specified image height.
    * 
    * @return image height
    */
   public String getImageHeight()
   {
      return _imageHeight;
   }

   /**
    * Stores the specified string as image height.
    * 
    * @param h
    *           image height
    */
   public void setImageHeight(String h)
   {
      this._imageHeight = h;
   }

   /**
    * Returns the image name specification.
    * 
    * @return image name
    */
   public String getImageNameText()
   {
      return _imageNameText;
   }

   /**
    * Sets the image name specification.
    * 
    * @param imageNameText
    *           image name
    */
   public void setImageNameText(String imageNameText)
   {
      this._imageNameText = imageNameText;
   }

   /**
    * Returns the image tooltip.
    * 
    * @return image tooltip
    */
   public String getImageTooltip()
   {
      return _imageTooltip;
   }

   /**
    * Assigns the image tooltip.
    * 
    * @param imageTooltip
    *           image tooltip
    */
   public void setImageTooltip(String imageTooltip)
   {
      this._imageTooltip = imageTooltip;
   }

   /**
    * Returns the image width.
    * 
    * @return image width
    */
   public String getImageWidth()
   {
      return _imageWidth;
   }

   /**
    * Stores the specified string as th image width.
    * 
    * @param imageWidth
    *           image width
    */
   public void setImageWidth(String imageWidth)
   {
      this._imageWidth = imageWidth;
   }

   /**
    * Provides a pointer to a populated <code>ImageChooser</code>.
    * 
    * @param manager
    *           session scope manager informaton
    * 
    */
   public ImageChooser getImageChooser(SessionScopeManager manager)
   {
      // Created lazily. The field is transient, so after the form is serialized and restored the
      // chooser is rebuilt on the next call, without its earlier model.
      if (_imageChooser == null)
      {
         _imageChooser = new ImageChooser(manager);
      }

      return _imageChooser;
   }

   /**
    * Indicates that the user has made a positive selection from the chooser and
    * wishes to proceed with the processing indicated for the chosen path.
    * 
    * @param sc
    *           <code>true</code> if the selection has been performed and
    *           confirmed
    */
   public void setSelectionConfirmed(boolean sc)
   {
      this._isSelectionConfirmed = sc;
   }

   /**
    * Sets the selection confirmed property based on whether the passed value
    * indicates that it should be confirmed.
    * 
    * @param selectionConfirmed
    *           if the string value is <code>TRUE</code> (case-insensitive), the
    *           selection-confirmed variable will be set
    */
   public void setSelectionConfirmed(String selectionConfirmed)
   {
      // Same rule as the overwrite flag: only "true" in any letter case confirms, and null or any
      // other text clears the confirmation.
      setSelectionConfirmed("TRUE".equalsIgnoreCase(selectionConfirmed));
   }

   /**
    * Returns <code>true</code> if the user has completed the selection
    * process.
    * 
    * @return <code>true</code> if selection confirmed
    */
   public boolean isSelectionConfirmed()
   {
      return _isSelectionConfirmed;
   }

   /**
    * Assigns the property that contains the API image URL of the image that is
    * to be representable by the logical image contained in this form.
    * 
    * @param url
    *           URL of representable image
    */
   public void setImageUrl(String url)
   {
      _imageUrl = url;
   }

   /**
    * Returns the property that contains the API image URL of the image is
    * represented by the logical image contained in this form.
    * 
    * @return URL of representable image
    */
   public String getImageUrl()
   {
      return this._imageUrl;
   }

   /**
    * Specifies the type of selection mechanism that is to be employed for
    * processing decisions.
    * 
    * @param imageSelectionType
    *           <code>IMAGE_SELECTION_TYPE_UPLOAD</code> for local selections,
    *           <code>IMAGE_SELECTION_TYPE_REPOSITORY</code> for repository
    *           selections, null otherwise
    */
   public void setImageSelectionType(String imageSelectionType)
   {
      this._imageSelectionType = imageSelectionType;
   }

   /**
    * Returns the type of selection mechanism that is to be employed for
    * processing decisions.
    * 
    * @return <code>IMAGE_SELECTION_TYPE_UPLOAD</code> for local selection,
    *         <code>IMAGE_SELECTION_TYPE_REPOSITORY</code> for repository
    *         selection, or nothing if selection mechanism has not been
    *         specified
    */
   public String getImageSelectionType()
   {
      return _imageSelectionType;
   }

   /**
    * Mutator for the <i>image sizing option</i> property.
    * 
    * @param imageScaleOptionValue
    *           property value
    */
   public void setImageSizingOption(String imageScaleOptionValue)
   {
      // Example: "2" selects WIDTH_MAINTAIN_SCALE. "7", "" or null all fall back to DEFAULT_SIZE
      // (0).
      setImageSizingOption(_parseSizingOption(imageScaleOptionValue,
                                              IMAGE_SIZING_OPTION_DEFAULT_SIZE));
   }

   /**
    * Accessor for the <i>image scale option</i> property.
    * 
    * @return property value; an integral value which may take on one of the
    *         following values: <code>IMAGE_SIZING_OPTION_DEFAULT_SIZE</code>,
    *         <code>IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE</code>,
    *         <code>IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE</code>,
    *         <code>IMAGE_SIZING_OPTION_HEIGHT_WIDTH</code>
    */
   public int getImageSizingOption()
   {
      return _imageSizingOption;
   }

   /**
    * Mutator for the <i>image scale option</i> property.
    * 
    * @param imageSizingOption
    *           an integral value which may take on one of the following values:
    *           <code>IMAGE_SIZING_OPTION_DEFAULT_SIZE</code>,
    *           <code>IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE</code>,
    *           <code>IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE</code>,
    *           <code>IMAGE_SIZING_OPTION_HEIGHT_WIDTH</code>
    */
   public void setImageSizingOption(int imageSizingOption)
   {
      this._imageSizingOption = imageSizingOption;
   }

   /**
    * Parses the passed value as an (expected) integral sizing option.
    * 
    * @param value
    *           value to parse
    * @param defaultOption
    *           returned if parsing fails or an invalid sizing value is
    *           recognized
    * 
    * @return an integral value which may take on one of the following values:
    *         <code>IMAGE_SIZING_OPTION_DEFAULT_SIZE</code>,
    *         <code>IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE</code>,
    *         <code>IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE</code>,
    *         <code>IMAGE_SIZING_OPTION_HEIGHT_WIDTH</code>
    */
   private static int _parseSizingOption(final String value, 
      final int defaultOption)
   {
      int option = defaultOption;

      try
      {
         // A null value also lands in the NumberFormatException handler and keeps the default.
         final int possibleOption = Integer.parseInt(value);

         // If it is an allowed sizing option, use it; else punt and use the
         // default
         if (_isValidSizingOption(possibleOption))
            option = possibleOption;
      }
      catch (NumberFormatException e)
      {
         // Don't care cause we're going to leave the default in place
      }

      return option;
   }

   /**
    * Indicates whether the given option is a recognized image size option
    * value.
    * 
    * @param option
    *           value to check
    * 
    * @return true if the option is a supported sizing option value
    */
   private static boolean _isValidSizingOption(final int option)
   {
      // Only the four IMAGE_SIZING_OPTION_* values, 0 to 3, are accepted.
      return (IMAGE_SIZING_OPTION_DEFAULT_SIZE == option)
         || (IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE == option)
         || (IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE == option)
         || (IMAGE_SIZING_OPTION_HEIGHT_WIDTH == option);
   }

   /**
    * Returns the selected URL image thumbnail file.
    */
   public String getSelectedImageForThumbnailUrl()
   {
      return _selectedImageForThumbnailUrl;
   }

   /**
    * Sets the selected image thumbnail file.
    */
   public void setSelectedImageForThumbnailUrl(String selectedImageForThumbnailUrl)
   {
      _selectedImageForThumbnailUrl = selectedImageForThumbnailUrl;
   }

   /**
    * Returns parent folder's URL.
    * 
    * @return parent folder URL
    */
   public String getParentFolderUrl()
   {
      return _parentFolderUrl;
   }

   /**
    * Assigns the property value that represents the URL of the parent (currently
    * selected) parent folder.
    * 
    * @param url
    *           folder URL
    */
   public void setParentFolderUrl(String url)
   {
      _parentFolderUrl = url;
   }

   /**
    * Indicates whether editing of size options is allowed.
    * 
    * @return true if editing of size options is allowed
    */
   public boolean isSizeOptionEditingAllowed()
   {
      return _isSizeOptionEditingAllowed;
   }

   /**
    * Specifies whether editing of size options is allowed.
    * 
    * @param flag
    *           true if editing of size options is allowed
    */
   private void _setSizeOptionEditingAllowed(boolean flag)
   {
      this._isSizeOptionEditingAllowed = flag;
   }

   /**
    * Returns the property value that represents the max tooltip length that may
    * be rendered. This value is guaranteed to be at least
    * <code>DEFAULT_MAX_TOOLTIP_LENGTH</code>, but may be larger as a function
    * of logic executed by <code>initialize()</code>.
    * 
    * @return maximum length of rendered tooltip
    * 
    */
   public int getMaxTooltipLength()
   {
      return _maxTooltipLength;
   }

   /**
    * Returns the browser URL used to provide a preview of the selected image.
    * 
    * @return non-<code>null</code> image thumbnail browser URL if the thumbnail
    *         is available for the selected image; <code>null</code> otherwise
    */
   public String getBrowserUrlForSelectedImageThumbnail()
   {
      return _browserUrlForSelectedImageThumbnail;
   }

   /**
    * Assigns the property used as the source of image thumbnail.
    * 
    * Thumbnail URL used to reference a thumbnail for an already-inserted image
    * (e.g., during editing).
    * 
    * @param url
    *           URL of the thumbnail image
    */
   public void setBrowserUrlForSelectedImageThumbnail(String url)
   {
      _browserUrlForSelectedImageThumbnail = url;
   }

   /**
    * Returns the absolute path of the selected image for display.
    * 
    * @return absolute path of the selected image, or an empty string
    */
   public String getSelectedImageNameForDisplay()
   {
      String displayImageName = "";

      try
      {
         String imageUrlTxt = getImageUrl();

         // A blank or malformed URL yields the empty string.
         if (!CommonUtils.isEmptyOrWhiteSpace(imageUrlTxt))
         {
            CitationUrl url = new CitationUrl(imageUrlTxt);

            displayImageName = url.getAbsolutePath();
         }
      }
      catch (Exception e)
      {
         // Display the default display image name
      }

      return displayImageName;
   }

   /**
    * Returns the absolute path of the folder currently selected in the image
    * chooser, for display.
    * 
    * @return absolute path of the selected folder, or an empty string
    */
   public String getSelectedLocationForDisplay(HttpServletRequest request,
                                               HttpServletResponse response)
   {
      String displayLocation = "";

      try
      {
         final SessionScopeManager manager = SessionScopeManager.getSessionScopeManager(request);
         ImageChooser chooser = getImageChooser(manager);
         FileChooserModel fileChooserModel = chooser.getFileChooserModel();

         String parentFolderLocation = null;

         if (fileChooserModel != null)
            parentFolderLocation = fileChooserModel.getLocation();

         // A missing model or blank location yields the empty string; a location that fails to
         // parse is logged and also yields the empty string.
         if (!CommonUtils.isEmptyOrWhiteSpace(parentFolderLocation))
         {
            CitationUrl parentFolderUrl = new CitationUrl(parentFolderLocation);
            displayLocation = parentFolderUrl.getAbsolutePath();
         }
      }
      catch (Exception e)
      {
         SessionScopeManager.getLogWOSession(this).log(Log.WARN,
                                                       "Cannot format selected folder for display -->",
                                                       getImageUrl(), "\n\n", e);
      }

      return displayLocation;
   }
}
