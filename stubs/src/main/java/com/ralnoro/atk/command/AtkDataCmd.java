// Stand-in for the maker's toolkit class com.ralnoro.atk.command.AtkDataCmd: a command whose source must be AtkData.
package com.ralnoro.atk.command;

import com.ralnoro.atk.model.AtkData;

public abstract class AtkDataCmd extends AtkCmd {
    protected AtkData _data;

    public void init() throws AtkCommandException {
        super.init();
        Object source = getSource();
        if (!(source instanceof AtkData)) {
            throw new AtkCommandException(AtkRB.formatString("CmdSourceEx", new Object[] {source, "AtkData"}));
        }
        _data = (AtkData) source;
    }

    public AtkData getAtkData() {
        return _data;
    }
}
