// Stand-in for the maker's toolkit class com.ralnoro.atk.command.AtkViewCmd: base of the commands that prepare an
// AtkData for viewing.
package com.ralnoro.atk.command;

public abstract class AtkViewCmd extends AtkDataCmd {
}
