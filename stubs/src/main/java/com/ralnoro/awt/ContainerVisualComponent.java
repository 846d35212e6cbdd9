// Stand-in for the maker's platform interface com.ralnoro.awt.ContainerVisualComponent: a visual
// container with a border.
package com.ralnoro.awt;

public interface ContainerVisualComponent extends ComponentVisualComponent, VisualInterface
{
}
