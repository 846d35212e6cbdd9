// Stand-in for the maker's platform interface com.ralnoro.servlet.beans.ChoiceboxInterface: an
// HTML selection list bean.
package com.ralnoro.servlet.beans;

import com.ralnoro.collection.OrderedCollectionInterface;

public interface ChoiceboxInterface extends TransformationInterface
{
    void setCustomAttributes(String attributes);

    void setDescriptionModel(OrderedCollectionInterface descriptions);

    void setSelectedIndex(int index);

    void setSelectedItem(String item);
}
