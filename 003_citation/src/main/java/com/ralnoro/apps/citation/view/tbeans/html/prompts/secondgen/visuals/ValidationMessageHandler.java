/*
 * Renders a prompt component's pending validation messages as one HTML span and then removes them
 * from the prompt session. Messages come from the session's validation message store, looked up by
 * the component model's GUID. isVisible is true only when the base component is visible, a request
 * is bound and at least one message exists for that GUID. write checks isVisible, emits the span
 * with optional id, style, class and custom attributes and the HTML-encoded messages joined by
 * newlines, then clears that GUID's messages.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

/**
 * Renders the validation messages of a prompt component. The messages are kept
 * per GUID, so components with multiple values have one set of messages.
 * <p>
 * This component checks that it should be rendered and, if not, renders nothing.
 */

public class ValidationMessageHandler extends BaseTransformation implements StyleInterface
{
    private WRSPromptComponentModelInterface _promptComponentModel;
    private SASPromptSession _promptSession;
    /**
     * Optional; when null the span gets neither a style nor a class attribute.
     */
    private StyleInfo _styleInfo = null;

    
    public ValidationMessageHandler( WRSPromptComponentModelInterface promptComponentModel, SASPromptSession session )
    {
        _promptComponentModel = promptComponentModel;
        _promptSession = session;
    }
 
    /* (non-Javadoc)
     * @see com.ralnoro.servlet.tbeans.StyleInterface#getStyleInfo()
     */
    public StyleInfo getStyleInfo()
    {
        return _styleInfo;
    }

    
    private String _getStyleClass()
    {
        StyleInfo styleInfo = getStyleInfo();
        return styleInfo == null ? null : styleInfo.getClassid(); 
    }

    private String _getInlineStyle()
    {
        StyleInfo styleInfo = getStyleInfo();
        return styleInfo == null ? null : styleInfo.getStyle();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.servlet.tbeans.StyleInterface#setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo)
     */
    public void setStyleInfo(StyleInfo styleInfo)
    {
        _styleInfo = styleInfo;
    }

    /**
     * @see com.ralnoro.servlet.tbeans.BaseTransformation#isVisible()
     */
    @Override
    public boolean isVisible()
    {
        if( super.isVisible() )
        {
            // Needs a message for this GUID; an empty string, from entries whose messages are all
            // null, still counts as visible and yields an empty span.
            return _getValidationMessage() != null;
        }
        
        return false;
    }
    private String _getValidationMessage()
    {
        // Without a bound request nothing is looked up, so the component stays hidden.
        if ( getRequest() == null ) return null;
        
        PromptActionMessages validationMessages = _promptSession.getValidationMessages();

        if ( validationMessages == null || validationMessages.isEmpty() ) return null;
        
        Collection messagesByGUID = validationMessages.getMessagesByGUID(_promptComponentModel.getGUID());

        if ( messagesByGUID == null || messagesByGUID.isEmpty() ) return null;

        // figure out the final buffer length
        int len = 0;
        // First pass sizes the builder: each non-null message's length plus one for a newline when
        // more entries follow. For messages "abc" then "de", len is 3 + 1 + 2 = 6.
        for( Iterator it=messagesByGUID.iterator(); it.hasNext(); )
        {
            ValidationEntry entry = (ValidationEntry) it.next();
            if( entry.getMessage() != null )
            {
                len += entry.getMessage().length();
                if( it.hasNext() )
                {
                    len++; // newline char when pulling together multiple sequences
                }
            }
        }
        
        StringBuilder sb = new StringBuilder(len);
        // Second pass appends with the same rule as the sizing pass, so the final length equals
        // len.
        for( Iterator it=messagesByGUID.iterator(); it.hasNext(); )
        {
            ValidationEntry entry = (ValidationEntry) it.next();
            if( entry.getMessage() != null )
            {
                sb.append( entry.getMessage() );
                if( it.hasNext() )
                {
                    sb.append("\n");
                }
            }
        }
            
        return sb.toString();
    }
    
    private void _clearValidationMessage()
    {
        PromptActionMessages validationMessages = _promptSession.getValidationMessages();

        if ( validationMessages == null || validationMessages.isEmpty() ) return;
        
        // Removes every message for this GUID, so the next isVisible call finds none and the next
        // write renders nothing.
        validationMessages.removeMessages(_promptComponentModel.getGUID());
    }
    
    @Override
    public void write(PrintWriter out) throws IOException
    {
        // Hidden components write nothing and leave their messages in the session.
        if( !isVisible() )
        {
            return;
        }
        
        StringBuffer sb = new StringBuffer();
        
        sb.append("<span");
        
        if( !CommonUtils.isEmpty(getId()) )
        {
            sb.append(" id=\"" + getId() + "\"");
        }
        String str = _getInlineStyle();
        if( !CommonUtils.isEmpty(str) )
        {
            sb.append(" style=\"").append(str).append("\"");
        }
        str = _getStyleClass();
        if( !CommonUtils.isEmpty(str) )
        {
            sb.append(" class=\"").append(str).append("\"");
        }
        if( !CommonUtils.isEmpty(getCustomAttributes()))
        {
            sb.append(" ").append(getCustomAttributes());
        }
        
        sb.append(">");

        // The message is looked up again here rather than reused from isVisible, then HTML-encoded
        // before it goes into the span.
        str = CommonUtils.htmlEncodeForDisplay(_getValidationMessage());
        
        if( !CommonUtils.isEmpty(str) )
        {
            sb.append(str);
        }

        sb.append("</span>");

        out.print(sb);
        
        // since we are using "isVisible", need to know for sure we are cleaning
        // up the validation message even though the write doesn't normally clean
        // this up
        _clearValidationMessage();
    }

}
