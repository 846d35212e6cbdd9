/*
 * Static helpers over the report element tree: a recursive pre-order walk, plus pass-throughs to
 * StructureUtils for process elements and lookup by name.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessExecutionInterface;
import com.ralnoro.report.models.util.StructureUtils;

import java.util.Collection;

public class ROMUtils {
    private ROMUtils(){
    }

    /**
     * Visits the target before its children, depth first, in getChildren order. Children that are
     * not ReportElements are skipped together with anything beneath them. Recursion depth equals
     * tree depth.
     */
    public static void traversePreOrder(ReportElement target, ReportElementVisitor v)
    {
      v.visit(target);
      for (Object child: target.getChildren())
        if (child instanceof ReportElement)
          traversePreOrder((ReportElement) child, v);
    }

    public static boolean hasSASProcessElements(ReportElement element)
    {
        return StructureUtils.hasSASProcessElements(element);
    }
    public static SASProcessExecutionInterface[] getSASProcessElements(ReportElement element)
    {
        return StructureUtils.getSASProcessElements(element);
    }
    public static ReportElement findReportElementByName( Collection elements, String name )
    {
        return StructureUtils.findReportElementByName(elements, name);
    }
        
}
