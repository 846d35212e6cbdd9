package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TextFileEntry;
import com.ralnoro.services.publish.TextFileEntryInterface;
import com.ralnoro.services.util.AttributeMap;
import com.ralnoro.services.util.AttributeMapInterface;

import java.io.File;
import java.rmi.RemoteException;

/**
 * Provides the means to publish XML report files as result packages
 * 
 */
class PublishXmlFileImpl extends PublishFileBase {
	
	PublishXmlFileImpl(SessionScopeManager ssm) {
		super(ssm);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.view.report.publish.PublishFileBase#createResultPackage(java.io.File)
	 */
	@Override
	protected ResultPackageInterface createResultPackage(File aFile) throws PublishException {
		// The layout matches the SRX report path: a "type" = "report" attribute and a text/xml
		// entry. Here there is no description fallback, and the entry uses the file name.
		try {
			//->create it up
			ResultPackageInterface rpi = new ResultPackage();
			
			//->set the attributes
			AttributeMapInterface ami = new AttributeMap();
			ami.setAttribute("type", "report");
			
			//->set the description, if one exists
			String describe = this.getDescription();
			if ( null != describe )
				rpi.setDescription(describe);
			
			//->save the attributes
			rpi.setNameValuePairs(ami);
			
			//->create the content
			TextFileEntryInterface ei = new TextFileEntry(aFile);
			// The file name, including its extension, describes the entry, without its path.
			ei.setDescription(aFile.getName());
			ei.setMIMEType("text/xml");
			
			//->place it
			rpi.addEntry(ei);
			
			//->return it
			return rpi;
		}
		catch ( RemoteException re ) { throw new PublishException(re, re.getMessage()); }
	}
	// createResultPackage

}
