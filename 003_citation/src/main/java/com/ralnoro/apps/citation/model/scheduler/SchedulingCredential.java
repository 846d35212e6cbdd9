package com.ralnoro.apps.citation.model.scheduler;

/**
 * Holds a user name and password used to access a batch scheduling server.
 */
public final class SchedulingCredential {
	
    private  String _userName;
	  private String _pw;

	  public SchedulingCredential(String userName, String pw) {
	  	_userName = userName;
	  	_pw = pw;
	  }
	  
		void setUserName(String name) {
			_userName = name;
		}
		
		public String getUserName() {
			return _userName;
		}
		
		void setPw(String pw) {
			_pw = pw;
		}
		
		public String getPw() {
	  	return _pw;
	  }
		
		/**
		 * Hash based on the user name only.
		 */
		public int hashcode() {
			return _userName.hashCode();
		}

		@Override
		public int hashCode() {
			return hashcode();
		}

		@Override
		public boolean equals(Object obj2) {
			//value comparison on user name and password
			if (this  == obj2) {
				return true;
			} else if (obj2 instanceof SchedulingCredential) {
				final SchedulingCredential key2 = (SchedulingCredential) obj2;
				// Equal only when both user name and password are equal.
				return getUserName().equals(key2.getUserName()) && getPw().equals(key2.getPw());
			} else {
				return false;
			}
		};
				
		
		/**
		 * toString is designed to protect the API 
		 * <p>
		 * from having the pw - it uses -suppressed-. Use getPw() for the real value.
		 */
		@Override
		public String toString() {
			// The password is never part of this text, so the object can be logged without
			// exposing it.
			return "UserName: " + getUserName() + ", Password: " + "-suppressed-" ;
		}
}
