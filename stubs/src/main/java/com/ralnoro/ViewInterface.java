// Stand-in for the maker's platform interface com.ralnoro.ViewInterface: a view that shows one
// model.
package com.ralnoro;

public interface ViewInterface
{
    ModelInterface getModelInterface();

    void setModelInterface(ModelInterface model);
}
