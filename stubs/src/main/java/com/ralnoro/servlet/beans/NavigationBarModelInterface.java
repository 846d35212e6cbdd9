// Stand-in for the maker's platform interface com.ralnoro.servlet.beans.NavigationBarModelInterface:
// the model of a navigation bar: where the view stands (startRow, endRow, startColumn,
// endColumn, rowCount, columnCount, maxRows, maxColumns) and the names of the scroll commands
// (scrollUp, scrollUpMax, scrollDown, scrollDownMax, scrollLeft, scrollLeftMax, scrollRight,
// scrollRightMax; null when not possible).
package com.ralnoro.servlet.beans;

import com.ralnoro.ModelInterface;
import com.ralnoro.collection.AssociationList;

import java.io.IOException;

public interface NavigationBarModelInterface extends ModelInterface
{
    AssociationList getNavigationBarInformation() throws IOException;
}
