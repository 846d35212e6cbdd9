package com.ralnoro.apps.citation.view.taglib;

import com.ralnoro.apps.citation.model.fontchooser.FontChooserFactory;
import com.ralnoro.apps.citation.model.fontchooser.FontChooserInterface;
import com.ralnoro.apps.citation.model.fontchooser.WRSFontInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Font support of the font pickers of the builder dialogs: the picker lists the fonts of the
 * client (browser) or of the server, each by its actual name, and a stored font name has to be
 * one of those actual names to be shown as selected.
 */
public final class FontPickerTag
{
   private FontPickerTag()
   {
   }

   /**
    * The actual name of the font named fontName among the fonts of the side ("server" or
    * "client"): a font matches by its actual, display or localized name, ignoring case. A name
    * that matches no font is returned as it is.
    *
    * @param fontName a font name, actual or as displayed
    * @param side "server" for the server's fonts, anything else for the client's
    * @param request the request of the user's session
    * @return the actual font name
    */
   public static String checkActualFontName(String fontName, String side, HttpServletRequest request)
   {
      if (fontName == null)
         return null;
      SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
      FontChooserInterface fontChooser = FontChooserFactory.getInstance();
      List fonts = "server".equals(side)
         ? fontChooser.getListOfServerFonts(ssm, L10N.getLocale(ssm), null, null)
         : fontChooser.getListOfClientFonts(ssm, L10N.getLocale(ssm), null, null);
      if (fonts == null)
         return fontName;
      for (Iterator it = fonts.iterator(); it.hasNext();)
      {
         WRSFontInterface font = (WRSFontInterface) it.next();
         if (fontName.equalsIgnoreCase(font.getActualFont())
            || fontName.equalsIgnoreCase(font.getDisplayFont())
            || fontName.equalsIgnoreCase(font.getL10NFontName(ssm)))
         {
            return font.getActualFont();
         }
      }
      return fontName;
   }
}
