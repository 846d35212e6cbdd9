package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkLogin;
import com.ralnoro.atk.util.AtkEnum;
import com.ralnoro.atk.visual.AtkGridBag;
import com.ralnoro.atk.visual.AtkJWindowFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Login dialog with host, username and password rows. The flags choose which rows are shown. The
 * host row is a CardLayout holding a combo box under the card "true" and a read-only label under
 * the card "false".
 */
public class ReferenceLoginPrompt extends AtkJWindowFactory implements AtkLogin {
	/**
	 * login... Represents the types of fields to display.
	 */
	public static final int HOST = 2;
	/**
	 * Each field is a separate bit, so a set of fields is their OR: all three give 2|4|8 = 14.
	 */
	public static final int USERNAME = 4;
	public static final int PASSWORD = 8;

	/**
	 * _enumFlags... Internal map for managing field types
	 */
	private static AtkEnum _enumFlags = null;
	static {
		// Builds "HOST=2;USERNAME=4;PASSWORD=8;" so setReferenceLoginPromptFields can turn field
		// names into bits.
		StringBuffer buffer = new StringBuffer();
		buffer.append("HOST=" + HOST + ";");
		buffer.append("USERNAME=" + USERNAME + ";");
		buffer.append("PASSWORD=" + PASSWORD + ";");
		_enumFlags = new AtkEnum(buffer.toString());
	}

	/**
	 * _host... Host value
	 */
	private String _host;

	/**
	 * _username... Username value
	 */
	private String _username;

	/**
	 * _password... Password value
	 */
	private String _password;

	/**
	 * _usernameTF... Username field
	 */
	private JTextField _usernameTF;

	/**
	 * _passwordTF... Password field
	 */
	private JTextField _passwordTF;

	/**
	 * _hostC... Hosts combo box
	 */
	private JComboBox _hostC;

	/**
	 * _hostL... Host label
	 */
	private JLabel _hostL;

	/**
	 * _hostP... Host panel
	 */
	private JPanel _hostP;

	/**
	 * getHost... Returns the host.
	 * 
	 * @return java.lang.String The host name.
	 */
	public String getHost() {
		// The getters never return null; an unset value reads as an empty string, which
		// createContent puts into the widgets.
		return _host == null ? "" : _host;
	}

	/**
	 * getPassword... Returns the password.
	 * 
	 * @return java.lang.String The password.
	 */
	public String getPassword() {
		return _password == null ? "" : _password;
	}

	/**
	 * getUser... Returns the user.
	 * 
	 * @return java.lang.String The user.
	 */
	public String getUser() {
		return _username == null ? "" : _username;
	}

	/**
	 * setHost... Sets the host.
	 * 
	 * @param host
	 *            java.lang.String The host
	 */
	public void setHost(String host) {
		if (_host == null || !_host.equals(host)) {
			_host = host;
		} // end if
		// The widgets exist only after createContent has run. Before that only the field is
		// stored, and createContent picks it up.
		if (_hostC != null) {
			_hostC.setSelectedItem(_host);
			_hostC.invalidate();
		} // end if
		if (_hostL != null) {
			_hostL.setText(_host);
			_hostL.invalidate();
		} // end if
		// Re-lays out the window because the label text may have changed width.
		validate();

	} // end setHost()

	/**
	 * setPassword... Sets the password.
	 * 
	 * @param password
	 *            java.lang.String The password
	 */
	public void setPassword(String password) {
		if (_password == null || !_password.equals(password)) {
			_password = password;
		} // end if
		if (_passwordTF != null) {
			_passwordTF.setText(_password);
		} // end if
	} // end setPassword()

	/**
	 * setUser... Sets the user.
	 * 
	 * @param userName
	 *            java.lang.String The user
	 */
	public void setUser(String userName) {
		if (_username == null || !_username.equals(userName)) {
			_username = userName;
		} // end if
		if (_usernameTF != null) {
			_usernameTF.setText(_username);
		} // end if
	} // end setUser()

	/**
	 * Constructor... Construes an instance.
	 */
	public ReferenceLoginPrompt(Frame parent) {
		super(parent);
		setReferenceLoginPromptFlags(HOST | USERNAME | PASSWORD);
		// Only this constructor turns host editing on. The int constructor leaves it false, so the
		// host shows as a label until setAllowHostEdit or modelChanged changes it.
		_allowHostEdit = true;
	}

	/**
	 * Constructor... Construes an instance.
	 */
	public ReferenceLoginPrompt(int flags) {
		super((Frame) null);
		setReferenceLoginPromptFlags(flags);
	}

	/**
	 * Constructor... Construes an instance.
	 */
	public ReferenceLoginPrompt() {
		// Same as a null parent: all three fields, with the host editable.
		this((Frame) null);
	}

	/**
	 * setReferenceLoginPromptFields... Set the reference login prompt fields.
	 * 
	 * @param fields
	 *            java.lang.Object[] The fields to display.
	 */
	public final void setReferenceLoginPromptFields(Object fields[]) {
		// Names are matched after trimming and upper-casing, and unknown names are ignored. For
		// example {" host ", "password"} gives 2|8 = 10. A null array or no known names gives 0,
		// which hides every row.
		int temp = 0;
		for (int i = 0; fields != null && i < fields.length; i++) {
			String key = fields[i].toString().trim().toUpperCase();
			if (_enumFlags.contains(key)) {
				temp |= _enumFlags.value(key);
			} // end if
		} // end for
		setReferenceLoginPromptFlags(temp);
	}

	/**
	 * Attribute... Stores the flag value.
	 */
	private int _flags;

	/**
	 * AllowHostEdit... Stores the allow host edit flag.
	 */
	private boolean _allowHostEdit;

	/**
	 * setReferenceLoginPromptFlags... Sets the login prompt flags.
	 * 
	 * @param flags
	 *            int The login prompt flags.
	 */
	public final void setReferenceLoginPromptFlags(int flags) {
		// Keeps only the three known bits. For example 15 becomes 14, and an unknown bit such as 1
		// is dropped.
		_flags = 0;
		_flags |= (flags & HOST) != 0 ? HOST : _flags;
		_flags |= (flags & USERNAME) != 0 ? USERNAME : _flags;
		_flags |= (flags & PASSWORD) != 0 ? PASSWORD : _flags;
	}

	/**
	 * getReferenceLoginPromptFlags... Gets the login prompt flags.
	 * 
	 * @return flags int The login prompt flags.
	 */
	public final int getReferenceLoginPromptFlags() {
		return _flags;
	}

	/**
	 * setAllowHostEdit... Sets the allow host edit flag.
	 * 
	 * @param allowHostEdit
	 *            boolean The allow host edit flag
	 */
	public final void setAllowHostEdit(boolean allowHostEdit) {
		if (_allowHostEdit != allowHostEdit) {
			_allowHostEdit = allowHostEdit;
		}
		// Before createContent the value is only stored; createContent applies it through
		// getAllowHostEdit.
		if (_hostP != null) {
			CardLayout card = (CardLayout) _hostP.getLayout();
			// The card name is the boolean as text, "true" or "false", and must match the names
			// used when the cards are added.
			card.show(_hostP, allowHostEdit + "");
		}

	}

	/**
	 * getAllowHostEdit... Gets the allow host edit flag.
	 * 
	 * @return allowHostEdit boolean The allow host edit flag
	 */
	public final boolean getAllowHostEdit() {
		return _allowHostEdit;
	}

	/**
	 * modelChanged... The model has changed.
	 */
	protected void modelChanged(Object data) {
		// Only SPKByReferenceCmd data updates the prompt; any other model leaves it unchanged.
		if (data instanceof SPKByReferenceCmd) {
			SPKByReferenceCmd login = (SPKByReferenceCmd) data;
			if (_hostC != null) {
				int count = 0;
				Enumeration enumm = login.getServers();
				// Also removes the empty placeholder item added in createContent.
				_hostC.removeAllItems();
				while (enumm.hasMoreElements()) {
					count++;
					_hostC.addItem(enumm.nextElement());
				}
				// The combo box is offered only when more than one server is listed. With zero or
				// one server, the host shows as a label.
				setAllowHostEdit(count > 1);
			}
			// The title follows the command's stage, for example "Login to LDAP Server" before the
			// servers are loaded.
			setTitle("Login to " + login.getStage() + " Server");
			// Called after the combo box is filled, so setSelectedItem can match a listed entry.
			setHost(login.getHost());
			setUser(login.getUser());
			setPassword(login.getPassword());
		}
	}

	/**
	 * createContent... Creates the dialog content.
	 * 
	 * @return java.awt.Container A container.
	 */
	protected Container createContent() {
		return createContent(getModel());
	}

	/**
	 * createContent... Creates the dialog content.
	 * 
	 * @param data
	 *            java.lang.Object Data for the content.
	 * @return java.awt.Container A container.
	 */
	protected Container createContent(Object data) {
		/* Construe locals. */
		JPanel contents = null;
		JPanel buttons = null;
		int margins[] = { 10, 10, 10, 10 };
		JLabel host = null;
		JLabel username = null;
		JLabel password = null;
		JButton okButton = null;
		JButton cancelButton = null;
		JPanel panel = null;

		/* Create the main layout. */
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(new EmptyBorder(margins[0], margins[1], margins[2],
				margins[3]));

		/* Create the main content */
		contents = new JPanel();
		_hostC = new javax.swing.JComboBox();
		// The placeholder gives the combo box a selected item, so ok() has a value to read before
		// modelChanged runs.
		_hostC.addItem("");
		_hostL = new JLabel(getHost());
		_passwordTF = new JPasswordField(getPassword(), 12);
		_usernameTF = new JTextField(getUser(), 12);
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		okButton.addActionListener(getActionListener());
		cancelButton.addActionListener(getActionListener());

		/* Create the main layout. */
		host = new JLabel(" ");
		AtkGridBag.addTo(contents, host, 0, 0, 5, 1, 1.0, 0.0);
		_hostP = new JPanel(new CardLayout());
		_hostP.add(_hostC, "true");
		_hostP.add(_hostL, "false");
		host = new JLabel(" Host: ", JLabel.RIGHT);
		AtkGridBag.addTo(contents, host, 0, 1, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, _hostP, 2, 1, 3, 1, 1.0, 0.0);
		// Every row is always added and only hidden. Visibility is set once here, so changing the
		// flags after the content exists does not change the rows.
		boolean visible = (getReferenceLoginPromptFlags() & HOST) != 0;
		host.setVisible(visible);
		_hostP.setVisible(visible);
		// Applies a host-edit choice that was stored before the host panel existed.
		setAllowHostEdit(getAllowHostEdit());
		username = new JLabel(" Username: ", JLabel.RIGHT);
		AtkGridBag.addTo(contents, username, 0, 2, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, _usernameTF, 2, 2, 3, 1, 1.0, 0.0);
		visible = (getReferenceLoginPromptFlags() & USERNAME) != 0;
		username.setVisible(visible);
		_usernameTF.setVisible(visible);
		password = new JLabel(" Password: ", JLabel.RIGHT);
		AtkGridBag.addTo(contents, password, 0, 3, 2, 1, 0.0, 0.0);
		AtkGridBag.addTo(contents, _passwordTF, 2, 3, 3, 1, 1.0, 0.0);
		visible = (getReferenceLoginPromptFlags() & PASSWORD) != 0;
		password.setVisible(visible);
		_passwordTF.setVisible(visible);
		host = new JLabel(" ");
		AtkGridBag.addTo(contents, host, 0, 4, 5, 1, 1.0, 0.0);
		content.add(BorderLayout.CENTER, contents);

		/* Create the button panel. */
		panel = new JPanel(new GridLayout(1, 2, 2, 2));
		panel.add(okButton);
		panel.add(cancelButton);
		buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(panel);
		content.add(BorderLayout.SOUTH, buttons);

		/* Return main content. */
		return content;
	}

	/**
	 * ok... Handles the ok event.
	 */
	protected void ok() {
		// The host comes from the combo box selection, even while the label card is showing, or
		// from the stored host when nothing is selected. All three values are trimmed.
		Object selected = _hostC.getSelectedItem();
		_host = (selected == null ? getHost() : selected.toString()).trim();
		_username = _usernameTF.getText().trim();
		_password = _passwordTF.getText().trim();
		Object data = getModel();
		// Only an AtkLogin model receives the values; otherwise they stay in this prompt alone.
		if (data != null && data instanceof AtkLogin) {
			AtkLogin login = (AtkLogin) data;
			login.setHost(_host);
			login.setUser(_username);
			login.setPassword(_password);
		}
		return;
	}

	/**
	 * cancel... Handles the cancel event.
	 */
	protected void cancel() {
		// Cancel leaves both the stored values and the model untouched.
		return;
	}

	/**
	 * windowOpened... Handles the windowOpened event.
	 */
	protected void windowOpened() {
		/* Move the window to the center of the screen. */
		try {
			Container window = getWindow();
			// The window is centred only when it has no visible parent. For example, a 1920x1080
			// screen and a 400x200 window give position (760, 440).
			if ((window.getParent() == null)
					|| !window.getParent().isVisible()) {
				// Any exception while positioning is ignored, and the window stays where it is.
				Dimension size1 = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension size2 = window.getSize();
				window.setBounds((size1.width - size2.width) / 2,
						(size1.height - size2.height) / 2, size2.width,
						size2.height);
			}
		} catch (Exception ex) {
		}
	}

}
