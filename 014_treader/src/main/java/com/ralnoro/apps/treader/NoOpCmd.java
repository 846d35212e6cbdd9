package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkDataCmd;

/**
 * Hands the incoming data back unchanged as the result, then sets status 4.
 */
public class NoOpCmd extends AtkDataCmd
{
	public NoOpCmd(){
		super();
		setDescription("NoOpCmd");
	} // end NoOpCmd

	public void run(){
		setResults(getAtkData());
		setStatus(4);
	} // end run
} // end NoOpCmd
