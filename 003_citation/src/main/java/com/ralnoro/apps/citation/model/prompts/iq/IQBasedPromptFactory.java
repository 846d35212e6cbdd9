/*
 * Builds native IQ prompts inside a business model and wraps them in typed IQ prompt adapters. The
 * model is taken from the data item, a definition is chosen from a type code in
 * newSingleBoundPrompt, and the prompt is named after its own ID. extractPromptAdapter converts
 * the stored definition into a WRS prompt through SASPromptToWRSPromptAdapterFactory. It then
 * chooses the IQ wrapper class by testing the WRS delegate against an ordered chain of prompt
 * interfaces.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.BooleanPromptInterface;
import com.ralnoro.apps.citation.model.prompts.DatePromptInterface;
import com.ralnoro.apps.citation.model.prompts.IntegerPromptInterface;
import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.NumberPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimePromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.prompts.sas.PromptFactory;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.SASPromptToWRSPromptAdapterFactory;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.WRSPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;

import java.util.Locale;

/**
 * Creates WRS prompts based on IQ metadata. 
 */
public class IQBasedPromptFactory
{
  /**
   * Convenience method which creates a native prompt of the default type
   * in the business model of the data item.
   * 
   *  @param dataItem The data item whose business model creates the prompt.
   *  @param locale The UI locale.
   *  @param id The intra model ID of the prompt, or null.
   *  
   *  @return          A new native prompt.
   *  
   *  @exception PromptException  Thrown in case the prompt can't be created.
   */
  static Prompt newNativePrompt(DataItem dataItem, Locale locale, String id)
    throws PromptException
  {
    // Passing true selects the type code 3. That code matches no case in newSingleBoundPrompt, so
    // a text definition is always built here.
    return newNativeIQPrompt(dataItem, true, locale, id);
  }

  static Prompt newNativeIQPrompt(DataItem dataItem, boolean useDefaultType,
    Locale locale, String id)
    throws PromptException
  {
    BusinessModel model = dataItem.getBusinessModel();

    // The model must be a BusinessQuery; otherwise the cast throws ClassCastException outside the
    // try below instead of a PromptException.
    return newNativeIQPrompt(
        dataItem,
        useDefaultType,
        model,
        locale,
        IQPromptUtil.getPromptValueStore((BusinessQuery)model),
        id);
  }

  static Prompt newNativeIQPrompt(DataItem dataItem, boolean useDefaultType,
    BusinessModel businessModel, Locale locale, PromptValuesInterface promptValueStore,
    String id)
    throws PromptException
  {
    try
    {
      Prompt result = businessModel.newPrompt();
      if (id != null)
        result.setIntraModelID(id);
      // With useDefaultType false, the data item's expression type picks the definition. Codes 2,
      // 4, 5 and 6 give number, date, time and timestamp definitions; any other code gives text.
      MutablePromptDefinitionInterface promptDefinition =
          newSingleBoundPrompt(useDefaultType ? 3 :
                               dataItem.getExpressionTypeIgnoringFormattingForced());
      // The name is read from the prompt after the optional intra-model ID is applied.
      promptDefinition.setPromptName(result.getID());
      result.setPromptDefinition(promptDefinition);
      
      return result;
    }
    catch (Exception exc)
    {
      // Any failure while building the prompt becomes a GENERAL PromptException, and the original
      // cause is not attached.
      throw new PromptException(PromptException.GENERAL);
    }
  }

  static Prompt newNativeIQPrompt(DataItem dataItem,
    BusinessModel businessModel, Locale locale,
    PromptValuesInterface promptValueStore, String id)
    throws PromptException
  {
    return newNativeIQPrompt(dataItem, true, businessModel, locale,
        promptValueStore, id);
  }

  public static IQPromptInterface newPrompt(DataItem dataItem, SessionScopeManager sessionScopeManager)
    throws PromptException
  {
    // Unlike newNativePrompt, this passes false, so the data item's own type decides the prompt
    // type.
    return newPrompt(dataItem, false, sessionScopeManager);
  }

  public static IQPromptInterface newPrompt(DataItem dataItem,
    boolean useDefaultType, SessionScopeManager sessionScopeManager)
    throws PromptException
  {
    // No intra-model ID is assigned on this path.
    return extractPromptAdapter(newNativeIQPrompt(dataItem, useDefaultType,
            sessionScopeManager.getLocale(), null), sessionScopeManager);
  }

  public static IQPromptInterface newPrompt(DataItem dataItem,
    boolean useDefaultType, SessionScopeManager sessionScopeManager, String id)
    throws PromptException
  {
    return extractPromptAdapter(newNativeIQPrompt(dataItem, useDefaultType,
            sessionScopeManager.getLocale(), id), sessionScopeManager);
  }

  public static IQPromptInterface extractPromptAdapter(Prompt iqPrompt,
    SessionScopeManager sessionScopeManager)
    throws PromptException
  {
    // The value store is looked up from the prompt itself rather than from a data item's model.
    return extractPromptAdapter(iqPrompt,
        IQPromptUtil.getPromptValueStore(iqPrompt), sessionScopeManager);
  }

  public static IQPromptInterface extractPromptAdapter(Prompt iqPrompt,
      PromptValuesInterface promptValueStore, SessionScopeManager sessionScopeManager)
      throws PromptException
  {
    WRSPromptInterface delegate =
        SASPromptToWRSPromptAdapterFactory.toWRSPrompt(iqPrompt.getPromptDefinition(),
        promptValueStore, sessionScopeManager);

    // The chain picks the first interface the delegate matches. Narrower interfaces are tested
    // before the broader ones they would also match, because IQMultiLineTextPrompt extends
    // IQTextPrompt and IQIntegerPrompt extends IQNumberPrompt.
    IQPromptInterface result = null;

    if (delegate instanceof MultiLineTextPromptInterface)
    {
      // Must check before type text
      result = new IQMultiLineTextPrompt((MultiLineTextPromptInterface)delegate,
          iqPrompt, sessionScopeManager);
    }
    else if (delegate instanceof TextPromptInterface)
    {
      result = new IQTextPrompt((TextPromptInterface)delegate,
          iqPrompt, sessionScopeManager);
    }
    else if (delegate instanceof IntegerPromptInterface)
    {
      // Must check before type number
      result = new IQIntegerPrompt((IntegerPromptInterface)delegate,
          iqPrompt, sessionScopeManager);
    }
    else if (delegate instanceof NumberPromptInterface)
    {
      result = new IQNumberPrompt((NumberPromptInterface)delegate, iqPrompt,
          sessionScopeManager);
    }
    else if (delegate instanceof DatePromptInterface)
    {
      result = new IQDatePrompt((DatePromptInterface)delegate, iqPrompt,
          sessionScopeManager);
    }
    else if (delegate instanceof TimePromptInterface)
    {
      result = new IQTimePrompt((TimePromptInterface)delegate, iqPrompt,
          sessionScopeManager);
    }
    else if (delegate instanceof TimestampPromptInterface)
    {
      result = new IQTimestampPrompt((TimestampPromptInterface)delegate, iqPrompt
          , sessionScopeManager);
    }
    else if (delegate instanceof BooleanPromptInterface)
    {
      result = new IQBooleanPrompt((BooleanPromptInterface)delegate, iqPrompt,
          sessionScopeManager);
    }
    else
    {
      // Use default impl instead
      String msg = sessionScopeManager.getL10N().processFormat(
          "error.prompt.unrecognized.prompt.type.fmt.txt", delegate.getClass()
          .getName());
      sessionScopeManager.getLog(IQBasedPromptFactory.class).log(
          Log.INFO, msg);
      result = new IQPrompt(delegate, iqPrompt, sessionScopeManager);
    }

    return result;
  }

  /**
   * Mapping of type codes: 2 gives double, 4 date, 5 time, 6 timestamp, and everything else text.
   * For example, code 3 falls through to the default case.
   */
  static MutablePromptDefinitionInterface newSingleBoundPrompt(int dataType)
  {
    MutablePromptDefinitionInterface result = null;

    switch (dataType)
    {
      case 2:
        result = PromptFactory.newDoublePrompt();
        break;
      case 4:
        result = PromptFactory.newDatePrompt();
        break;
      case 5:
        result = PromptFactory.newTimePrompt();
        break;
      case 6:
        result = PromptFactory.newTimestampPrompt();
        break;
      default:
        result = PromptFactory.newTextPrompt();
    }
    return result;
  }
}
