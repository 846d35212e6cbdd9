// Stand-in for the maker's platform class com.ralnoro.awt.Panel: a lightweight panel (a Container).
package com.ralnoro.awt;

public class Panel extends Container
{
}
