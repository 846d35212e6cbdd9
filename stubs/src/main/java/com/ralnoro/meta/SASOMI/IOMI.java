// Stand-in for the maker's platform interface com.ralnoro.meta.SASOMI.IOMI: the low-level
// metadata server interface (only declared as a field type by the parts).
package com.ralnoro.meta.SASOMI;

public interface IOMI
{
}
