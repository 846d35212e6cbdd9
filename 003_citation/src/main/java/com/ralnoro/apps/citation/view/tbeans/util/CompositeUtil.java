/*
 * Visits a composite component and, depth first, every component it holds. The visitor sees each
 * composite before its children, and child composites are walked recursively.
 */
package com.ralnoro.apps.citation.view.tbeans.util;

import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class CompositeUtil
{
    private CompositeUtil()
    {
    }

    public static void walk(CompositeComponentInterface theComposite, VisitorInterface theVisitor)
    {
        // The composite is visited even when getComponents returns null, where the walk stops.
        theVisitor.visit(theComposite);

        Collection components;
        TransformationInterface innerComponent;
        final Map retrieved = theComposite.getComponents();

        if (retrieved == null)
        {
            return;
        }
        else
        {
            components = retrieved.values();
        }

        for (final Iterator itr = components.iterator(); itr.hasNext(); )
        {
            innerComponent = (TransformationInterface)itr.next();

            // A child that is the composite itself is passed to visit instead of being walked
            // again, so a direct self-reference is visited twice rather than recursing.
            if (innerComponent instanceof CompositeComponentInterface && innerComponent != theComposite)
            {
                walk((CompositeComponentInterface)innerComponent, theVisitor);
            }
            else
            {
                theVisitor.visit(innerComponent);
            }
        }
    }
}
