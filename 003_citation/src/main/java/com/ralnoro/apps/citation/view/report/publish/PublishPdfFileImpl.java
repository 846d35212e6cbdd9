package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.publish.BinaryFileEntry;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.File;
import java.rmi.RemoteException;

/**
 * Handles the publishing of SAS report files in PDF to a channel
 * 
 */
class PublishPdfFileImpl extends PublishFileBase {

	public PublishPdfFileImpl(SessionScopeManager ssm) {
		super(ssm);
	}

	@Override
	protected ResultPackageInterface createResultPackage(File aFile) throws PublishException {
		// Guards direct calls, since publish(File) already rejects null.
		if ( null == aFile )
			throw new PublishException(new IllegalArgumentException(), "file cannot be null");
		
		try {
			//->create 'an' instance
			ResultPackageInterface rpi = new ResultPackage();
			
			//->set the description, if possible
			String describe = this.getDescription();
			// With no description set, none is given to the package. There is no fallback to the
			// file name here.
			if ( null != describe )
				rpi.setDescription(describe);
			
			//->set the content
			BinaryFileEntryInterface bfei = new BinaryFileEntry(aFile);
			bfei.setMIMEType("application/pdf");
			// The entry is described by the bare file name, without its path.
			bfei.setDescription(aFile.getName());
			rpi.addEntry(bfei);
			
			//->return it
			return rpi;
		}
		catch ( RemoteException re ) { throw new PublishException(re, re.getMessage()); }
	}
// PublishPdfFileImpl
}
