/*
 * Converts rich-text editor HTML between two forms. In the client form, a dynamic data item is
 * written as its label in square brackets, and literal brackets are escaped with a backslash. In
 * the server form, each item is a span carrying wrs.dttype and wrs.dtdataitem attributes around
 * the label. convertClientToServer tokenizes _clientHtml with nextClientToken, resolves each
 * bracketed label against the form bean's prompts and measures, and writes _serverHtml;
 * convertServerToClient turns spans with a wrs.dttype attribute back into bracketed labels,
 * escapes all other brackets, and writes _clientHtml. Both directions keep scan positions and
 * match bounds in instance fields, so conversions on one instance must not overlap.
 */
package com.ralnoro.apps.citation.view.tbeans.html.richtexteditor;

import com.ralnoro.apps.citation.model.rom2.text.DynamicText;
import com.ralnoro.apps.citation.model.rom2.text.TextUtil;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.mvc.LabelValueBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.AbstractEditDialogFormBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The <code>DynamicItemManager</code> class functions as an intermediary between the client
 * code and the server code for manipulation of data items.
 */
public class DynamicItemManager
{
    /**
     * Tokens produced by nextClientToken. START is only the initial value in parseClientHtml and
     * is never returned, so it would reach the default case. TEXT is a run of any other
     * characters, including a backslash not followed by a bracket.
     */
    private enum ClientToken
    {
        START,
        L_BRACKET,
        LIT_L_BRACKET,
        R_BRACKET,
        LIT_R_BRACKET,
        TEXT,
        LT,
        END
    }

    private String _clientHtml = null;
    /**
     * Index of the next character of _clientHtml the tokenizer will read; parseClientHtml resets
     * it to 0 and may step it back by one.
     */
    private int _iNextClient = 0;

    /**
     * Gets the client-side HTML representing dynamic items.
     * 
     * @return The client-side HTML.
     */
    public String getClientHtml()
    {
        return _clientHtml;
    }

    /**
     * Sets the client-side HTML representing dynamic items.
     * 
     * @param clientHtml The client-side HTML.
     */
    public void setClientHtml(String clientHtml)
    {
        this._clientHtml = clientHtml;
    }

    private ClientToken _currentClientToken = null;
    /**
     * Where the token just returned began, so a TEXT token is
     * _clientHtml.substring(_iClientTokenStart, _iNextClient).
     */
    private int _iClientTokenStart = 0;

    private String _serverHtml = null;
    private int _iNextServer = 0;
    
    /**
     * Bounds set by findLegacySpan: start of "<span", index just past its '>', and index just past
     * the '>' of the matching close tag. Each is -1 when not found, and all three are reset on
     * every call.
     */
    private int _iServerOpenSpanStart = -1;
    private int _iServerOpenSpanEnd = -1;
    private int _iServerLegacySpanEnd = -1;
    
    /**
     * All four patterns ignore case, so "<SPAN" and " WRS.DTTYPE=" match too; PATTERN_DTTYPE needs
     * a single space before the attribute name.
     */
    private static Pattern PATTERN_OPEN_SPAN = Pattern.compile("<span", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    private static Pattern PATTERN_GT = Pattern.compile(">", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    private static Pattern PATTERN_DTTYPE = Pattern.compile(" wrs.dttype=", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    private static Pattern PATTERN_CLOSE_SPAN = Pattern.compile("</span", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * One matcher over _serverHtml, reused across findLegacySpan calls by switching patterns with
     * usePattern. It is cleared at the start of each server parse because it stays bound to the
     * string it was created for.
     */
    private Matcher _legacySpanMatcher = null; 

    /**
     * Gets the server-side HTML representing dynamic items.
     * 
     * @return The server-side HTML.
     */
    public String getServerHtml()
    {
        return _serverHtml;
    }
    
    /**
     * Sets the server-side HTML representing dynamic items.
     * 
     * @param serverHtml The server-side HTML.
     */
    public void setServerHtml(String serverHtml)
    {
        this._serverHtml = serverHtml;
    }
    
    private AbstractEditDialogFormBean _editDialogFormBean = null;
    
    /**
     * Sets the form bean that contains the data items.
     * 
     * @param editDialogFormBean The form bean that contains the data items.
     */
    public void setEditDialogFormBean(AbstractEditDialogFormBean editDialogFormBean)
    {
        this._editDialogFormBean = editDialogFormBean;
    }

    /**
     * Gets the form bean that contains the data items.
     * 
     * @return The form bean that contains the data items.
     */
    public AbstractEditDialogFormBean getEditDialogFormBean()
    {
        return _editDialogFormBean;
    }
    
    /**
     * Converts the client HTML to the server HTML format.
     */
    public void convertClientToServer()
    {
        // Overwrites any earlier _serverHtml. The form bean must also be set if a bracketed label
        // gets a non-null result from TextUtil.
        if (null == _clientHtml)
        {
            throw new IllegalStateException("clientHtml must be set.");
        }

        parseClientHtml();
    }

    /**
     * Converts the server HTML to the client HTML format.
     */
    public void convertServerToClient()
    {
        // Overwrites any earlier _clientHtml; no form bean is needed in this direction.
        if (null == _serverHtml)
        {
            throw new IllegalStateException("serverHtml must be set.");
        }
        
        parseServerHtml();
    }

    private void parseClientHtml()
    {
        String strDebug = null;
        
        StringBuilder sbServer = new StringBuilder(_clientHtml.length() + 1);
        String htmlText = null;
        
        _currentClientToken = ClientToken.START;
        _iNextClient = 0;

        // iDyamicStart >= 0 means a '[' has opened an item that is not yet resolved; while it is,
        // htmlText holds only the text after the '['.
        int iDyamicStart = -1;
        // Example: "a[B]c" gives TEXT "a" (appended), L_BRACKET (pending, htmlText ""), TEXT "B"
        // (held), R_BRACKET (lookup of "B" yields a span or "[B]", appended), then TEXT "c".
        while (ClientToken.END != (_currentClientToken = nextClientToken()))
        {
            switch (_currentClientToken)
            {
            case TEXT:
            {
                // The tokenizer merges all plain characters into one TEXT token, so assigning
                // rather than appending loses nothing inside a pending item.
                htmlText = _clientHtml.substring(_iClientTokenStart, _iNextClient);
                break;
            }
            case L_BRACKET:
            {
                if (iDyamicStart >= 0)
                {
                    // a second '[' ends the pending item; re-read it as the start of a new one
                    htmlText = "[" + htmlText;
                    iDyamicStart = -1;
                    // Example: "[b[c]" emits "[b", steps back so the next token is the second '['
                    // again, then opens a new item for "c".
                    --_iNextClient;
                }
                else
                {
                    htmlText = "";
                    // Records the position of the '['; only whether it is non-negative is used.
                    iDyamicStart = _iNextClient - 1;
                }
                break;
            }
            case LIT_L_BRACKET:
            {
                if (iDyamicStart >= 0)
                {
                    // An escaped bracket inside an item ends it; the item text and the bracket are
                    // written literally, and the bracket loses its backslash because server HTML
                    // holds plain brackets.
                    htmlText = "[" + htmlText + "[";
                    iDyamicStart = -1;
                }
                else
                {
                    htmlText = "[";
                }
                break;
            }
            case R_BRACKET:
            {
                if (iDyamicStart >= 0)
                {
                    // "&nbsp;" counts as a space, so "[&nbsp;]" is blank and stays literal. The
                    // span carries this converted text, not the original.
                    String candidate = htmlText.replaceAll("&nbsp;", " ");
                    if(!CommonUtils.isEmptyOrWhiteSpace(candidate))
                    {
                        String legacyHtml = generateLegacySpanFor(candidate);
                        if (null == legacyHtml)
                        {
                            // With no data type or no matching prompt or measure, the brackets and
                            // the original text, with any &nbsp; intact, are kept as literal text.
                            htmlText = "[" + htmlText + "]";
                            iDyamicStart = -1;
                        }
                        else
                        {
                            htmlText = legacyHtml;
                        }
                    }
                    else
                    {
                        htmlText = "[" + htmlText + "]";
                        iDyamicStart = -1;
                    }
                }
                else
                {
                    // A ']' outside any item is written as a plain bracket.
                    htmlText = "]";
                }
                // Every ']' closes the item, whether it became a span or literal text, so the
                // result is appended below.
                iDyamicStart = -1;
                break;
            }
            case LIT_R_BRACKET:
            {
                if (iDyamicStart >= 0)
                {
                    htmlText = "[" + htmlText + "]";
                    iDyamicStart = -1;
                }
                else
                {
                    htmlText = "]";
                }
                break;
            } 
            case LT:
            {
                if (iDyamicStart >= 0)
                {
                    // A '<' inside an item abandons it, so markup never becomes part of a label;
                    // the pending text is written literally followed by the '<', and a later ']'
                    // is then a plain bracket.
                    htmlText = "[" + htmlText + "<";
                    iDyamicStart = -1;
                }
                else
                {
                    htmlText = "<";
                }
                break;
            }
            default:
            {
                throw new IllegalStateException("Unexpected token");
            }
            }

            // Text of a pending item is held back until a later token decides whether it becomes a
            // span or literal text.
            if (iDyamicStart < 0)
            {
                sbServer.append(htmlText);
            }
            
            strDebug = sbServer.toString();
        }

        // Input ended inside an item, such as "x[ab", so the open bracket and its text are written
        // literally; with nothing after the '[' htmlText is "" and only "[" is written.
        if (iDyamicStart >= 0)
        {
            htmlText = "[" + htmlText;
            iDyamicStart = -1;
            sbServer.append(htmlText);
        }
        
        strDebug = sbServer.toString();

        _serverHtml = sbServer.toString();
    }
    
    private String generateLegacySpanFor(String candidate)
    {
        String spanHtml = null;
        
        // A null result here makes this method return null, and the caller then keeps the
        // bracketed text literal.
        DynamicText dynamicText = TextUtil.getDataTypeKeyFor(candidate);
        if ((null != dynamicText) && determineDataValue(candidate, dynamicText))
        {
            StringBuilder sb = new StringBuilder(300);
            sb.append("<span ");                        // <span
            // <span class="rte_textproxy" wrs.dttype="8" wrs.dtdataitem="BILL_TO_STATE">
            sb.append("class=\"").append("rte_textproxy").append("\" ");
            // Type and data item are read after determineDataValue, which may have replaced both
            // from the matching prompt or measure.
            sb.append("wrs.dttype=\"").append(Integer.toString(dynamicText.getType())).append("\" ");
            sb.append("wrs.dtdataitem=\"").append(dynamicText.getDataItem()).append("\">"); 

            // The label is written unchanged, so findLegacySpan later returns exactly this text
            // between brackets.
            sb.append(candidate);                       // TOTAL SALES
            sb.append("</span>");                       // </span>
            
            spanHtml = sb.toString();
        }
        return spanHtml;
    }
    
    /**
     * Fills in dynamicText from the form bean and reports whether the item can be used. Types
     * other than negative, 8 or 9 are accepted as given. The rest must match a label exactly with
     * case-sensitive equals, prompts first, so a label present in both lists becomes a prompt of
     * type 8.
     */
    private boolean determineDataValue(final String candidate, DynamicText dynamicText)
    {
        boolean bFound = false;
        // Checked before the type, so even types that need no lookup fail without a form bean.
        if (null == _editDialogFormBean)
        {
            throw new IllegalStateException("_editDialogFormBean must be set.");
        }

        int dttype = dynamicText.getType();
        // type 8 is a prompt, type 9 is a measure
        if ((dttype < 0) || (8 == dttype) || (9 == dttype))
        {
            // The loop casts this collection to ArrayList and the measures below to Vector, so any
            // other collection class throws ClassCastException.
            Collection dataItems = _editDialogFormBean.getPrompts();
            for(int iDataItem = 0; iDataItem < dataItems.size(); ++iDataItem)
            {
                LabelValueBean labelValueBean = (LabelValueBean) ((ArrayList)dataItems).get(iDataItem);
                if (candidate.equals(labelValueBean.getLabel()))
                {
                    dynamicText.setDataItem(labelValueBean.getValue());
                    // A negative type becomes 8 or 9 here, depending on which list matched.
                    dynamicText.setType(8);
                    bFound = true;
                    break;
                }
            }
            
            // Measures are searched only when no prompt matched; if neither matches, the false
            // result makes the caller keep the text literal.
            if (!bFound)
            {
                dataItems = _editDialogFormBean.getMeasures();
                for(int iDataItem = 0; iDataItem < dataItems.size(); ++iDataItem)
                {
                    LabelValueBean labelValueBean = (LabelValueBean) ((Vector)dataItems).get(iDataItem);
                    if (candidate.equals(labelValueBean.getLabel()))
                    {
                        dynamicText.setDataItem(labelValueBean.getValue());
                        dynamicText.setType(9);
                        bFound = true;
                        break;
                    }
                }
            }
        }
        else
        {
            bFound = true;
        }
        
        return bFound;
    }

    /**
     * Returns one token and leaves _iNextClient just past it. A TEXT run stops in front of the
     * next '[', ']', '<' or escaped bracket without consuming it, so the next call returns that
     * character; for "ab[" the calls give TEXT "ab", L_BRACKET, then END.
     */
    private ClientToken nextClientToken()
    {
        _iClientTokenStart = _iNextClient;
        
        boolean haveClientToken = false;
        ClientToken token = null;
        
        // At or past the end, including on empty input, END is returned, so repeated calls keep
        // returning END.
        if (_iNextClient >= _clientHtml.length())
        {
            haveClientToken = true;
            token = ClientToken.END;
        }
        
        while(!haveClientToken)
        {
            char ch = _clientHtml.charAt(_iNextClient);
            switch(ch)
            {
            case '\\':
            {
                // A backslash followed by anything other than a bracket, or as the last character,
                // is plain text and keeps its backslash.
                int iLookAhead = _iNextClient + 1;
                if(iLookAhead < _clientHtml.length())
                {
                    char chLookAhead = _clientHtml.charAt(iLookAhead);
                    if ('[' == chLookAhead)
                    {
                        haveClientToken = true;
                        if (null == token)
                        {
                            token = ClientToken.LIT_L_BRACKET;
                            // Both characters of the escape are consumed in one step.
                            _iNextClient += 2;
                        }
                    }
                    else if (']' == chLookAhead)
                    {
                        haveClientToken = true;
                        if (null == token)
                        {
                            token = ClientToken.LIT_R_BRACKET;
                            _iNextClient += 2;
                        }
                    }
                    else
                    {
                        token = ClientToken.TEXT;
                        ++_iNextClient;
                    }
                }
                else
                {
                    token = ClientToken.TEXT;
                    ++_iNextClient;
                }
                break;
            }
            case '[':
            {
                haveClientToken = true;
                if (null == token)
                {
                    token = ClientToken.L_BRACKET;
                    ++_iNextClient;
                }
                break;
            }
            case ']':
            {
                haveClientToken = true;
                if (null == token)
                {
                    token = ClientToken.R_BRACKET;
                    ++_iNextClient;
                }
                break;
            }            
            case '<':
            {
                haveClientToken = true;
                if (null == token)
                {
                    token = ClientToken.LT;
                    ++_iNextClient;
                }
                break;
            }
            default:
            {
                token = ClientToken.TEXT;
                ++_iNextClient;
                break;
            }
            }

            // Reaching the end finishes the current token; END comes from the next call.
            if (_iNextClient >= _clientHtml.length())
            {
                haveClientToken = true;
            }
        }
                
        return token;
    }


    /**
     * Copies _serverHtml piece by piece, escaping brackets outside legacy spans and turning each
     * legacy span into its bracketed label. For example, "x[1]<span class="rte_textproxy"
     * wrs.dttype="8" wrs.dtdataitem="BILL_TO_STATE">TOTAL SALES</span>" becomes "x\[1\][TOTAL
     * SALES]".
     */
    private void parseServerHtml()
    {
        String strDebug = null;
        
        StringBuilder sbClient = new StringBuilder(_serverHtml.length() + 1);
        String htmlText = null;
        
        _legacySpanMatcher = null;
        _iNextServer = 0;
        
        String clientDynamicItem;
        while (_iNextServer < _serverHtml.length())
        {
            clientDynamicItem = findLegacySpan();
            if (_iServerOpenSpanStart >= 0) 
            {
                // For a span without a wrs.dttype attribute, everything up to the end of its open
                // tag is copied and the scan resumes after it, so its inner text and close tag are
                // handled by later passes.
                if (null == clientDynamicItem)
                {
                    htmlText = _serverHtml.substring(_iNextServer, _iServerOpenSpanEnd).replace("[", "\\[").replace("]", "\\]");
                    sbClient.append(htmlText);
                    
                    _iNextServer = _iServerOpenSpanEnd;
                }
                else
                {
                    htmlText = _serverHtml.substring(_iNextServer, _iServerOpenSpanStart).replace("[", "\\[").replace("]", "\\]");
                    sbClient.append(htmlText);
                    
                    // The label inside the span is not escaped, so the brackets added by
                    // findLegacySpan are its only delimiters.
                    sbClient.append(clientDynamicItem);
                    
                    _iNextServer = _iServerLegacySpanEnd;
                }
            }
            else
            {
                // No further span remains, so the rest is copied and the loop ends.
                htmlText = _serverHtml.substring(_iNextServer).replace("[", "\\[").replace("]", "\\]");
                sbClient.append(htmlText);
                _iNextServer = _serverHtml.length();
            }
            
            strDebug = sbClient.toString();
        }

        _clientHtml = sbClient.toString();
    }
    
    /**
     * Searches from _iNextServer for the next "<span" and its '>'. Returns "[" + inner text + "]"
     * only when that open tag is a legacy one. Otherwise it returns null, with the open-tag bounds
     * still set for a plain span, or with all bounds -1 when no span remains.
     */
    private String findLegacySpan()
    {
        String spanHtml = null;

        _iServerOpenSpanStart = -1;
        _iServerOpenSpanEnd = -1;
        _iServerLegacySpanEnd = -1;
        
        if (_iNextServer < _serverHtml.length()) 
        {
            if (null == _legacySpanMatcher)
            {
                _legacySpanMatcher = PATTERN_OPEN_SPAN.matcher(_serverHtml);
            }
            else
            {
                _legacySpanMatcher.usePattern(PATTERN_OPEN_SPAN);
            }
            
            // find(int) resets the matcher and starts at _iNextServer, while each find() without
            // an argument continues after the previous match, so every '>' found is the one after
            // the tag just matched.
            if (_legacySpanMatcher.find(_iNextServer))
            {
                _iServerOpenSpanStart = _legacySpanMatcher.start();
                
                _legacySpanMatcher.usePattern(PATTERN_GT);
                if (_legacySpanMatcher.find())
                {
                    _iServerOpenSpanEnd = _legacySpanMatcher.end();
                    String openSpanTag = _serverHtml.substring(_iServerOpenSpanStart, _iServerOpenSpanEnd);
                    if (isLegacySpanTag(openSpanTag))
                    {
                        // <span class="rte_textproxy" wrs.dttype="8" wrs.dtdataitem="BILL_TO_STATE">TOTAL SALES</span>
                        _legacySpanMatcher.usePattern(PATTERN_CLOSE_SPAN);
                        // The first "</span" after the open tag ends the item, and its inner text
                        // is taken verbatim.
                        if (_legacySpanMatcher.find(_iServerOpenSpanEnd))
                        {
                            int iCloseSpanStart = _legacySpanMatcher.start();
                            
                            _legacySpanMatcher.usePattern(PATTERN_GT);
                            if (_legacySpanMatcher.find())
                            {
                                _iServerLegacySpanEnd = _legacySpanMatcher.end();
                                spanHtml = "[" + _serverHtml.substring(_iServerOpenSpanEnd, iCloseSpanStart) + "]";
                            }
                            else
                            {
                                // A legacy span missing its close tag, or that tag's '>', aborts
                                // the whole conversion with IllegalStateException; a plain span
                                // needs only the '>' of its open tag.
                                throw new IllegalStateException("Missing end of close SPAN tag.");
                            }
                        }
                        else
                        {
                            throw new IllegalStateException("Missing closing SPAN tag.");
                        }
                    }
                }
                else
                {
                    throw new IllegalStateException("Missing end of open SPAN tag.");
                }
            }
        }
        
        return spanHtml;
    }
    
    /**
     * A span tag counts as legacy when it contains " wrs.dttype=" anywhere, in any case; the
     * attribute's value is not checked.
     */
    private boolean isLegacySpanTag(final String htmlTag)
    {
        boolean result = false;
        Matcher legacySpanTagMatcher = PATTERN_DTTYPE.matcher(htmlTag);
        result = legacySpanTagMatcher.find();
        return result;
    }
}
