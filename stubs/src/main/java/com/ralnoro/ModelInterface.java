// Stand-in for the maker's platform interface com.ralnoro.ModelInterface: marks an object that
// can serve as the model of a view (a component that shows it).
package com.ralnoro;

public interface ModelInterface
{
}
