// Stand-in for the maker's platform interface com.ralnoro.mdtable.MemberInterface: a member (value) of a level.
package com.ralnoro.mdtable;

public interface MemberInterface extends NodeInterface
{
}
