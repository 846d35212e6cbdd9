// Stand-in for the maker's platform class com.ralnoro.visuals.EmptyComponent: an empty filler.
package com.ralnoro.visuals;

public class EmptyComponent extends com.ralnoro.awt.Component
{
}
