package com.ralnoro.apps.citation.util.sgml;

import java.util.Iterator;

/**
 * Static entry points. Each call returns a new factory instance.
 */
public final class ElementFactory
{



   /*-----------------------------------------------
      ---   PUBLIC STATIC METHODS
      -----------------------------------------------*/
   
   public final static ElementFactoryInterface getSAXElementFactory()
   {return new SAXElementFactory();}
   
   public final static ElementFactoryInterface getHTMLElementFactory()
   {return new HTMLElementFactory();}
   
   public final static ElementFactoryInterface getDOMElementFactory()
   {return new DOMElementFactory();}
   
   /**
    * @param inElement        MUST be an AbstractElementImpl.
    * @param inAccepted       MUST NOT BE NULL!  The element names to copy.
    * @param inAcceptText     true if text elements below the top element
    *                         should be copied.
    * @param inCaseSensitive  true if the names in inAccepted are caseSensitive.
    * @param inDefaultName    The name to use for the top element if inElement
    *                         does not match the names found in inAccepted.
    * @param inTrimmedText    If a SAXText element is copied, whether the text
    *                         should be trimmed.
    * @throws IllegalArgumentException if inElement or inAccepted is null, or
    *                         inElement is not an AbstractElementImpl.
    **/
    public final static ElementInterface 
       makeFilteredCopy(ElementInterface inElement, String[] inAccepted, 
          boolean inAcceptText, boolean inCaseSensitive, String inDefaultName,
          boolean inTrimmedText)
          throws IllegalArgumentException
    {
       if ((null == inElement) || (null == inAccepted) ||
          !(inElement instanceof AbstractElementImpl))
       {throw new IllegalArgumentException();}
       
       ElementInterface topElement = null;
       
       // The top element is checked with text acceptance false, so a text top element is never
       // copied and gets the default name instead.
       if (isAcceptable(inElement, inAccepted, false, inCaseSensitive))
       {
          topElement = 
             makeElementCopy(inElement, null, inTrimmedText);
       }
       else
       {topElement = new SAXElement(inDefaultName);}
       
       copyElements(inElement, topElement, inAccepted, 
          inAcceptText, inCaseSensitive, inTrimmedText);
       
       return topElement;
    }
    
    
    
    
    
    /*-----------------------------------------------
       ---   PRIVATE STATIC METHODS
       -----------------------------------------------*/
    
    private static void copyElements(ElementInterface inElement, 
       ElementInterface inCopyInto, String[] inAccepted, 
       boolean inAcceptText, boolean inCaseSensitive, boolean inTrimmedText)
    {
       // A skipped child does not stop the descent. Its accepted descendants attach to the nearest
       // accepted ancestor copy. Example: accepted {a, c}, tree a>b>c, copy a>c.
       for (Iterator childIter = inElement.getChildElements().iterator();
          childIter.hasNext();)
       {
          ElementInterface childElement = (ElementInterface) childIter.next();
          ElementInterface copyInto = inCopyInto;
          
          if (isAcceptable(childElement, inAccepted, 
            inAcceptText, inCaseSensitive))
          {
            copyInto = makeElementCopy(childElement, inCopyInto, inTrimmedText);
          }
          
          copyElements(childElement, copyInto, inAccepted, 
             inAcceptText, inCaseSensitive, inTrimmedText);
       }
    }
    
    private static ElementInterface 
       makeElementCopy(ElementInterface inElement, 
          ElementInterface inCopyInto, boolean inTrimmedText)
    {
      ElementInterface copyElement = null;
      // A copy is linked to its parent only when the parent is an AbstractElementImpl. Otherwise
      // it gets no parent and is not attached.
      AbstractElementImpl copyInto = (inCopyInto instanceof AbstractElementImpl) ?
        (AbstractElementImpl) inCopyInto : null;
      
      if (inElement.isTextType())
      {copyElement = new SAXText(inElement, copyInto, inTrimmedText);}
      else
      {copyElement = new SAXElement(inElement, copyInto);}
      
      if (null != copyInto)
      {
        // Both the ordered list and the name index must be updated, or lookups by name would miss
        // the copy.
        copyInto.addChild(copyElement);
        copyInto.addChildByName(copyElement);
      }
      
      return copyElement;
    }
   
   private static boolean isAcceptable(ElementInterface inElement, 
      String[] inAccepted, boolean inAcceptText, boolean inCaseSensitive)
   {
      // Text elements are decided by inAcceptText alone; names are not checked.
      if (inElement.isTextType())
      {return inAcceptText;}

      String name = inElement.getName();
      // An empty inAccepted accepts no element. A null entry throws NullPointerException.
      for (int i = 0; i < inAccepted.length; ++i)
      {
         String acceptedName = inAccepted[i];
         
         if (inCaseSensitive)
         {
            if (acceptedName.equals(name))
            {return true;}
         }
         else
         {
            if (acceptedName.equalsIgnoreCase(name))
            {return true;}
         }
      }
      
      return false;
   }
}
