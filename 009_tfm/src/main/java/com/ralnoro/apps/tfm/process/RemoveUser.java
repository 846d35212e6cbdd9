package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.remote.Controller;
import com.ralnoro.text.Message;

import java.util.TimerTask;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Class RemoveUser is the task that logs off a user and invalidates the user's session.
 *
 */
public class RemoveUser extends TimerTask {

  /** Resource Bundle Key */
  public static final String RB_KEY = "RemoveUser.";

  /** Logging variable. */
  static Category cat = Category.getInstance ("RemoveUser");


private transient TFMContext context;
private transient Controller controller;
private transient User user;
private transient HttpSession session;
private transient Object synchObject;

private transient String userid;
private transient String fullname;

/**
 * This is the upper bound, in milliseconds, that run() waits on the lock. The field is not final.
 */
static long MAXWAIT = 30000; // 1/2 minute


public RemoveUser (TFMContext context, Controller controller, HttpSession session, User user) {
	super ();

	this.context = context;
	this.session = session;
	this.controller = controller;
	this.user = user;
}


/**
 * Begin the task.
 * If the applet session is still in use, the logoff is finished later
 * by this task on the context timer; otherwise it is finished immediately.
 */
public void doit () {

	// With no user, nothing is logged, scheduled or invalidated.
	if (user == null) {
		return;
	}

	// These values are captured first because every log message, including the one in
	// startLogoff(), uses them.
	userid = user.getID();
	fullname = user.getFullName();

	startLogoff ();

	// This must be set before scheduling, because run() synchronizes on it.
	synchObject = user.getSynchronizationObject ();

	// check if the servlet session is in use.
	// This case is when the users web "session timed out"
	// but his/her applet session did not.
	String id = session.getId ();
	boolean appletRunning = controller.isSessionInUse (id);

	// A TimerTask can be scheduled only once, so a second doit() on this instance throws
	// IllegalStateException.
	if (appletRunning) {
		// start later
		context.getTimer().schedule (this, 10L);
	} else {
		// complete logoff immediately
		finishLogoff();
	}
}


/**
 * Finish logoff.
 * Invalidates the user's session and logs the completed logoff.
 *
 */
private void finishLogoff () {
	// in any case, invalidate session for the user
	try {
		// Errors here, such as a session that is already invalidated, are logged so that the
		// completion message still follows.
		session.invalidate ();
	} catch (Exception e) {
		if (cat.isInfoEnabled ()) {
			cat.info (e.toString (), e);
		}
	}


	if (cat.isInfoEnabled ()) {
		cat.info (new Message (RB.getResources(), RB_KEY + "completelogoff.txt", userid, fullname));
	}
}


/**
 * Run the code in the thread.
 * This method waits on the user's synchronization object for at most
 * MAXWAIT milliseconds, then finishes the logoff.
 */
public void run () {

	try {

	    Object lock = synchObject;

	    synchronized (lock) {
			long startTime = System.currentTimeMillis();
			// The wait releases the lock and returns on a notify, on timeout or spuriously. It
			// runs on the shared Timer thread, which delays other tasks for up to MAXWAIT.
			lock.wait (MAXWAIT);
			// log how long it took to really complete the logoff
			long elapsed = System.currentTimeMillis() - startTime;

			// check if max wait time
			if (elapsed >= MAXWAIT) {

				cat.warn (new Message (RB.getResources(), RB_KEY + "maxwait.txt",
														 String.valueOf (elapsed),
														 String.valueOf (MAXWAIT),
														 userid, fullname));
			}
			finishLogoff ();

        } // end synchronized block

    } catch (InterruptedException e) {

		// On interrupt, finishLogoff() is skipped and the session is not invalidated.
		cat.warn (RB.getStringResource ("error.interruptedRemove.txt"), e);

	}

}


private void startLogoff () {

	// log the logoff
	if (cat.isInfoEnabled ()) {
		cat.info (new Message (RB.getResources(), RB_KEY + "startlogoff.txt", userid, fullname));
	}

}


} // end of RemoveUser class
