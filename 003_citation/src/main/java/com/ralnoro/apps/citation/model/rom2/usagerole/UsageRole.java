package com.ralnoro.apps.citation.model.rom2.usagerole;

/**
 * A role data items can play in a visual element (for example the rows or the columns of a
 * table, or hidden). Each role is one instance, defined by the element's role assignment rules,
 * and roles are told apart by identity.
 */
public class UsageRole
{
}
