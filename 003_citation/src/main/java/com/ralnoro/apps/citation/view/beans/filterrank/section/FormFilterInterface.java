package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;

import java.util.List;

/**
 * A filter the filter manager dialog offers (from the information map or defined by the user);
 * as an element it can be combined with others by AND/OR.
 */
public interface FormFilterInterface
  extends ElementInterface
{
  String getId();

  boolean isUserDefined();

  List getPrompts();

  CascadingPromptRuleInterface[] getSelfContainedCascadeRules();
}
