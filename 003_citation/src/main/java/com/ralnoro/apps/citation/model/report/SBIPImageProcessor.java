/*
 * Rewrites image references found in rendered HTML. processSrcAttribute asks SBIPImageLoader for
 * an HTTP URL. When none is available, it fetches the image bytes, name and type, writes them
 * through a web image server and returns that server's URL. processTitleAttribute returns the
 * description of the image's CitationUrl for the session.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Pulls image data out of the HTML the renderer produces and replaces it with
 * a URL served by the web image server.
 */
final class SBIPImageProcessor implements ImageProcessorInterface {
    private SessionScopeManager _session;
    private SBIPImageLoader _loader;

    SBIPImageProcessor(SessionScopeManager smgr) {
        _loader = new SBIPImageLoader(smgr);
        _session = smgr;
    }

    /**
     * A write failure falls back to returning originalSrc after logging a localized error, so the
     * HTML keeps its original reference. saveTempImage returns normally when it rejects the name
     * or type or receives no bytes, and in those cases makeUrl is still called.
     */
    public final String processSrcAttribute(String originalSrc) {
        String rv = _loader.getHttpUrl(originalSrc);
        if (CommonUtils.isEmpty(rv)) {
            byte[] imageData = _loader.get(originalSrc);
            String name = _loader.getImageName(originalSrc);
            String type = _loader.getImageType(originalSrc);
            try {
                // A new image server is created for each image processed here.
                ImageServerInterface imageServer = ImageServerFactory.createWebImageServer(_session);
                saveTempImage(name, type, imageData, imageServer);
                rv = imageServer.makeUrl(name, type);
            } catch (IOException ex) {
                // could not serve up the image - just leave it in the HTML blob.
                Object[] args = new Object[]{originalSrc};
                String msg = L10N
                        .getL10N(_session)
                        .processFormat(
                                "wrs.model.report.couldnotcreatesrctag.fmt.txt",
                                args);
                _session.getLog(this).log(Log.ERROR, msg, ex);
                rv = originalSrc;
            }
        }
        return rv;
    }

    public final String processTitleAttribute(String originalSrc) {
        CitationUrl url = _loader.getCitationUrlForImage(originalSrc);
        String rv = url.getDescription(_session);
        return rv;
    }

    /**
     * Name and type are checked before anything is opened; a rejected pair is logged as a warning
     * and the method returns without throwing. For null or zero-length data, the stream is still
     * opened and closed but nothing is written. Write errors are logged and rethrown to
     * processSrcAttribute. Errors on close are ignored, so they cannot replace an exception
     * already in flight.
     */
    private void saveTempImage(String name, String type, byte[] byteArray,
                               ImageServerInterface server) throws IOException {
        // test that the name and type generated from the image resource name
        // are 'legal' to save as files.
        if (!server.isLegalName(name) || !server.isLegalType(type)) {
            Object[] args = new Object[]{name, type};
            String msg = L10N.getL10N(_session).processFormat(
                    "wrs.model.report.badimagename.fmt.txt", args);
            _session.getLog(this).log(Log.WARN, msg);
            return;
        }

        OutputStream os = null;
        try {
            os = server.openOutputStream(name, type);
            if (null == byteArray || byteArray.length == 0) {
                Object[] args = new Object[]{name, type};
                String msg = L10N.getL10N(_session).processFormat(
                        "wrs.model.report.emptyimagearray.fmt.txt", args);
                _session.getLog(this).log(Log.WARN, msg);
            } else {
                os.write(byteArray);
            }
        } catch (IOException ex) {
            _session.getLog(this).log(Log.ERROR, ex);
            throw ex;
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (IOException ex2) {
                    // IGNORE
                }
            }
        }
    }
}
