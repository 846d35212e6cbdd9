// Stand-in for the maker's platform class com.ralnoro.sasserver.submit.Submit: the saved (design
// time) form of a program submitter; Rocf makes the live one over a connection.
package com.ralnoro.sasserver.submit;

import com.ralnoro.rmi.RemoteDesignTimeBaseClient;

public class Submit extends RemoteDesignTimeBaseClient implements SubmitInterface
{
    public Submit()
    {
        super(SubmitInterface.class.getName());
    }

    public void setProgramText(String text)
    {
        throw notConnected();
    }

    public String getLastLogText()
    {
        return null;
    }

    public String getLogText()
    {
        return null;
    }
}
