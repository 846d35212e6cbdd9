// Stand-in for the maker's platform interface com.ralnoro.servlet.beans.NavigationBarV2Interface.
package com.ralnoro.servlet.beans;

public interface NavigationBarV2Interface extends NavigationBarInterface
{
}
