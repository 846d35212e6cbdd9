// Stand-in for the maker's platform interface com.ralnoro.awt.ChoiceVisualComponent: a choice
// showing the items of a model.
package com.ralnoro.awt;

public interface ChoiceVisualComponent
{
    void initialize();

    void setModelInterface(Object model);

    Object getModelInterface();
}
