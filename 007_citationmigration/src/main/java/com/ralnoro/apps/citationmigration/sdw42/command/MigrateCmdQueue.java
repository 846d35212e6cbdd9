/*
 * Wraps an unbounded LinkedBlockingQueue, so put never waits for space and commands come out in
 * the order they were put.
 */
package com.ralnoro.apps.citationmigration.sdw42.command;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 MigrateCmdQueue is a blocking queue of commands.
 */
public class MigrateCmdQueue {
	private BlockingQueue<MigrateCmd> _q;
	
	public MigrateCmdQueue() {
		_q = new LinkedBlockingQueue<MigrateCmd>();
	}
	
	public boolean isEmpty() {
		return _q.isEmpty();
	}
	
	public void put(MigrateCmd cmd) throws InterruptedException {
		_q.put(cmd);
	}
	
	/**
	 * Waits until a command is available; an interrupt during the wait is thrown as
	 * InterruptedException.
	 */
	public MigrateCmd take() throws InterruptedException {
		MigrateCmd rval = _q.take();
		return rval;
	}
}
