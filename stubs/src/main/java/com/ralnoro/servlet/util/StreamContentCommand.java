// Stand-in for the maker's platform class com.ralnoro.servlet.util.StreamContentCommand: a
// command that answers the request with a document instead of the page: it resets the
// response, sets the content type (and disposition) and lets its GetStreamInterface write.
package com.ralnoro.servlet.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class StreamContentCommand implements CommandProcessorCommandInterface
{
    private final GetStreamInterface streamInterface;
    private final String contentType;
    private String contentDisposition;
    private String servletURL;
    private transient HttpServletRequest request;
    private transient HttpServletResponse response;

    public StreamContentCommand(GetStreamInterface gsi, String contentType)
    {
        this.streamInterface = gsi;
        this.contentType = contentType;
    }

    /** The third argument is a content disposition ("attachment; ...") or a servlet URL. */
    public StreamContentCommand(GetStreamInterface gsi, String contentType, String dispositionOrURL)
    {
        this(gsi, contentType);
        if (dispositionOrURL != null && (dispositionOrURL.startsWith("attachment") || dispositionOrURL.startsWith("inline")))
            contentDisposition = dispositionOrURL;
        else
            servletURL = dispositionOrURL;
    }

    public GetStreamInterface getStreamInterface()
    {
        return streamInterface;
    }

    public String getContentType()
    {
        return contentType;
    }

    public String getContentDisposition()
    {
        return contentDisposition;
    }

    public String getServletURL()
    {
        return servletURL;
    }

    public String getName()
    {
        return streamInterface instanceof CommandProcessorCommandInterface
            ? ((CommandProcessorCommandInterface) streamInterface).getName() : "STREAM";
    }

    public void setRequest(HttpServletRequest request)
    {
        this.request = request;
        if (streamInterface instanceof CommandProcessorCommandInterface)
            ((CommandProcessorCommandInterface) streamInterface).setRequest(request);
    }

    public void setResponse(HttpServletResponse response)
    {
        this.response = response;
        if (streamInterface instanceof CommandProcessorCommandInterface)
            ((CommandProcessorCommandInterface) streamInterface).setResponse(response);
    }

    /** event: the PageContext (or the HttpServletResponse) to answer on. */
    public void performAction(Object event) throws IOException
    {
        HttpServletResponse resp = response;
        if (event instanceof PageContext)
        {
            ((PageContext) event).getOut().clearBuffer();
            resp = (HttpServletResponse) ((PageContext) event).getResponse();
        }
        else if (event instanceof HttpServletResponse)
            resp = (HttpServletResponse) event;
        if (resp == null)
            throw new IOException("No response to stream to");
        resp.reset();
        if (contentType != null)
            resp.setContentType(contentType);
        if (contentDisposition != null)
            resp.setHeader("Content-Disposition", contentDisposition);
        OutputStream os = resp.getOutputStream();
        streamInterface.getStream(os);
        os.flush();
    }
}
