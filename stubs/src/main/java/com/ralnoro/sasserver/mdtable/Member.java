// Stand-in for the maker's platform class com.ralnoro.sasserver.mdtable.Member: a member of a
// level, a measure or a statistic of a served cube.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.mdtable.MemberInterface;

public class Member extends ParentNode implements MemberInterface
{
    private final boolean computed;

    public Member(String name, String label, boolean computed)
    {
        super(name, label);
        this.computed = computed;
    }

    public boolean isComputedValue()
    {
        return computed;
    }
}
