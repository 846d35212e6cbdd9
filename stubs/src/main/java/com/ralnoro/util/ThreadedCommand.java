// Stand-in for the maker's platform class com.ralnoro.util.ThreadedCommand: a command meant to run
// on its own thread, which can be asked to stop.
package com.ralnoro.util;

public abstract class ThreadedCommand implements SimpleCommand
{
    public boolean isExecutable()
    {
        return true;
    }

    public abstract void execute(Object argument);

    public abstract void interrupt();

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
