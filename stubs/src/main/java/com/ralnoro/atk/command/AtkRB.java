// Stand-in for the maker's toolkit class com.ralnoro.atk.command.AtkRB: formats the toolkit's messages.
package com.ralnoro.atk.command;

import com.ralnoro.atk.AtkResourceTable;
import java.text.MessageFormat;

public class AtkRB {
    public static String formatString(String key, Object[] args) {
        return MessageFormat.format(AtkResourceTable.getInstance().getString(key), args);
    }
}
