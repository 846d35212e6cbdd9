/*
 * Form bean exception that carries a cause and a message; only classes in this package can
 * construct it.
 */
package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.util.CitationException;

public class CitationFormBeanException extends CitationException
{
   CitationFormBeanException(Throwable throwable, String message)
   {
      super(throwable, message);
   }
}
