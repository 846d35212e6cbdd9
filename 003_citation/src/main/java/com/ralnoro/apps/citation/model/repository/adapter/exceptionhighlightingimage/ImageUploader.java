package com.ralnoro.apps.citation.model.repository.adapter.exceptionhighlightingimage;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.ResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * I upload the images that are deployed with the solution
 * When a call is made to <code>ensureImagesAreUploaded(ssm)</code> I check to see if it is necessary to upload images 
 * for the exception highlightiong feature.
 * <P>If the images are missing from the repository on the first call (of call made to <code>ensureImagesAreUploaded(ssm)</code>),
 * then I upload images to the repository.  If the images in the deployed folder {@link ImageUploader._DEPLOYMENT_FOLDER}
 * are newer than the images in the upload folder, then I replace the images in upload folder with images from the deployed folder.
 * <P>After trying to upload the images, instances data is purged.
 * 
 * <P> <b>Note:</b> You must have the capability saveAllowed or else no images are uploaded.
 */
public class ImageUploader {

	private CitationUrl _imageFolderUrl;
	private static boolean _missingDeploymentFolderReported = false;
	private Set _uploadableImages;
	/**
	 * Static, so it is shared by every session. Once true, uploadImages does nothing for the life
	 * of the class.
	 */
	private static boolean _uploaded = false;
	/* name of folder that contains the user deployed images */
	private static final String _DEPLOYMENT_FOLDER = "conditionalHighlightingImages";
	private ImageHelper _imageHelper;
	private SessionScopeManager _ssm;
	
	/**
	 * Read once when the class loads, with a default of true. When false, any same-keyed
	 * repository image stops the upload.
	 */
	private static boolean _performDateCheck = PropertyHelper.getPropertyAsBool("wrs.exceptionhighlighting.uploadNewerImages", true);
	
	/**
	 * Uploads the images from {@link _DEPLOYMENT_FOLDER} if and only if needed -- as explained in the class comments.
	 */
	public static synchronized void ensureImagesAreUploaded(SessionScopeManager ssm) {
		// Builds a new uploader on every call, so the deployment folder is listed even when the
		// upload was already done.
		Log l = ssm.getLog(ImageUploader.class);
		long time = System.currentTimeMillis();
		ImageUploader iu = new ImageUploader(ssm);
		iu.uploadImages();
		l.log(Log.INFO, "uploaded images in ", new Long(System.currentTimeMillis() - time), " ms");
	}
	
	protected ImageUploader(SessionScopeManager ssm, Collection c) {
		_ssm = ssm;
		// Copies the collection, so removals in filterOutImagesFromRepository never touch the
		// caller's collection, such as the immutable EMPTY_SET.
		_uploadableImages = new HashSet(c);
	}

	/**
	 * Derives the deployed images from the {@link ImageUploader#_DEPLOYMENT_FOLDER} folder.  If it is missing gives a warning the first time only.
	 */
	public ImageUploader(SessionScopeManager ssm) {
		this(ssm, loadDeployedImages(ssm));
	}

	/**
	 * Gives a warning the first time only if {@link ImageUploader#_DEPLOYMENT_FOLDER} is missing
	 */
	private static File[] getDeployedFiles(SessionScopeManager ssm) {
		Log l;
		File deploymentFolder;
		// Any failure to locate the folder yields an empty array. The warning is logged once per
		// class lifetime.
		try {
			deploymentFolder = CommonUtils.locateCustomerFile(_DEPLOYMENT_FOLDER, ssm);
			File[] ff = deploymentFolder.listFiles();
			return ff;
		} catch (Exception e) {
			if (! _missingDeploymentFolderReported) {
				l = ssm.getLog(ImageUploader.class);
				String message = L10N.getL10N(ssm).processFormat("wrs.model.repository.adapter.exceptionhighlightingimage.missing.folder.fmt.txt", _DEPLOYMENT_FOLDER);
				l.log(Log.WARN, message);
				_missingDeploymentFolderReported = true;
			}			
			return new File[0];
		}
	}
	
	/**
	 * @return set of <code>UploadableEHImageInterface<code> loaded from the deployment folder 
	 * {@link ImageUploader#_DEPLOYMENT_FOLDER}
	 */
	private static Set loadDeployedImages(SessionScopeManager ssm) {
		File[] ff = getDeployedFiles(ssm);
		// File.listFiles returns null when the path is not a directory or cannot be read.
		if (ff == null || ff.length == 0) {
			return Collections.EMPTY_SET;
		}
		Set si = new HashSet();

		for (int i = 0; i < ff.length; i ++) {
			createAndAddImage(ssm, si, ff[i]);
		}
		return si;
	}

	/**
	 * Derives an {@link UploadableImage} from the provided file argument
	 */
	private static void createAndAddImage(SessionScopeManager ssm, Set si, File f) {
		// Subfolders and other non-file entries are skipped.
		if (! f.isFile())
			return;
		si.add(new UploadableImage(f, ssm));
	}

	public void uploadImages() {
		if (isUploaded())
			return;
		// Marks the upload done even without save rights, so later sessions in this class lifetime
		// that do have save rights will not upload.
		if (! _ssm.getCapabilities().isSaveAllowed()) {
			setUploaded(true);
			return;
		}
		_imageHelper = new ImageHelper(_ssm);

		// The folder URL must be set before verifyDestFolderExists runs, and filtering must happen
		// before uploading.
		_imageFolderUrl = getImagesRepositoryFolder();
		filterOutImagesFromRepository();
		uploadRemainingImages();
		setUploaded(true);
		// Drops the session and the image set. After this the instance cannot be used again, and
		// makeImage must not be called.
		purgeInternalData();
	}
	
	private void purgeInternalData() {
		_imageFolderUrl = null;
		_imageHelper = null;
		_uploadableImages.clear();
		_uploadableImages = null;
		_ssm = null;
	}
	
	/*
	 * See which images already exist in the repository with a newer date ---
	 * only upload the remaining images.
	 */
	private void filterOutImagesFromRepository() {
		
		// a map of uploadable images, idexed by their sbipUrl
		Map uploadableImages = new HashMap();
		// Deployed images are keyed by the full sbip URL string. Repository entries are looked up
		// below by the URL without its path URL type.
		Iterator ui = _uploadableImages.iterator();
		while (ui.hasNext()) {
			UploadableEHImageInterface uehii = (UploadableEHImageInterface)ui.next();
			uploadableImages.put(uehii.getSbipUrl(_ssm), uehii);
		}

		Iterator radiImages = ExceptionHighlightingImageManager.getListOfImagesInRepository(_ssm).iterator();
		while (radiImages.hasNext()) {
			BrowseMetadataTreeNode bmtn = (BrowseMetadataTreeNode)radiImages.next();
			NameAndInfo nai = bmtn.getInfo();
			// lookup from the uploadable images using the same key as used in uploadableImages --sbipUrl ---
			// without the path url type part
			UploadableEHImageInterface uehi = (UploadableEHImageInterface)uploadableImages.get(nai.getUrl().toUrlStrWOPathUrlType());
			// With the date check on, a deployed image is dropped only if the repository copy is
			// strictly newer. A local file from 10:00 is skipped against an 11:00 copy but
			// uploaded against a 09:00 copy.
			if (uehi != null && localImageIsOlderThanRepositoryImage(nai, uehi)) {
				_uploadableImages.remove(uehi);
			}
		}
	}
	
	/**
	 * @return <code>true</code> if the uploadable image date is older than the radi image--the one in the repository,
	 * or if the date check is turned off
	 */
	private boolean localImageIsOlderThanRepositoryImage(NameAndInfo nai, UploadableEHImageInterface uehi) {
		if (! _performDateCheck) {
			return true;
		}
		// Equal timestamps are not "before", so the deployed image is uploaded again.
		return uehi.getModifiedDate().before(nai.getModifiedDate())	;
	}

	private CitationUrl getImagesRepositoryFolder() {
		return ExceptionHighlightingImageManager.getImageRepositoryFOlder(_ssm);
	}

	private Log getLog() {
		return _ssm.getLog(this);
	}
	
	private void uploadImage(UploadableImage image) {
		try {
			image.upload(_imageHelper, _imageFolderUrl);
		} catch (CitationRepositoryException cre) {
			int logLevel;
			// Reason code 6 is logged at 20000, and every other repository failure at 30000. One
			// failed image does not stop the rest.
			if (cre.getReasonCode() == CitationRepositoryException.ENTRY_WRONG_TYPE) {
				logLevel = Log.INFO;
			} else {
				logLevel = Log.WARN;
			}
			getLog().log(logLevel, cre);
		} catch (Exception e) {
			getLog().log(Log.WARN, e);
		}
	}
	
	private void uploadRemainingImages() {
		if (verifyDestFolderExists()) {
			// Every element must be an UploadableImage. The protected constructor accepts any
			// collection and does not check this.
			for (UploadableImage image: (Set<UploadableImage>)_uploadableImages) {
				uploadImage(image);
			}
		}	else {
			// If the folder is missing, nothing is uploaded, yet uploadImages still marks the
			// upload done, so there is no retry.
			String message = L10N.getL10N(_ssm).processFormat("wrs.model.repository.adapter.exceptionhighlightingimage.missing.folder.fmt.txt", _imageFolderUrl);
			_ssm.getLog(this).log(Log.ERROR, message);
		}
	}

	private boolean verifyDestFolderExists() {
		if (_imageFolderUrl != null) {
			boolean exists;
			try {
				// Only the absence of an exception matters. Any CitationRepositoryException is
				// treated as the folder being missing.
				AdapterFactory.getDirectory(_imageFolderUrl, _ssm);
				exists = true;
			} catch (CitationRepositoryException e) {
				exists = false;
			}
			return exists;
		}
		throw new IllegalStateException("Code bug: _imageFolderUrl should not be null");	
	}

	protected static void setUploaded(boolean b) {
		_uploaded = b;
	}

	protected static boolean isUploaded() {
		return _uploaded;
	}

	/**
	 * An uploadable image interface can return a httpUrl, a sbipUrl, a date, and can upload itself
	 * to the references location.  
	 * I am CLIENT_NON_INSTANTIABLE.
	 */
	public interface UploadableEHImageInterface extends ExceptionHighlightingImageInterface {
		/**
		 * Compared against the repository copy's date to decide whether to upload.
		 */
		public Date getModifiedDate();
	}
	
	/**
	 * An image that knows how to upload itself
	 * <p>I am CLIENT_NON_INSTANTIABLE.
	 */
	private static class UploadableImage implements UploadableEHImageInterface {

		/**
		 * Use this constructor when uploading an image from a resource location opened through the ResourceManager
		 * @param location the resource location
		 */
		UploadableImage(String location, SessionScopeManager ssm) {
			this._location = location;
			this._contents = null;
			this._name = (new File(location)).getName();
			// The current time is used, so with the date check on, only a repository copy dated
			// after construction prevents the upload.
			this._modDate = new Date();
			this._httpUrl = _name;
			try {
				this._sbipUrl = (new CitationUrl(ExceptionHighlightingImageManager.getImageRepositoryFOlder(ssm), _name)).toUrlStr();
			} catch (CitationRepositoryException cre) {
				SessionScopeManager.getLogWOSession(this).log(Log.WARN, cre);
				// If the URL cannot be built, the bare file name becomes the key, and it will not
				// match repository URLs.
				this._sbipUrl = _name;
			}

		}
		/**
		 * Use this constructor when uploading an image from a deployed Customer (File) location
		 * @param file the File on disk
		 */
		public UploadableImage(File file, SessionScopeManager ssm) {
			_contents = file;
			this._location = null;
			this._name = _contents.getName();
			// File.lastModified returns 0 for a missing or unreadable file. That gives the 1970
			// epoch, so any repository copy counts as newer.
			this._modDate = (new Date(_contents.lastModified()));
			setHttpUrl(file);
			setSbipUrl(ssm, file);
		}
		
		private String _httpUrl;
		public String getHttpUrl(SessionScopeManager ssm) {
			return _httpUrl;
		}
		private void setHttpUrl(File imgFile) {
			_httpUrl = imgFile.getName();
		}
		private String _sbipUrl;
		public String getSbipUrl(SessionScopeManager ssm) {
			return _sbipUrl;
		}
		private void setSbipUrl(SessionScopeManager ssm, File imgFile) {
			try {
				_sbipUrl = (new CitationUrl(ExceptionHighlightingImageManager.getImageRepositoryFOlder(ssm), imgFile.getName())).toUrlStr();
			} catch (CitationRepositoryException cre) {
				SessionScopeManager.getLogWOSession(this).log(Log.WARN, cre);
				_sbipUrl = imgFile.getName();
			}
		}
		private String _name;
		private String getDescription() {
			return getFileName();
		}

		private String getFileName() {
			return _name;
		}
		private String _location;
		private File _contents;
		private InputStream  getInputStream() throws FileNotFoundException {
			// A resource location takes precedence over the file.
			if (null != _location) {
				return ResourceManager.openStream(_location);
			}
			return new FileInputStream(_contents);
		}
		/**
		 * Upload this image to the given directory in url form  -- a citation url form
		 * @throws FileNotFoundException
		 */
		void upload(ImageHelper ih, CitationUrl uploadThisImage) throws CitationRepositoryException, FileNotFoundException {
			ih.uploadImageWOThumbnail(getInputStream(), getDescription(), getFileName(), uploadThisImage);
					
		}
		private Date _modDate;
		public Date getModifiedDate() {
			return _modDate;
		}

	} // end UploadableImage

	protected UploadableEHImageInterface makeImage(String location) {
		// Needs _ssm, so it works only before purgeInternalData.
		return new UploadableImage(location, _ssm);
	}
	
} // end ImageUploader
