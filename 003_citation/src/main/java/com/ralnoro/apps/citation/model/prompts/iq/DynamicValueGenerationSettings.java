/*
 * Holds the settings for generating prompt values: an optional data item and one of three
 * value-type codes. setValueType rejects any code outside the three, and clone yields an
 * independent settings object that shares the same data item.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.iquery.metadata.business.DataItem;

public class DynamicValueGenerationSettings
  implements Cloneable
{
  private DataItem _valueGenerationDataItem;

  /**
   * Only the three VALUE_TYPE codes, 0 to 2, pass setValueType.
   */
  public static final int VALUE_TYPE_UNFORMATTED = 0;
  
  public static final int VALUE_TYPE_FORMATTED = 1;
  
  public static final int VALUE_TYPE_FORMATTED_UNFORMATTED = 2;

  private int _valueType;

  public DynamicValueGenerationSettings()
  {
    _valueGenerationDataItem = null;
    // New settings start with no data item and unformatted values.
    _valueType = VALUE_TYPE_UNFORMATTED;
  }

  public DataItem getValueGenerationDataItem()
  {
    return _valueGenerationDataItem;
  }

  public void setValueGenerationDataItem(DataItem valueGenerationDataItem)
  {
    _valueGenerationDataItem = valueGenerationDataItem;
  }

  public int getValueType()
  {
    return _valueType;
  }

  public void setValueType(int valueType)
  {
    // An invalid code throws IllegalArgumentException and leaves the previous value unchanged.
    if (!isValidValueType(valueType))
    {
      // TODO Localize
      throw new IllegalArgumentException("Invalid value type specified!");
    }

    _valueType = valueType;
  }

  private boolean isValidValueType(int value) {
      switch (value) {
          case VALUE_TYPE_UNFORMATTED:
          case VALUE_TYPE_FORMATTED:
          case VALUE_TYPE_FORMATTED_UNFORMATTED:
              return true;
          default:
              return false;
      }
  }

  @Override
  protected Object clone()
    throws CloneNotSupportedException
  {
    DynamicValueGenerationSettings result =
        (DynamicValueGenerationSettings)super.clone();

    // The setter stores the reference as given, so the clone shares the same DataItem instance as
    // the original.
    result.setValueGenerationDataItem(getValueGenerationDataItem());
    // This cannot throw, because _valueType only ever holds a validated code.
    result.setValueType(getValueType());

    return result;
  }
}
