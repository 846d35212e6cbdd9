package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import javax.servlet.ServletRequest;

/**
 * Helper that takes data resident in the session and makes it easier to access in certain contexts.
 * For example, to make the SessionScopeManager available in a request-scoped bean. The value is
 * held per thread and set up for each request.
 */
public class SessionBean {

	private static class Holder {
		private SessionScopeManager _ssm;

		public SessionScopeManager getSsm() {
			return _ssm;
		}

		public void setSsm(SessionScopeManager ssm) {
			this._ssm = ssm;
		}
	}

	/**
	 * Each thread gets its own Holder on first access. After remove(), the next access creates an
	 * empty one, so getSSM returns null until initThreadLocals runs again.
	 */
	private static ThreadLocal<Holder> _holder = new ThreadLocal<Holder>() {
		@Override
		protected synchronized Holder initialValue() {
			return new Holder();
		}
	};
	
	/**
	 * Initialization method invoked within the SessionFilter in order to perform this 
	 * initialization at the proper time.
	 */
	public static void initThreadLocals(ServletRequest request) {
		Holder holder = _holder.get();
		SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
		holder.setSsm(ssm);
		LogHelper.getLogWOSession(SessionBean.class).log(Log.DEBUG, "DEBUG: SessionBean init, ssm is: ", ssm);
	}
	
	public static void clearThreadLocals() {
		// Container threads are pooled. Without this, the next request on the thread would see a
		// previous request's session scope manager.
		_holder.remove();
	}
	
	/**
	 * Accessor method.
	 */
	public static SessionScopeManager getSSM() {
		// Null unless initThreadLocals ran on this thread since the last clear.
		return _holder.get().getSsm();
	}
}
