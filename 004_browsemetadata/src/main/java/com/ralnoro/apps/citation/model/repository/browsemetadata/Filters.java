package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Browse metadata filters and OMR filter factories used for browse fetches.
 */
public class Filters
{
   /**
    * Holds only static members and nested classes, so it is never instantiated.
    */
   private Filters()//singleton
   {//NOP
   }

   /** Excludes Cube metadata objects with an empty 'CubeName' attribute from the result set if true. */
   private static final boolean EXCLUDE_CUBES_WO_DATA = PropertyHelper.getPropertyAsBool("wrs.filters.excludeCubesWOData", true);

   /** Excludes metadata object from the result set if the 'IsHidden' attribute is '1'. */
   private static final boolean SUPPRESS_HIDDEN = PropertyHelper.getPropertyAsBool("wrs.filters.suppressHidden", true);

   /** If true, the AcceptAnyFilter does not apply the 'IsHidden' check, meaning that hidden objects _ARE_ accepted.
    *  The AcceptAnyFilter filter is used when no particular content type filtering is required.
    */
   private static final boolean ACCEPT_ANY_IGNORES_HIDDEN = PropertyHelper.getPropertyAsBool("wrs.filters.acceptAnyFilterAllowsHidden", true);


   /** Filter by object type equals 'Folder'. */
   public static final FolderFilter FOLDER_FILTER = new FolderFilter();

   /** Filter by object type not equals 'Folder'. */
   public static final NonFolderFilter NON_FOLDER_FILTER = new NonFolderFilter();

   /** Do not filter by object type.  However, do apply other filter criteria, such as 'IsHidden'.  This filter is used
    * when no particular content type filtering is required.
    */
   public static final AcceptAnyFilter ACCEPT_ANY_FILTER = new AcceptAnyFilter();

   /** Excludes those metadata folders that are considered System folders. */
   private static boolean SUPPRESS_SYSTEM_FOLDERS = PropertyHelper.getPropertyAsBool("wrs.filters.suppressSystemFolders", true);

   /** If true, the type specific filter accepts anything the shared accept-any filter accepts, ignoring its types. */
   private static boolean FORCE_TYPE_FILTER_TO_ALL_TYPES = PropertyHelper.getPropertyAsBool("wrs.filters.forceTypeFilterToAllTypes", false);

   /** If true, an additional flag is added to the OMR query flags of the browse fetch filters. */
   private static final boolean INCLUDE_OMI_ALL_SIMPLE = PropertyHelper.getPropertyAsBool("wrs.filters.useOmiAllSimple", false);

   /** Attribute to get the value of the "IsHidden" attribute from the metadata object.  */
   private static final String IS_HIDDEN_ATTRIBUTE = "IsHidden";

   // *****************************************************************************************
   // Filters
   // *****************************************************************************************

   /** A filter class that provides filtering logic common for all filters.
    */
   private static class FilterBase
      implements BrowseMetadataFilterInterface
   {
      /**
       * The base rule is that anything not marked hidden is accepted. Subclasses add their own
       * type conditions in front of this.
       */
      @Override
      public boolean accept(BrowseMetadataInterface browseMetadata)
      {
         boolean rval = (!isHidden(browseMetadata));
         return rval;
      }

      /**
       * Unlike isHidden, this method does not catch exceptions, so a non-String 'PublicType' or
       * 'TreeType' value propagates a ClassCastException. Objects without a 'PublicType' of
       * 'Folder' are rejected.
       */
      protected boolean ensureAcceptableFolderType(BrowseMetadataInterface browseMetadata)
      {
         Map rawData = browseMetadata.getRawData();

         String publicType = (String)rawData.get("PublicType");
         String treeType = (String)rawData.get("TreeType");

         /*
               Do not return SYSTEM folders or metadata objects other than folders
         */
         boolean rval;
         if (SUPPRESS_SYSTEM_FOLDERS)
         {
            // A 'TreeType' of 'System' marks a system folder. A null 'TreeType' is accepted.
            rval = ("Folder".equals(publicType) && !"System".equals(treeType));
         }
         else
         {
            rval = ("Folder".equals(publicType));
         }
         return rval;
      }

      /** Returns true if browseMetadata.IsHidden == 1, false otherwise. */
      private boolean isHidden(BrowseMetadataInterface browseMetadata)
      {
         boolean rval = false;

         if (SUPPRESS_HIDDEN)
         {
            try
            {
               // Any RuntimeException, such as a null raw data map or a non-String 'IsHidden'
               // value, counts as 'not hidden', so the object is still shown.
               Map rawData = browseMetadata.getRawData();
               String hidden = (String)rawData.get(IS_HIDDEN_ATTRIBUTE);
               if ("1".equals(hidden))
               {
                  rval = true;
               }
            }
            catch (RuntimeException npe)
            {
               //Ignore all exceptions from the common filter, so that an invalid property does not prevent rendering a folder.
            }
         }
         return rval;
      }
   }

   /** The filter that allow for returning only those metadata objects that represent folders.  The folders are required to have a
    * 'PublicType' attribute equal to 'Folder' and, if system folders are suppressed, a 'TreeType' attribute not equal to 'System'.
    */
   private static class FolderFilter
      extends FilterBase
      implements BrowseMetadataFilterInterface
   {
      @Override
      public boolean accept(BrowseMetadataInterface browseMetadata)
      {
         // isAFolder() is tested first, so non-folders never reach the raw data lookups.
         boolean rval = ( browseMetadata.isAFolder() &&
                          ensureAcceptableFolderType(browseMetadata) &&
                          super.accept(browseMetadata)
                        );
         return rval;
      }
   }

   /** The filter that allow for returning only those metadata objects that are not folders.
    */
   private static class NonFolderFilter
      extends FilterBase
      implements BrowseMetadataFilterInterface
   {
      @Override
      public boolean accept(BrowseMetadataInterface browseMetadata)
      {
         return ( !browseMetadata.isAFolder() &&
                   super.accept(browseMetadata)
                );
      }
   }

   /** The filter that accepts anything ... without a type filter.
    */
   private static class AcceptAnyFilter extends FilterBase
                                        implements BrowseMetadataFilterInterface
   {
      @Override
      public boolean accept(BrowseMetadataInterface browseMetadata)
      {
         // A null argument is rejected here rather than throwing. Non-folders skip the folder
         // check and are accepted on type alone.
         boolean rval = (browseMetadata != null);
         if ( rval &&
             (browseMetadata.isAFolder())
            )
         {
            rval = ensureAcceptableFolderType(browseMetadata);
         }

         // The non-short-circuit '&=' still calls the parent when rval is already false. With a
         // null argument, isHidden swallows the resulting exception and reports 'not hidden', so
         // rval stays false and no exception escapes.
         if (!ACCEPT_ANY_IGNORES_HIDDEN)
         {
            rval &= super.accept(browseMetadata);
         }
         //else, parent's not called, so hidden objects are accepted

         return rval;
      }
   }

   /**
    * This is a separate instance from ACCEPT_ANY_FILTER and is used only by TypeSpecificFilter in
    * override mode.
    */
   private static final AcceptAnyFilter SHARED_ACCEPT_ANY_FILTER = new AcceptAnyFilter();

   private static final String INFO_MAP_METADATA_TEMPLATE_NON_RECURSIVE = "<Templates>\n  <SoftwareComponent PublicType=\"\">\n     <SoftwareTrees/>\n  </SoftwareComponent>\n     <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">      </Tree>     <Transformation Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">         <TransformationSources/>     </Transformation>\n     <PhysicalTable Name=\"\" PublicType=\"\" Desc=\"\"/>     <Cube Name=\"\" CubeName=\"\" PublicType=\"\" Desc=\"\">        <AssociatedOLAPSchema/>     </Cube>     <OLAPSchema>       <DeployedComponents/>     </OLAPSchema>     <ServerContext  Name=\"\" PublicType=\"\"/></Templates>";
   /**
    * The recursive templates also request the Subtrees and Members of each Tree, which lets one
    * fetch descend into folder contents. The non-recursive ones leave the Tree element empty.
    */
   private static final String INFO_MAP_METADATA_TEMPLATE_RECURSIVE = "<Templates>\n  <SoftwareComponent PublicType=\"\">\n     <SoftwareTrees/>\n  </SoftwareComponent>\n     <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">          <Subtrees/>          <Members/>     </Tree>     <Transformation Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">         <TransformationSources/>     </Transformation>\n     <PhysicalTable Name=\"\" PublicType=\"\"/>     <Cube Name=\"\" CubeName=\"\" >        <AssociatedOLAPSchema/>     </Cube>     <OLAPSchema>       <DeployedComponents/>     </OLAPSchema>     <ServerContext  Name=\"\" PublicType=\"\"/></Templates>";
   private static final String FILE_METADATA_TEMPLATE_NON_RECURSIVE = "<Templates>\n  <SoftwareComponent Name=\"\" ClassIdentifier=\"\" PublicType=\"\">\n     <SoftwareTrees/>\n  </SoftwareComponent>\n    <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">    </Tree>    <Transformation Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">        <Keywords/>        <ResponsibleParties/>        <Properties/>        <Timestamps/>        <TransformationSources/>    </Transformation>\n    <PhysicalTable Name=\"\" PublicType=\"\" Desc=\"\"/>    <Cube Name=\"\" CubeName=\"\" PublicType=\"\" Desc=\"\">        <AssociatedOLAPSchema/>    </Cube>    <OLAPSchema PublicType=\"\">        <DeployedComponents/>    </OLAPSchema>    <ServerContext  Name=\"\" PublicType=\"\"/>    <Timestamp Name=\"\" DateandTime=\"\" PublicType=\"\"/>    <Keyword Name=\"\" />    <ClassifierMap Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">        <Keywords/>        <ResponsibleParties/>    </ClassifierMap>\n     <ResponsibleParty Name=\"\" Role=\"\">        <Persons/>     </ResponsibleParty>\n    <Person Name=\"\" PublicType=\"\"/>    <Property Id=\"\" Name=\"\" DefaultValue=\"\"/>\n</Templates>";
   private static final String FILE_METADATA_TEMPLATE_RECURSIVE = "<Templates>\n  <SoftwareComponent Name=\"\" ClassIdentifier=\"\" PublicType=\"\">\n     <SoftwareTrees/>\n  </SoftwareComponent>\n    <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">        <Subtrees/>         <Members/>    </Tree>    <Transformation Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">        <Keywords/>        <ResponsibleParties/>        <Properties/>        <Timestamps/>        <TransformationSources/>    </Transformation>\n    <PhysicalTable Name=\"\" PublicType=\"\"/>    <Cube Name=\"\" CubeName=\"\" PublicType=\"\">        <AssociatedOLAPSchema/>    </Cube>    <OLAPSchema>        <DeployedComponents/>    </OLAPSchema>    <Timestamp Name=\"\" DateandTime=\"\" />    <Keyword Name=\"\" />    <ClassifierMap Name=\"\" Desc=\"\" MetadataUpdated=\"\" TransformRole=\"\" PublicType=\"\">        <Keywords/>        <ResponsibleParties/>    </ClassifierMap>\n     <ResponsibleParty Name=\"\" Role=\"\" >        <Persons/>     </ResponsibleParty>\n    <Person Name=\"\"  PublicType=\"\"/>    <Property Id=\"\" Name=\"\" DefaultValue=\"\"/>\n</Templates>";

   /** The filter that allows for returning only those metadata objects that represent a type equal to one of the
    * types specified by the filter.  By default the filter is empty i.e. it does not accept anything. The types
    * can be added to the filter by {@link #addType} method.
    */
   public static class TypeSpecificFilter
      extends FilterBase
      implements BrowseMetadataFilterInterface
   {
      /** If false, {@link #setRestrictTypeReportToKnownReportTypes} has no effect.
       */
      private static final boolean ALLOW_RESTRICTION_TO_KNOWN_REPORT_TYPES =
         PropertyHelper.getPropertyAsBool("wrs.filters.allowRestrictionToKnownReportTypes", true);

      /** Smart types accepted by this filter. */
      private Set _acceptable = new HashSet();

      /** Set when 'DataExploration' is an accepted type; objects whose 'TransformRole' is 'DataExploration'
       *  are then accepted as well.
       */
      private boolean _specialHandlingForDataExploration;

      /**
       * Once this is false, addType(), setOnlyImages() and
       * setRestrictTypeReportToKnownReportTypes() throw IllegalStateException. The constructors
       * and accept() do not check it.
       */
      private boolean _allowMutation = true;

      /** Should be restricted to displaying only images. **/
      private boolean _onlyImages;

      /** Should reports be restricted to known report file types.
       */
      private boolean _restrictToKnownReportTypes;

      public TypeSpecificFilter()
      {
         //NOP
      }

      /** The constructor of the "acceptOne" instance.
       * @param typeToAccept a type to accept.
       */
      public TypeSpecificFilter(String typeToAccept)
      {
         // The type is added without the empty check or the 'DataExploration' handling that
         // addType() applies.
         _acceptable.add(typeToAccept);
      }

      /** Adds one acceptable type.
       * @param typeToAccept a type to accept.
       */
      public void addType(String typeToAccept)
                    throws IllegalStateException
      {
         if (!_allowMutation)
         {
            throw new IllegalStateException("CODE BUG: addType() called on locked object");
         }

         // Empty types are dropped silently, without an error.
         if (CommonUtils.isEmpty(typeToAccept))
         {
            return;
         }

         _acceptable.add(typeToAccept);

         if ("DataExploration".equals(typeToAccept))
         {
            _specialHandlingForDataExploration = true;
         }
      }



      /** Adds the acceptable types.
       * @param typesToAdd a list of types as Strings.
       */
      public void addTypes(List typesToAdd)
                    throws IllegalStateException
      {
         // A locked filter throws on the first element, so nothing is added. A non-String element
         // throws ClassCastException after the earlier elements have been added.
         for (Iterator iter = typesToAdd.iterator(); iter.hasNext();)
         {
            String typeToAdd = (String) iter.next();
            this.addType(typeToAdd);
         }
      }

      /**
       * Specify whether only images should be returned.
       *
       * @param onlyImages true if only images should be returned, false
       *        otherwise.
       */
      public void setOnlyImages(boolean onlyImages)
      {
         if (!_allowMutation)
         {
            throw new IllegalStateException("CODE BUG: called on locked object");
         }

         _onlyImages = onlyImages;
      }

      public void setRestrictTypeReportToKnownReportTypes(boolean restrictToKnownReportTypes)
      {
         if (!_allowMutation)
         {
            throw new IllegalStateException("CODE BUG: called on locked object");
         }

         // When the property is false, the restriction stays off whatever the caller passes.
         if (ALLOW_RESTRICTION_TO_KNOWN_REPORT_TYPES)
         {
            this._restrictToKnownReportTypes = restrictToKnownReportTypes;
         }
         //else NOP, assume accept all
      }

      @Override
      public boolean accept(BrowseMetadataInterface browseMetadata)
      {
         // When the override property is set, the accepted types, the image restriction and the
         // report restriction are all ignored, and 'IsHidden' is checked only if the accept-any
         // filter checks it.
         if (FORCE_TYPE_FILTER_TO_ALL_TYPES)
         {
            return SHARED_ACCEPT_ANY_FILTER.accept(browseMetadata);
         }

            String smartType = browseMetadata.getSmartType();
            // The comparisons below put the literal first, so a null smart type is safe even
            // when accept is true.
            boolean accept =  _acceptable.contains(smartType);

            // An object whose smart type is not listed is still accepted when its 'TransformRole'
            // is 'DataExploration', but only after addType() has seen that type.
            if (!accept && _specialHandlingForDataExploration)
            {
               accept = isDataExploration(browseMetadata);
            }

            // exclude cube metadata objects with an empty 'CubeName' attribute
            if (accept && EXCLUDE_CUBES_WO_DATA && "Cube".equals(smartType))
            {
               String cubeName = (String)browseMetadata.get("CubeName");
               if (CommonUtils.isEmpty(cubeName))
               {
                  accept = false;
               }
            }// cube check

            // Both restrictions must pass. A report outside the known report types is rejected
            // before its image check is reached.
            if (accept && "Report".equals(smartType))
            {
               if (this._restrictToKnownReportTypes)
               {
                  accept = isReportTypeFileName(browseMetadata);
               }

               if (accept && _onlyImages)
               {
                  accept = isImageTypeFileName(browseMetadata);
               }
            }
            else if (accept && "Folder".equals(smartType))
            {
               accept = ensureAcceptableFolderType(browseMetadata);
            }

            // The hidden check runs last and applies to every accepted type, including folders and
            // reports.
            accept &= super.accept(browseMetadata);
            return accept;
      }

      private boolean isImageTypeFileName(BrowseMetadataInterface browseMetadata)
      {
         String fname = browseMetadata.getName();
         return ReportDescription.isImageTypeFileName(fname);
      }

      private boolean isReportTypeFileName(BrowseMetadataInterface browseMetadata)
      {
         String fname = browseMetadata.getName();
         return ReportDescription.isReportTypeFileNameOrSimilarlyOpenable(fname);
      }

      /** Returns true if the smart type or the 'TransformRole' attribute is 'DataExploration'; false on any error. */
      public static boolean isDataExploration(BrowseMetadataInterface browseMetadata)
      {
         // Any exception, including one from a null argument or null raw data, yields false.
         boolean rval;
         try
         {
            String smartType = browseMetadata.getSmartType();
            if ("DataExploration".equals(smartType))
            {
               rval = true;
            }
            else
            {
               String transformRole = (String)browseMetadata.getRawData().get("TransformRole");
               rval = "DataExploration".equals(transformRole);
            }
         }
         catch (Exception ex)
         {
            rval = false;
         }

         return rval;
      }

      @Override
      public String toString()
      {
         StringBuffer rval = new StringBuffer(100);
         rval.append("TypeSpecificFilter: ");

         if (_onlyImages)
         {
            rval.append("(ONLY images) ");
         }

         if (this._restrictToKnownReportTypes)
         {
            rval.append("(ONLY 'report' types) ");
         }

         // Prints the accepted type set, so an empty set shows that this filter accepts nothing
         // unless override mode is on.
         rval.append(_acceptable);

         if (FORCE_TYPE_FILTER_TO_ALL_TYPES)
         {
            rval.append("**\n");
            rval.append("** SPECIAL OVERRIDE MODE - ACCEPTING ANYTHING\n");
            rval.append("**");
         }

         return rval.toString();
      }

      /**
       * Returns the previous lock state, so a caller can unlock temporarily and then restore it.
       */
      public boolean allowMutation(boolean allowMutation)
      {
         boolean rval = _allowMutation;
         this._allowMutation = allowMutation;
         return rval;
      }

   }// end inner class

   //***************************************************************************************************
   //***************************************************************************************************

   /** Returns a new filter for a non-recursive information map browse fetch.
    */
   static FilterInterface getInfoMapFilterForNonRecursiveBrowseFetch()
   {
      // Each call returns a new Filter, so callers may change its template or flags without
      // affecting other fetches.
      FilterInterface rval = new Filter();
      rval.setOMRTemplate(INFO_MAP_METADATA_TEMPLATE_NON_RECURSIVE);

      // OMR query flags (0x84000985)
      int queryFlags = -2080372347;
      // The literal is negative because its high bit is set: 0x84000985 is 2214594949, which is
      // -2080372347 as a 32-bit int. Setting bit 3 gives 0x8400098D.
      if (INCLUDE_OMI_ALL_SIMPLE == true)
      {
         queryFlags |= 8;
      }

      rval.setOMRFlags(queryFlags);

      return rval;
   }

   /** Returns a new filter for a recursive information map browse fetch.
    */
   static FilterInterface getInfoMapFilterForRECURSIVEBrowseFetch()
   {
      FilterInterface rval = new Filter();
      rval.setOMRTemplate(INFO_MAP_METADATA_TEMPLATE_RECURSIVE);

      // OMR query flags (0x84000984)
      int queryFlags = -2080372348;
      // 0x84000984 differs from the non-recursive value only in bit 0. With bit 3 set it becomes
      // 0x8400098C.
      if (INCLUDE_OMI_ALL_SIMPLE == true)
      {
         queryFlags |= 8;
      }
      rval.setOMRFlags(queryFlags);

      return rval;
   }

   //***************************************************************************************************
   //        File browse fetch filters
   //***************************************************************************************************

   static FilterInterface getFileFilterForNonRecursiveBrowseFetch()
   {
      FilterInterface rval = new Filter();
      rval.setOMRTemplate(FILE_METADATA_TEMPLATE_NON_RECURSIVE);

      // OMR query flags (0x84000985)
      int queryFlags = -2080372347;
      if (INCLUDE_OMI_ALL_SIMPLE == true)
      {
         queryFlags |= 8;
      }

      rval.setOMRFlags(queryFlags);

      return rval;
   }

   /** Returns a new filter for a recursive file browse fetch.
    */
   static FilterInterface getFileFilterForRECURSIVEBrowseFetch()
   {
      FilterInterface rval = new Filter();
      rval.setOMRTemplate(FILE_METADATA_TEMPLATE_RECURSIVE);

      // OMR query flags (0x84000984)
      int queryFlags = -2080372348;
      if (INCLUDE_OMI_ALL_SIMPLE == true)
      {
         queryFlags |= 8;
      }
      rval.setOMRFlags(queryFlags);

      return rval;
   }
}
// end of Filters
