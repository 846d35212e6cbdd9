package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.util.MU;

/**
 * Provides business logic for users to login to the TFM system.
 * 
 */
public class TFMLogin {

	public static final String RB_KEY = "TFMLogin.";
	private TFMContext tfmContext;

	public static int BAD_PASSWORD = -4;
	public static int BAD_USERID = -3;
	public static int INVALID_PASSWORD = -1;
	public static int INVALID_USERID = -2;
	public static int VALID_CREDENTIALS = 1;
	public static int INVALID_CREDENTIALS = 0;

	/**
	 * Creates an instance.
	 * 
	 * @param tfmc
	 */
	public TFMLogin(TFMContext tfmc) {
		setTFMContext(tfmc);
	}

	/**
	 * Public method for authenticating user credentials.
	 * 
	 * @param userid
	 *            The userid of the user.
	 * @param password
	 *            The password value.
	 * 
	 * @return int
	 *         <ul>
	 *         <li>BAD_PASSWORD=-4</li>
	 *         <li>BAD_USERID=-3</li>
	 *         <li>VALID_CREDENTIALS=1</li>
	 *         <li>INVALID_CREDENTIALS=0</li>
	 *         </ul>
	 */
	public int authenticate(String userid, String password) {

		if (userid == null || userid.length() < 1) {
			return BAD_USERID;
		}
		if (password == null || password.length() < 1) {
			return BAD_PASSWORD;
		}

		PasswordData pd = MU.getPasswordDataByUserid(tfmContext, userid);

		if (pd == null) {
			return INVALID_CREDENTIALS;
		}

		if (!passwordsMatch(pd.password, password)) {
			return INVALID_CREDENTIALS;
		}

		// Have a valid login ...
		pd.l_datet = MU.currTimestamp();

		return VALID_CREDENTIALS;
	}

	/**
	 * Compares two passwords in time that depends only on the length of the
	 * supplied value.
	 */
	private static boolean passwordsMatch(String expected, String actual) {
		int len = expected.length();
		int diff = len ^ actual.length();
		for (int i = 0; i < actual.length(); i++) {
			char c = len > 0 ? expected.charAt(i % len) : 0;
			diff |= c ^ actual.charAt(i);
		}
		return diff == 0;
	}

	/**
	 * Returns current TFMContext.
	 * 
	 * @return TFMContext
	 */
	public TFMContext getTFMContext() {
		return tfmContext;
	}

	/**
	 * Sets Current TFMContext.
	 * 
	 * @param tfmc
	 *            TFMContext
	 */
	public void setTFMContext(TFMContext tfmc) {
		tfmContext = tfmc;
	}
}
