package com.ralnoro.apps.citation.model.repository.reportinfo;

import com.ralnoro.apps.citation.util.AbstractPool;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * This class represents a caching mechanism for reusing parsers obtained in a specific way to be as small as possible (for example, turning off
 * stuff like validating parsing or namespace-aware parsing).
 * <p>
 * Since document builders cached here are parsed down to a minimum, they will not be suitable for any other purpose than parsing
 * certain well-formed, expected xml accepted by our application.
 *
 */
public final class XMLDocumentBuilderPool extends AbstractPool
{
   /**
    * Public accessor.
    */
   public static XMLDocumentBuilderPool instance()
   {
      return _instance;
   }

   /**
    * Retrieves a document builder from the pool, creating it if necessary
    */
   public DocumentBuilder getDocumentBuilder()
   {
      // Each builder taken here must be handed back through returnDocumentBuilder; getTopElement
      // does so in a finally block.
      return (DocumentBuilder) getObj();
   }

   /**
    * Returns a parser to the cache.
    */
   public void returnDocumentBuilder(DocumentBuilder builder)
   {
      returnObj(builder);
   }

   /** don't worry too much about sanitization of new parsers */
   protected void sanitize(Object o)
   {
   }

   /** singleton -- access through the instance method instead */
   private XMLDocumentBuilderPool()
   {
      super("DocumentBuilderPool");
      // At most 10 document builders are held by the pool.
      setMaxSize(10);
      // The factory is configured once, when the singleton is created, so later calls only return
      // it.
      getDocumentBuilderFactory();
   }

   private static final XMLDocumentBuilderPool _instance = new XMLDocumentBuilderPool();

   private DocumentBuilderFactory _documentBuilderFactory = null;

   /**
    * Allocates a new object. Do not call this directly. Use getObj() instead.
    *
    * @return Object The object allocated.
    */
   protected Object createNewObj()
   {
      try
      {
         return getDocumentBuilderFactory().newDocumentBuilder();
      }
      catch (Exception e)
      {
         // Any creation failure becomes an unchecked exception with the cause attached.
         // getTopElement catches it and yields null.
         IllegalStateException badenv = new IllegalStateException("FATAL: Cannot obtain xml parser");
         badenv.initCause(e);
         throw badenv;
      }
   }

   /**
    * Returns whether or not the object is acceptable.
    *
    * @return boolean True if the object is usable, false otherwise.
    */
   protected boolean isClassAcceptable(Object o)
   {
      // Only DocumentBuilder instances are accepted into this pool.
      return (o instanceof DocumentBuilder);
   }

   /**
    * Factory method for parsers.
    */
   private DocumentBuilderFactory getDocumentBuilderFactory()
   {
      if (_documentBuilderFactory == null)
      {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setValidating(false);
         factory.setNamespaceAware(false); // not necessary
         factory.setIgnoringComments(true); // comments are dropped
         // the hints xml never has a doctype, so external entities are not resolved
         try
         {
            // Parsers that do not recognise this feature throw ParserConfigurationException, which
            // is ignored so the factory is still built.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         }
         catch (ParserConfigurationException e)
         {
            // feature not supported by this parser
         }
         // Entity references are left as nodes instead of being replaced by their text.
         factory.setExpandEntityReferences(false);
         _documentBuilderFactory = factory;
      }
      return _documentBuilderFactory;
   }
}
