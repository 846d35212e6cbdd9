// Stand-in for the maker's platform class com.ralnoro.util.MenuSeparatorCommand: the shared
// command that stands for a separator line in a menu built from commands.
package com.ralnoro.util;

public class MenuSeparatorCommand implements Command
{
    private static final MenuSeparatorCommand INSTANCE = new MenuSeparatorCommand();

    public static MenuSeparatorCommand instance()
    {
        return INSTANCE;
    }

    public boolean isExecutable()
    {
        return false;
    }

    public Object clone()
    {
        return this;
    }
}
