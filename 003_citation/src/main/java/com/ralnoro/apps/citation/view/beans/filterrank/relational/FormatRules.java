package com.ralnoro.apps.citation.view.beans.filterrank.relational;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;

/**
 * Helper class to provide new format rules.
 */
public class FormatRules
{
   /**
    * Returns false when a formatted comparison would act like an unformatted one: no format, or
    * the default format for expression types 2 and 3.
    */
   public static boolean isNewFormattedComparisonAllowed(DataItem dataItem)
   {
      String format = dataItem.getFormat();
      if (CommonUtils.isEmptyOrWhiteSpace(format))
      {
         // Formatting is not possible with no format anyway.
         return false;
      }

      switch (dataItem.getExpressionTypeIgnoringFormattingForced())
      {
         case 2:
            // BEST. is semantically the same as no format.
            return !"BEST.".equals(format);

         case 3:
            // $. is semantically the same as no format.
            return !"$.".equals(format);

         default:
            return true;
      }
   }
}
