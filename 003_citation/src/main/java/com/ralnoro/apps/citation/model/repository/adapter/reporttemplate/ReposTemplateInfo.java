/*
 * Ties a template's file holder, and at most one image holder, to the TemplateInfo the manager
 * exposes. The manager can then map a requested file name back to the holder that knows its
 * repository URL and local copy.
 */
package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

class ReposTemplateInfo extends TemplateInfo
{
   private FileHolder _templateHolder;
   private FileHolder _imageHolder;

   public ReposTemplateInfo(SimpleStorageInterface storage, FileHolder templateHolder)
   {
      super(storage, templateHolder.getFileName(), null, templateHolder.getDescription());
      _templateHolder = templateHolder;
   }

   public void addImageFile(FileHolder imageHolder)
   {
      _imageHolder = imageHolder;
      // Replaces any earlier image and resets the cached image URL in TemplateInfo.
      setImageFileName(imageHolder.getFileName());
   }
   FileHolder getTemplateHolder()
   {
      return _templateHolder;
   }
   FileHolder getImageHolder()
   {
      return _imageHolder;
   }
   /**
    * Matches by exact, case-sensitive name, checking the template first; any other name throws
    * rather than returning null.
    */
   FileHolder getFileHolder(String filename)
   {
      FileHolder returnHolder = null;
      if ((_templateHolder != null) && _templateHolder.getFileName().equals(filename))
      {
         returnHolder = _templateHolder;
      }
      else if ((_imageHolder != null) && _imageHolder.getFileName().equals(filename))
      {
         returnHolder = _imageHolder;
      }
      else
      {
         throw new IllegalArgumentException("filename ("+filename+") invalid for "+this);
      }
      return returnHolder;
   }
}
