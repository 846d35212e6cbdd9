// Stand-in for the maker's platform class com.ralnoro.models.NodeIcon: a tree node shown with an
// icon.
package com.ralnoro.models;

public class NodeIcon extends Node
{
}
