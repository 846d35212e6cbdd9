/*
 * Builds JavaScript-URL SimpleTemplates that open WRS dialogs and resize Ajax views, and sets up
 * attributes and menus for actions handled by HttpActionProvider. Each template builder assembles
 * a pattern string in which '%' starts a field name and '{' … '}' delimit a section, then wraps it
 * in a SimpleTemplate built with those same three marker characters. The attribute helpers call
 * putValue before getAttributeDescriptor, because putValue is what declares the attribute. They
 * then set visibility or the "DYNAMIC" and "EXTERNAL" supplemental properties on the descriptor.
 * The menu helpers strip the provider's default action types from an ActionOrderList tree,
 * recursing into sub-menus.
 */
package com.ralnoro.apps.citation.view.tbeans.util;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.ActionProviderViewInterface;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.util.SimpleTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class ActionUtil
{
    /**
     * Field names used in the dialog patterns; each appears right after templateFieldMarker, so
     * "cwDlgUrl" is written into a pattern as "%cwDlgUrl".
     */
    static public final String JSCRIPT_DLG_BASE_URL_KEY    = "cwDlgUrl";
    static public final String JSCRIPT_DLG_NAME_KEY        = "cwDlgName";
    static public final String JSCRIPT_DLG_FEATURES_KEY    = "cwDlgFeaturesKey";
    static public final String JSCRIPT_DLG_CLOSING_FUNC_KEY= "cwDlgClosingKey";
    static public final String JSCRIPT_DLG_CLOSED_FUNC_KEY = "cwDlgClosedKey";

    /**
     * used when creating SimpleTemplates
     */
    public static final char templateFieldMarker         = '%';
    /**
     * used when creating SimpleTemplates
     */
    public static final char fieldOpenMarker             = '{';
    /**
     * used when creating SimpleTemplates
     */
    public static final char fieldCloseMarker            = '}';

    /**
     * Creates a new SimpleTemplate that opens dialog windows in WRS.
     * 
     * @param wantModal true if want modal
     * @return a new SimpleTemplate that opens dialog windows in WRS
     */
    static public SimpleTemplate newWRSOpenDialogTemplate(boolean wantModal)
    {
        // The pattern is written with templateFieldMarker, fieldOpenMarker and fieldCloseMarker,
        // so the template is built with those same three characters.
        String openDialogPattern = _newOpenDlgPattern(wantModal);
        SimpleTemplate openDialogTemplate = new SimpleTemplate(openDialogPattern, templateFieldMarker, fieldOpenMarker, fieldCloseMarker);

        return openDialogTemplate;
    }

    /**
     * Creates a new JavaScript code pattern that opens dialog windows in WRS.
     *
     * @param wantModal true if want modal
     * @return a new JavaScript code pattern for opening dialogs in WRS
     */
    private static String _newOpenDlgPattern(boolean wantModal)
    {
        // With wantModal false the finished pattern reads javascript:void(
        // cwDialogManager.openDialog('%cwDlgUrl%QUERYSTRING', %cwDlgName, %cwDlgFeaturesKey, true,
        // false, true,%cwDlgClosingKey{ %cwDlgClosingKey, null },%cwDlgClosedKey{ %cwDlgClosedKey,
        // null }) ); only the fifth argument depends on wantModal.
        final StringBuffer retval = new StringBuffer( "javascript:void( cwDialogManager.openDialog(" );

        // The URL field is quoted as a JavaScript string and followed directly by the QUERYSTRING
        // field, so whatever fills QUERYSTRING joins the base URL inside the same quotes.
        retval.append( '\'' ).append( templateFieldMarker ).append( JSCRIPT_DLG_BASE_URL_KEY )
                             .append( templateFieldMarker ).append( "QUERYSTRING" )
                             .append( '\'' ).append( ", " );

        // The name and features fields are not quoted, so the values filled in for them must
        // already be valid JavaScript expressions, such as quoted strings.
        retval.append( templateFieldMarker ).append( JSCRIPT_DLG_NAME_KEY )
                             .append( ", " )
                             .append( templateFieldMarker ).append(JSCRIPT_DLG_FEATURES_KEY )
                             .append( ", " ).append( "true, " ).append( ( wantModal ? "true" : "false" ) ).append( ", " ).append("true,").append(templateFieldMarker).append(JSCRIPT_DLG_CLOSING_FUNC_KEY )
                             .append( "{ " ).append( templateFieldMarker ).append( JSCRIPT_DLG_CLOSING_FUNC_KEY )
                             .append( ", " ).append( "null },").append(templateFieldMarker ).append( JSCRIPT_DLG_CLOSED_FUNC_KEY )
                             .append( "{ " ).append( templateFieldMarker ).append( JSCRIPT_DLG_CLOSED_FUNC_KEY )
                             .append( ", " ).append( "null }" )
                             .append( ") )" );

        return retval.toString();
    }    
    
    /**
     * Creates a new WRS Dialog template that opens HTTP web pages in WRS.
     * 
     * @param wantModal true if want modal
     * @return a new SimpleTemplate that opens web pages in WRS
     */
    static public SimpleTemplate newWRSOpenWebsiteTemplate(boolean wantModal)
    {
        String openWebpagePattern = _newOpenWebsitePattern(wantModal);
        SimpleTemplate openDialogTemplate = new SimpleTemplate(openWebpagePattern, templateFieldMarker, fieldOpenMarker, fieldCloseMarker);

        return openDialogTemplate;
    }
    
    /**
     * Creates a new JavaScript code pattern that opens web pages in WRS dialog windows.
     * @param wantModal true if want modal
     * @return a new JavaScript code pattern for opening web pages in WRS
     */
    private static String _newOpenWebsitePattern(boolean wantModal)
    {
        // Same as _newOpenDlgPattern except that the URL field has no %QUERYSTRING after it, so
        // the quoted first argument is the cwDlgUrl value alone.
        final StringBuffer retval = new StringBuffer( "javascript:void( cwDialogManager.openDialog(" );

        retval.append( '\'' ).append( templateFieldMarker ).append( JSCRIPT_DLG_BASE_URL_KEY )
                             .append( '\'' ).append( ", " );

        retval.append( templateFieldMarker ).append( JSCRIPT_DLG_NAME_KEY )
                             .append( ", " )
                             .append( templateFieldMarker ).append(JSCRIPT_DLG_FEATURES_KEY )
                             .append( ", " ).append( "true, " ).append( ( wantModal ? "true" : "false" ) )
                             .append(", ").append("true,").append(templateFieldMarker).append(JSCRIPT_DLG_CLOSING_FUNC_KEY )
                             .append( "{ " ).append( templateFieldMarker ).append( JSCRIPT_DLG_CLOSING_FUNC_KEY )
                             .append( ", " ).append( "null },").append(templateFieldMarker ).append( JSCRIPT_DLG_CLOSED_FUNC_KEY )
                             .append( "{ " ).append( templateFieldMarker ).append( JSCRIPT_DLG_CLOSED_FUNC_KEY )
                             .append( ", " ).append( "null }" )
                             .append( ") )" );

        return retval.toString();
    }

    /**
     * The first argument of the resize call is a query string with CMDID and APNAME fields plus an
     * optional DYNAMICATTRS section. containerId and dynamicAttrs are pasted in as given, not as
     * template fields. Example: containerId "c1" and dynamicAttrs null give
     * javascript:void(cwAjaxViewResizeAction('?CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}',
     * 'c1','session=required')).
     */
    static public SimpleTemplate newWrsAjaxResizeActionTemplate(String containerId, String dynamicAttrs)
    {
        StringBuffer retval = new StringBuffer("javascript:void(");
        retval.append("cwAjaxViewResizeAction(").append("'").append("?CMDID=%CMDID&APNAME=%APNAME");
        retval.append(templateFieldMarker).append("DYNAMICATTRS{&").append(templateFieldMarker).append("DYNAMICATTRS}").append("', ");
        retval.append("'").append(containerId).append("',");
        retval.append("'").append("session").append("=").append("required").append("'");
        // A null dynamicAttrs drops the fourth argument entirely rather than passing an empty
        // string.
        if (dynamicAttrs != null)
        {
            retval.append(",").append("'").append(dynamicAttrs).append("'");
        }
        retval.append("))");

        return new SimpleTemplate(retval.toString(), templateFieldMarker, fieldOpenMarker, fieldCloseMarker);
    }

    public static void makeAttributeDynamic(BaseAction anAction, String theAttributeName, boolean wantDynamic)
    {
        // The attribute must already be declared, as by putValue; the flag is stored as a Boolean
        // supplemental property named "DYNAMIC".
        anAction.getAttributeDescriptor(theAttributeName).setSupplementalProperty("DYNAMIC", wantDynamic ? 
                                                                                    Boolean.TRUE : Boolean.FALSE);
    }

    public static void makeAttributeVisible(BaseAction anAction, String theAttributeName, boolean wantVisible)
    {
        makeAttributeVisible(anAction, theAttributeName, wantVisible, false);
    }
    /**
     * If the descriptor lookup throws NoSuchElementException, the exception is rethrown unless
     * wantCreateAttribute is true, in which case the attribute is first declared with a null
     * value.
     */
    public static void makeAttributeVisible(BaseAction anAction, String theAttributeName,
                                                  boolean wantVisible, boolean wantCreateAttribute)
    {
        AttributeDescriptorInterface descriptor;

        try
        {
            descriptor = anAction.getAttributeDescriptor(theAttributeName);
        }
        catch (final NoSuchElementException exc)
        {
            if (!wantCreateAttribute)
            {
                throw exc;
            }
            // Declaring with putValue is what makes a descriptor available, so the lookup is
            // repeated; a second failure propagates to the caller.
            anAction.putValue(theAttributeName, null);
            descriptor = anAction.getAttributeDescriptor(theAttributeName);
        }

        descriptor.setVisible(wantVisible);
    }

    /**
     * Declares a visible attribute, the same as the three-argument form with wantVisible true.
     */
    public static void declareAttribute(BaseAction anAction, String theAttributeName)
    {
        declareAttribute(anAction, theAttributeName, true);
    }
    public static void declareAttribute(BaseAction anAction, String theAttributeName, boolean wantVisible)
    {
        // Must come first, because the three-argument makeAttributeVisible does not create missing
        // attributes.
        anAction.putValue(theAttributeName, null);
        makeAttributeVisible(anAction, theAttributeName, wantVisible);
    }

    public static void declareDynamicAtrribute(BaseAction anAction, String theAttributeName, boolean wantVisible)
    {
        // Declares first so the descriptor exists when "DYNAMIC" is set to true.
        declareAttribute(anAction, theAttributeName, wantVisible);
        makeAttributeDynamic(anAction, theAttributeName, true);
    }

    public static void assignConstantAttribute(BaseAction anAction,
                                                     String theName,
                                                     Object theLiteralValue)
    {
        // Stores a literal value and marks it not dynamic; putValue must precede the flag so the
        // descriptor can be found.
        anAction.putValue(theName, theLiteralValue);
        makeAttributeDynamic(anAction, theName, false);
    }

    public static void assignConstantHiddenAttribute(BaseAction anAction,
                                                     String theName,
                                                     Object theLiteralValue)
    {
        // The value is stored before either property is set, since both makeAttributeDynamic and
        // makeAttributeVisible look up the descriptor that putValue declares.
        anAction.putValue(theName, theLiteralValue);
        makeAttributeDynamic(anAction, theName, false);
        makeAttributeVisible(anAction, theName, false);
    }

    /**
     * Assigns the value and marks the attribute as external.
     */
    public static void assignCustomAttribute(BaseAction anAction,
                                                   String theName,
                                                   Object theLocalValue)
    {
        anAction.putValue(theName, theLocalValue);
        // The lookup follows putValue so it finds the attribute just assigned; "EXTERNAL" is only
        // ever set to TRUE here.
        anAction.getAttributeDescriptor(theName).setSupplementalProperty("EXTERNAL", Boolean.TRUE);
    }

    /**
     * Assigns an external attribute whose value is not dynamic.
     */
    public static void assignConstantCustomAttribute(BaseAction anAction,
                                                           String theName,
                                                           Object theLocalValue)
    {
        // Marks the attribute external first, then sets "DYNAMIC" to FALSE on the same descriptor.
        assignCustomAttribute(anAction, theName, theLocalValue);
        makeAttributeDynamic(anAction, theName, false);
    }

    static public HttpActionProvider newActionProvider()
    {
        final HttpActionProvider retval = new HttpActionProvider();

        // Every provider made here has authoritative overrides enabled.
        retval.setAuthoritativeOverridesEnabled(true);

        return retval;
    }

    static public void addActionToViewer(final HttpAction theAction,
                                         final String theAreaName,
                                         final ActionProviderViewInterface theView, 
                                         final HttpActionProvider theActionProvider)
    {
        // setAction takes a collection of views, so the single view is wrapped in a one-element
        // list; the area is built from its name.
        final Collection views = new ArrayList(1);

        views.add(theView);
        theActionProvider.setAction(theAction, views, new Area(theAreaName));
    }

    /**
     * Remove/filter all actions from the default action set
     */
    public static void preventActions(HttpActionProviderViewInterface theView, String theAreaName)
    {
        final HttpActionProvider retval = theView.getActionProvider();
        // An empty order list named "ROOT_NAME" at position 0, enabled even when empty, becomes
        // the order list for the view's own action-support type and the given area.
        final ActionOrderList list = new ActionOrderList("ROOT_NAME", 0);

        list.setEnabledIfEmpty(true);

        retval.setActionOrderList(theView.getActionSupportType(), list, theView, theAreaName);
    }

    static public boolean addMenuSeparatorIfNeeded(ActionOrderList theMenu,
                                                   boolean wantSeparator,
                                                   boolean theSeparatorExistsFlag)
    {
        // Passing the returned flag back in on the next call keeps a run of calls from adding more
        // than one separator. Example: wantSeparator true with flag false adds SEPARATOR and
        // returns true; calling again with true adds nothing and returns true; wantSeparator false
        // returns the flag unchanged.
        boolean retval = theSeparatorExistsFlag;

        if (wantSeparator && !theSeparatorExistsFlag)
        {
            theMenu.add(ActionList.SEPARATOR);
            retval = true;
        }

        return retval;
    }

    static public Collection toActionTypes(Collection theActions)
    {
        Collection retval;

        // When CommonUtils.isEmpty reports no actions, a new empty list is returned.
        if (CommonUtils.isEmpty(theActions))
        {
            retval = new ArrayList(0);
        }
        else
        {
            final List actionTypes = new ArrayList(theActions.size());
            String actionType;

            for (final Iterator itr = theActions.iterator(); itr.hasNext(); )
            {
                // Each element must be a BaseAction or this cast fails. Types are kept distinct,
                // non-null and in iteration order. Example: actions typed "A", null, "B", "A" give
                // ["A", "B"].
                actionType = ((BaseAction)itr.next()).getActionType();

                if (actionType != null && !actionTypes.contains(actionType))
                {
                    actionTypes.add(actionType);
                }
            }

            retval = actionTypes;
        }

        return retval;
    }

    static public void removeDefaultActionTypes(ActionOrderList theList,
                                                String theAreaName,
                                                HttpActionProvider theActionProvider,
                                                String theSupportType)
    {
        // The default actions for this support type and area decide which types are removed; when
        // there are none, the list is left untouched.
        Collection defaultActions = theActionProvider.listDefaultActions(theSupportType, theAreaName);

        if (CommonUtils.isEmpty(defaultActions) == false)
        {
            _removeActionTypes(defaultActions, theList);
        }
    }

    private static void _removeActionTypes(Collection theActionsToRemove, ActionOrderList theActionList)
    {
        int size = theActionList.size();

        if (size > 0)
        {
            Object obj;

            // Walks from the last index down so that removing entry i does not shift entries still
            // to be checked.
            for (int i = size - 1; i >= 0; i--)
            {
                obj = theActionList.get(i);

                if (obj instanceof ActionOrderList)
                {
                    ActionOrderList subMenu = (ActionOrderList)obj;

                    // A sub-menu whose own action type matches is removed with all its entries;
                    // otherwise only its contents are filtered, recursively.
                    if (containsActionOfType(theActionsToRemove, subMenu.getActionType()) == true)
                    {
                        theActionList.remove(i);
                    }
                    else
                    {
                        _removeActionTypes(theActionsToRemove, subMenu);
                    }
                }
                else if (obj instanceof String)
                {
                    // String entries are compared as action types; entries of any other kind are
                    // kept.
                    if (containsActionOfType(theActionsToRemove, (String)obj))
                    {
                        theActionList.remove(i);
                    }
                }
            }
        }
    }

    private static boolean containsActionOfType(Collection theActionList, String theActionType)
    {
        return getAction(theActionList, theActionType) != null;
    }

    /**
     * A linear search that returns the first action whose type matches by
     * CommonUtils.equalsConsiderNull, or null when none matches or the collection is empty;
     * containsActionOfType only tests that result against null.
     */
    private static BaseAction getAction(Collection theActionList, String theActionType)
    {
        BaseAction retval = null;

        if (CommonUtils.isEmpty(theActionList) == false)
        {
            for (Iterator itr = theActionList.iterator(); itr.hasNext();)
            {
                BaseAction testMe = (BaseAction)itr.next();

                if (CommonUtils.equalsConsiderNull(theActionType, testMe.getActionType()))
                {
                    retval = testMe;
                    break;
                }
            }
        }

        return retval;
    }

    public static void deriveLabelFromAreaValue(HttpAction theAction)
    {
        // The label is set to the "%areaValue" field reference and marked dynamic rather than
        // constant.
        theAction.putValue("Label", "%areaValue");
        makeAttributeDynamic(theAction, "Label", true);
    }
}
