// Stand-in for the maker's platform interface com.ralnoro.sasserver.submit.SubmitInterface: submits
// program text to the server and reads the server's log.
package com.ralnoro.sasserver.submit;

public interface SubmitInterface
{
    void setProgramText(String text);

    /** The log of the last text submitted. */
    String getLastLogText();

    /** The whole log. */
    String getLogText();
}
