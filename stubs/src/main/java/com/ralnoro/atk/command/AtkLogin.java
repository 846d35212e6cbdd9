// Stand-in for the maker's toolkit type com.ralnoro.atk.command.AtkLogin: something that takes a host, user and
// password (a login command, or the prompt that fills one).
package com.ralnoro.atk.command;

public interface AtkLogin {
    String getHost();
    void setHost(String host);
    String getUser();
    void setUser(String user);
    String getPassword();
    void setPassword(String password);
}
