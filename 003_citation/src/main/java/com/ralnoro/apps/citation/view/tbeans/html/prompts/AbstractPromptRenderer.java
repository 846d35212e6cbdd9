package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * Base of the prompt renderers: holds the prompt, the name and form name used for the html name
 * attributes, and the response editor kept as component "PROMPT_EDITOR" (plus the optional
 * "PROMPT_LOAD_VALUE_BUTTON"). Subclasses create the editor and copy the prompt into it.
 */
public abstract class AbstractPromptRenderer extends BaseCompositeTransformation
    implements PromptRendererInterface
{
   static final String PROMPT_EDITOR = "PROMPT_EDITOR";
   static final String PROMPT_LOAD_VALUE_BUTTON = "PROMPT_LOAD_VALUE_BUTTON";

   private final PromptInterface _prompt;
   private String _name = null;
   private String _formName = null;
   private CitationButton _loadValuesButton = null;

   protected AbstractPromptRenderer(PromptInterface prompt)
   {
      super();
      _prompt = prompt;
   }

   public PromptInterface getPrompt()
   {
      return _prompt;
   }

   public void setUserResponses(String[] responseValues)
   {
      getPrompt().setUserResponses(responseValues);
      moveDataToView();
   }

   /**
    * The user's text is what the prompt holds after the form was applied: its first response.
    */
   public String getUserText()
   {
      String[] responses = getPrompt().getUserResponses();
      return (responses == null || responses.length == 0) ? null : responses[0];
   }

   public String getResponseEditorLabel()
   {
      return getPrompt().getLabel();
   }

   public BaseTransformation getResponseEditorComponent()
   {
      Object editor = getComponent(PROMPT_EDITOR);
      return (editor instanceof BaseTransformation) ? (BaseTransformation) editor : null;
   }

   public CitationButton getLoadDynamicValuesButton()
   {
      return _loadValuesButton;
   }

   public void setLoadDynamicValuesButton(CitationButton button)
   {
      _loadValuesButton = button;
      if (button == null)
      {
         removeComponent(PROMPT_LOAD_VALUE_BUTTON);
      }
      else
      {
         setComponent(PROMPT_LOAD_VALUE_BUTTON, button);
      }
   }

   public CitationButton makeNewLoadValuesButton(String id, String name, String title)
   {
      CitationButton button = new CitationButton(name, title, getRequest());
      button.setId(id);
      button.setTitle(title);
      return button;
   }

   public void updateLocaleSensitiveInfo(Locale loc)
   {
      setLocale(loc);
   }

   public void prefixSubFormElementNames(String basePrefix)
   {
      setName(basePrefix + getName());
   }

   public void prefixSubElementIds(String basePrefix)
   {
      if (_loadValuesButton != null)
      {
         _loadValuesButton.setId(basePrefix + _loadValuesButton.getId());
      }
   }

   public void setName(String name)
   {
      _name = name;
   }

   public String getName()
   {
      return _name;
   }

   public void setFormName(String formName)
   {
      _formName = formName;
   }

   public String getFormName()
   {
      return _formName;
   }

   /**
    * The layout of the components: the editor alone.
    */
   public String getDefaultTemplate()
   {
      return "%" + PROMPT_EDITOR;
   }

   /**
    * Writes the components through the template.
    */
   public void write(Writer out) throws IOException
   {
      out.write(String.valueOf(applyTemplate(this)));
   }

   /**
    * Escapes a value for use inside an html attribute (or a quoted script string).
    */
   protected String filterHtmlAttribute(String value)
   {
      if (value == null)
      {
         return null;
      }
      StringBuilder sb = new StringBuilder(value.length() + 16);
      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt(i);
         switch (c)
         {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }

   public abstract void moveDataToView();
}
