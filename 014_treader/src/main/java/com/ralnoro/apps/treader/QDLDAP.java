package com.ralnoro.apps.treader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * A convience API for accessing an LDAP tree
 */
public class QDLDAP {

	/**
	 * The URL of the ldap server
	 */
	private String _ldapURL;

	/**
	 * Cache of provider URL portion we're using
	 */
	private String _providerURL;

	/**
	 * The port of the ldap server we're talking to
	 */
	private int _port;

	/**
	 * Bit after the hostname the user specified as in
	 * ldap://ldap.example/ROOT
	 */
	private String _dn;

	/**
	 * Options after the '?' mark from a list of '?' delimited
	 * options.
	 */
	private Vector _options;

	/**
	 * The logged in context for ldap resources
	 */
	private DirContext _root;

	/**
	 * If we successfully completed the login
	 */
	private boolean _connected;

	/**
	 * The user dn, <b>dn</b>.
	 * <p>If we're doing a <i>login</i> apply this.
	 */
	private String _userDN;

	/**
	 * The user distinguish DN without the password part
	 * <b>dn</b>.
	 */
	private String _userBase;

	/**
	 * A vanilla QDLDAP object
	 */
	public QDLDAP() {
		this(null);
	}

	/**
	 * Use a LDAP URL such as: ldap://ldap.example/ROOT
	 * @param ldapURL - the ldap URL such as ldap://ldap.example/ROOT
	 */
	public QDLDAP(String ldapURL) {
		setLDAPUrl(ldapURL);
	}


	/**
	 * Use this method to set the URL (replacing a previous one)
	 * ie: ldap://ldap.example/ROOT
	 * @param ldapURL - the ldap URL such as ldap://ldap.example/ROOT
	 */
	public void setLDAPUrl(String ldapURL) {
		_ldapURL = ldapURL;
		_ldapURL = substitute(ldapURL, "%20", " ");
		_ldapURL = substitute(_ldapURL, "\\", "/");
		_providerURL = null;
		_port = -1;
		_dn = null;
		_options = null;
	}


	/**
	 * The LDAP URL rebuilt from its provider, port, dn and options
	 * <p>Normalized URLs.
	 * @return the normalized LDAP URL
	 */
	public String getLDAPUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(getProviderUrl());
		sb.append(':');
		sb.append(getPort());
		sb.append('/');
		sb.append(getDN());
		for (Enumeration e = options(); e.hasMoreElements(); ) {
			sb.append('?');
			sb.append(e.nextElement());
		}

		return sb.toString();
	}



	/**
	 * The protocol and hostname portion of the LDAP URL.
	 * <p>The provider is picked out of the URL.
	 * <p>ie: If the <code>ldapURL</code> specified is: <br>
	 * ldap://ldap.example/ROOT <br>
	 * then the provider URL returned will be <br>
	 * 		ldap://ldap.example
	 * @return <code>_ldapURL</code> provider URL
	 */
	public String getProviderUrl() {
		if (_ldapURL == null) {
			return "";
		}
		if (_providerURL != null) {
			return _providerURL;
		}

		int i = 0;

		// Usually there are 3 '/' characters you can
		// skip to.
		// That being ldap://host/ReMaiNDER
		// ldap://host:port/ReMaiNDER
		for (int ii = 0; ii < 3; ++ii) {
			// keep working the index through...
			i = _ldapURL.indexOf("/", i);

			// skip past the slash...
			++i;
		}

		i = (i <= 0) ? _ldapURL.length() : i - 1;
		_providerURL = _ldapURL.substring(0, i);

		i = _providerURL.indexOf(':', 0);
		if (i == -1) {
			return "";
		}

		// this is the port: as in prot://host:port/etc
		i = _providerURL.indexOf(':', i + 1);
		if (i != -1) {
			_providerURL = _ldapURL.substring(0, i);
		}
		return _providerURL;
	}



	/**
	 * The port to which we will attempt to talk to ldap
	 * <p>By default the <i>default</i> port is 389
	 * <p>If a port isn't specified the default is used as the
	 * port number.<br>
	 * ie: For the URL ldap://ldap.example/ROOT: <br>
	 * the port number returned will be <br>
	 * 		389
	 * @return the port number (389 by default)
	 */
	public int getPort() {
		if (_ldapURL == null) {
			return 389;
		}
		if (_port != -1) {
			return _port;
		}

		int i = 0;

		// Usually there are 3 '/' characters you can
		// skip to.
		// That being ldap://host/ReMaiNDER
		// ldap://host:port/ReMaiNDER
		for (int ii = 0; ii < 3; ++ii) {
			// keep working the index through...
			i = _ldapURL.indexOf("/", i);

			// skip past the slash...
			++i;
		}

		i = (i <= 0) ? _ldapURL.length() : i - 1;
		String s = _ldapURL.substring(0, i);
		i = s.lastIndexOf(':');
		if (i == -1) {
			_port = 389;
		} else {
			try {
				s = s.substring(i + 1);
				_port = Integer.parseInt(s);
			} catch (Exception e) {
				_port = 389;
			}
		}
		return _port;
	}



	/**
	 * The context root portion of the URL
	 * <p><i>dn</i> stands for <i>distinguished name</i>.
	 * <p>If the <code>ldapURL</code> specified is: <br>
	 * ldap://ldap.example/ROOT?user1 <br>
	 * then the dn returned will be <br>
	 * 		ROOT
	 * @return <i>dn</i>
	 */
	public String getDN() {
		if (_ldapURL == null) {
			return "";
		}
		if (_dn != null) {
			return _dn;
		}


		int i = 0;

		// Usually there are 3 '/' characters you can
		// skip to. By this point in the string we have
		// ldap://host:port/DISTINGUISHED_NAME
		for (int ii = 0; ii < 3; ++ii) {
			i = _ldapURL.indexOf('/', i + 1);
		}
		_dn = (i == -1) ? "" : _ldapURL.substring(i + 1);

		i = _dn.indexOf('?');
		if (i != -1) {
			_dn = _dn.substring(0, i);
		}
		return _dn;
	}



	/**
	 * Yields the enumeration of options ('?' terminated)
	 * <p>If the <code>ldapURL</code> specified is: <br>
	 * ldap://ldap.example/ROOT?user1?user2 <br>
	 * then the <i>user1</i> and <i>user2</i> will
	 * be returned as options<br>
	 * @return an enumeration of options
	 */
	public Enumeration options() {
		if (_ldapURL == null) {
			return (new Vector()).elements();
		}
		if (_options != null) {
			return _options.elements();
		}

		_options = new Vector();
		int i = _ldapURL.indexOf('?');

		if (i != -1) {
			String s = _ldapURL.substring(i + 1);
			StringTokenizer st = new StringTokenizer(s, "?");
			while (st.hasMoreElements()) {
				_options.addElement(st.nextElement());
			}
		}

		return _options.elements();
	}


	/**
	 * Use this if you want to verify a userId / password
	 * utilizing the classic LDAP structure:
	 * <p>uid=jdoe,ou=People,dc=example,dc=com,password=myPassword
	 * <p><b>Notes:</b>
	 * <li>The <code>baseDN</code> is stip'd from the LDAP URL
	 * highlighed above...
	 * @param uid - the user name as in uid=jdoe,[...]
	 * @param password - the user password as in [...],password=myPassword
	 * @param baseDN - the relative base as in [...]ou=People,dc=example,dc=com,[...] */
	public boolean login(final String uid, final String password, final String baseDN) {
		boolean result = false;
		String myUid = (uid == null) ? "" : uid;
		String myPassword = (password == null) ? "" : password;
		String myBaseDN = (baseDN == null) ? "" : baseDN;

		// A named user must present a password and base DN; an anonymous bind
		// is only made when no user is given
		if ((myUid.length() > 0) && ((myPassword.length() <= 0) || (myBaseDN.length() <= 0))) {
			_connected = false;
			return false;
		}

		// Set up the environment for creating the initial context
		Hashtable env = new Hashtable();
		if ((myUid.length() <= 0) || (myPassword.length() <= 0) || (myBaseDN.length() <= 0)) {
			env.put(Context.SECURITY_AUTHENTICATION, "none");
		} else {
			String pw = myPassword;

			// The security principal is the uid joined with the base DN
			StringBuffer sb = new StringBuffer();
			sb.append(myUid);
			sb.append(",");
			sb.append(myBaseDN);

			env.put(Context.SECURITY_AUTHENTICATION, "simple"); // simple username/pw authentication
			env.put(Context.SECURITY_PRINCIPAL, sb.toString()); // this is the user we'll use to do login
			env.put(Context.SECURITY_CREDENTIALS, pw); // password for user

			// Use the setup method as the
			// default way to make a URL below
			_userDN = createUserDN(myUid, pw, myBaseDN);
			_userBase = createUserBase(myUid, myBaseDN);
		}

		InitialDirContext ctx = null;
		try {
			ctx = new InitialDirContext(env);
			_root = (DirContext) ctx.lookup(getLDAPUrl());
			result = true;
		} catch (Exception e) {
			result = false;
		} catch (Error e) {
			result = false;
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (Exception e) {
				}
			}
		}
		 _connected = result;
		return result;
	}

	/**
	 * If the last login succeeded.
	 * @return <b>true</b> if logged in, else <b>false</b> */
	public boolean isConnected() {
		return _connected;
	}


	/**
	 * Equivalent to the sequence
	 * setLDAPUrl(...)
	 * login(...)
	 * @return <b>true</b> if logged in, else <b>false</b> */
	public boolean login(String ldapURL, final String uid, final String password, final String baseDN) {
		setLDAPUrl(ldapURL);
		return login(uid, password, baseDN);
	}


	/**
	 * Utility to return the user distinguished name
	 * @return user dn or <b>null</b>
	 */
	public static String createUserDN(String uid, String password, String baseDN) {
		StringBuffer sb = new StringBuffer();
		if (uid == null) {
			return null;
		}
		if (password == null) {
			return null;
		}
		if (baseDN == null) {
			return null;
		}

		sb.append(createUserBase(uid, baseDN));
		sb.append(",password=");
		sb.append(password);
		return sb.toString();
	}

	/**
	 * Utility to return a user distinguished name minus the password
	 * @return user dn base or <b>null</b>
	 */
	public static String createUserBase(String uid, String baseDN) {
		StringBuffer sb = new StringBuffer();
		if (uid == null) {
			return null;
		}
		if (baseDN == null) {
			return null;
		}

		sb.append(uid);
		sb.append(",");
		sb.append(baseDN);
		return sb.toString();
	}


	public static SearchControls createDefaultSearchControls() {
		SearchControls constraints = new SearchControls();
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		constraints.setReturningObjFlag(true);
		return constraints;
	}


	/**
	 * Accomodates native Java containers (Vector, java.util.Enumeration) for adding
	 * filters together in a logical AND operation.
	 * <p>The filters represent something like:
	 * <code>
	 * (&amp;(filter1)(filter2))
	 * </code>
	 * @param filters - the enumeration or vector list of filters
	 * @return the combined filter
	 */
	public static String and(Enumeration filters) {
		Vector v = new Vector();
		while (filters.hasMoreElements()) {
			v.addElement(filters.nextElement());
		}
		String[] s = new String[v.size()];
		v.copyInto(s);
		return and(s);
	}

	/**
	 * The logical <b>AND</b> of the filters
	 * <p>The filters represent something like:
	 * <code>
	 * (&amp;(filter1)(filter2))
	 * </code>
	 * @return the combined filter
	 */
	public static String and(String filter1, String filter2) {
		String[] s = new String[2];
		s[0] = filter1;
		s[1] = filter2;
		return and(s);
	}
	public static String and(String[] filter1) {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append("&");
		for (int i = 0; i < filter1.length; ++i) {
			sb.append("(");
			sb.append(filter1[i]);
			sb.append(")");
		}
		sb.append(")");

		return sb.toString();
	}


	/**
	 * The logical <b>OR</b> of the filters
	 * <p>The filters represent something like:
	 * <code>
	 * (|(filter1)(filter2))
	 * </code>
	 * @param filters - the enumeration or vector list of filters
	 * @return the combined filter
	 */
	public static String or(Enumeration filters) {
		Vector v = new Vector();
		while (filters.hasMoreElements()) {
			v.addElement(filters.nextElement());
		}
		String[] s = new String[v.size()];
		v.copyInto(s);
		return or(s);
	}

	/**
	 * The logical <b>OR</b> of the filters
	 * <p>The filters represent something like:
	 * <code>
	 * (|(filter1)(filter2))
	 * </code>
	 * @return the combined filter
	 */
	public static String or(String filter1, String filter2) {
		String[] s = new String[2];
		s[0] = filter1;
		s[1] = filter2;
		return or(s);
	}
	public static String or(String[] filters) {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append("|");
		for (int i = 0; i < filters.length; ++i) {
			sb.append("(");
			sb.append(filters[i]);
			sb.append(")");
		}
		sb.append(")");

		return sb.toString();
	}


	/**
	 * The string <code>"filter*"</code>
	 * @param filter - the string/filter
	 * @return the search style string
	 */
	public static String startsWith(String filter){return filter + "*";}
	/**
	 * The string <code>"*filter"</code>
	 * @param filter - the string/filter
	 * @return the search style string
	 */
	public static String endsWith(String filter){return "*" + filter;}


	public Enumeration list() {
		return list(_root);
	}
	public Enumeration list(Context ctx) {
		Vector v = new Vector();
		NamingEnumeration e = null;
		try {
			e = ctx.list("");
		} catch (Exception exc) {
		}
		while (e != null) {
			try {
				while (e.hasMore()) {
					NameClassPair nc = (NameClassPair) e.next();
					Context child = lookup(ctx, nc.getName());

					// only directory contexts become search results
					if (child instanceof DirContext) {
						SearchResult sr = new SearchResult(nc.getName(), nc.getClassName(), child, getAttributes((DirContext) child));
						v.addElement(sr);
					}
				}

				// we're done -- we must have finished processing this
				// enumeration of attributes....
				e = null;
			} catch (Exception exc) {
				// no biggy, keep what we have so far...
				e = null;
			}
		}
		return v.elements();
	}




	/**
	 * Helpful wrapper to finding/traversing the tree.
	 * <p>This version doesn't allow the specification of a <i>Context ctx</i>
	 * since the root context is assumed (obviously).
	 * @param lname - the path to the node to lookup
	 */
	public Context lookup(String lname) {
		return lookup(_root, lname);
	}

	/**
	 * Helpful wrapper to finding/traversing the tree
	 * @param ctx - the Context in which search for the node
	 * @param lname - the path to the node to lookup
	 */
	public Context lookup(Context ctx, String lname) {
		try {
			return (Context) ctx.lookup(lname);
		} catch (Exception e) {
			return null;
		}
	}




	/**
	 * The usual way: by passing in the LDAP style <i>filter</i>
	 * @param filter LDAP style search filter
	 * @return an enumeration of javax.naming.directory.SearchResult objects
	 */
	public Enumeration search(String filter) {
		return search(_root, filter);
	}


	/**
	 * The usual way: by passing in the LDAP style <i>filter</i>
	 * @param ctx - what context we're searching in
	 * @param filter LDAP style search filter
	 * @return an enumeration of javax.naming.directory.SearchResult objects
	 */
	public Enumeration search(DirContext ctx, String filter) {
		return search(ctx, filter, createDefaultSearchControls());
	}

	/**
	 * The usual way: by passing in the LDAP style <i>filter</i> and search controls
	 * @param ctx - what context we're searching in
	 * @param filter LDAP style search filter
	 * @param sc - the JNDI search controls for this search
	 * @return an enumeration of javax.naming.directory.SearchResult objects
	 */
	public Enumeration search(DirContext ctx, String filter, SearchControls sc) {
		Vector v = new Vector();
		NamingEnumeration e = null;
		try {
			e = ctx.search("", filter, sc);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		while (e != null) {
			try {
				while (e.hasMore()) {
					v.addElement(e.next());
				}

				// we're done -- we must have finished processing this
				// enumeration of attributes....
				e = null;
			} catch (Exception exc) {
				// no biggy, keep what we have so far...
				exc.printStackTrace();
				e = null;
			}
		}
		return v.elements();
	}






	/**
	 * Convience search routine.
	 * <p>In <b>JNDI</b> there are generally three things
	 * to deal with: Enumeration, Attribute and Attributes objects.
	 * <p>An Attribute object is the holder of multiple
	 * <i>common names</i>, while Attributes object is the holder
	 * of one or more Attribute objects.
	 * <p>This call first finds the attributes (plural) of an object
	 * then retrieves the specific one based on the <i>cn</i> value
	 * you specified.
	 * <p>The <i>cname</i> value is the common name who BEST describes
	 * you want.
	 * <p>The <b>PhoneNumber</b> should be the <i>cn</i> for the attribute
	 * of the <i>UserPhoneNumber</i> you are looking for.
	 * <p>This methods returns null if not found.
	 * <p>If you are looking for all of the attributes (and their
	 * Attribute list, use the <i>getAttributes</i>, then traverse
	 * the collection getting each of the Attribute objects (ie: cn, sn)
	 * @param cname - the common name, ONE of the <i>cn</i> attribute values
	 * @return the specific cn attribute or null if not found
	 */
	public Attribute getAttribute(String cname) {
		return getAttribute(_root, cname);
	}


	public Attribute getAttribute(DirContext ctx, String cname) {
		try {
			Attributes attrs = getAttributes(ctx, cname);
			return attrs.get(cname);
		} catch (Exception exc) {
			return null;
		}
	}



	/**
	 * Get the additional attributes (<i>cn</i>) of interest.
	 * <p>You might want to describe your entry by
	 * phone;NO or phone;HOME, etc.
	 * @param cnames - the common name, ONE of the <i>cn</i> attribute values
	 * @return the Attributes collection or null if not found
	 */
	public Attributes getAttributes(String cnames) {
		return getAttributes(_root, cnames);
	}


	public Attributes getAttributes(DirContext ctx, String cname) {
		return getAttributes(ctx, new String[]{cname});
	}

	/**
	 * Get the additional attributes (<i>cn</i>) of interest.
	 * <p>You'd query your list first to see what is available
	 * in terms of properties you can retrieve.
	 * @param cnames - the array of common names, ONE of the <i>cn</i> attribute values
	 * @return the Attributes collection or null if not found
	 */
	public Attributes getAttributes(String[] cnames) {
		return getAttributes(_root, cnames);
	}

	public Attributes getAttributes(DirContext ctx, String[] cnames) {
		try {
			return ctx.getAttributes("", cnames);
		} catch (Exception exc) {
			return null;
		}
	}

	public Attributes getAttributes() {
		return getAttributes(_root);
	}
	public Attributes getAttributes(DirContext ctx) {
		try {
			return ctx.getAttributes("");
		} catch (Exception exc) {
			return null;
		}
	}



	// For accessing the cn values...
	// If the cn is not found the getProperty is null
	public String getProperty(String cname) {return getProperty(_root, cname);}
	public String getProperty(DirContext ctx, String cname) {return getProperty(getAttribute(ctx, cname));}

	// For accomodating multi-valued attributes.
	public Properties getProperties(DirContext ctx) {return getProperties(getAttributes(ctx));}
	public Properties getProperties(Attributes attrs) {
		Properties p = new Properties();
		NamingEnumeration e = attrs.getIDs();
		while (e != null) {
			try {
				while (e.hasMore()) {
					String key = e.next().toString();
					String value = getProperty(attrs.get(key));
					p.put(key, value);
				}
				e = null;
			} catch (Exception exc) {
				exc.printStackTrace();
				e = null;
			}
		}
		return p;
	}




	// NOTE: In theory we should find the
	// value at the 0th index: attribute.get(0)
	// but our implementation is currently broken
	// on the access to the cn value. It appears
	// that we ate interpretating the structure
	// of the entry as multi-valued. When in fact
	// it is not.
	// If the cn is not found the getProperty is null
	public String getProperty(Attribute attribute) {
		try {
			Object o = attribute.get();
			return (o == null) ? null :	o.toString();
		} catch (Exception exc) {
			return null;
		}
	}


	/**
	 * Not very efficient...
	 */
	public Enumeration elements() {
		return new Enumeration() {
			/**
			 * The cache of dir contexts in our tree on which a list will be done
			 */
			private Stack _roots;

			/**
			 * The cache of SearchResult objects
			 */
			private Vector _list = new Vector();


			private void ensureStack() {
				if (_roots == null) {
					_roots = new Stack();
					_roots.push(_root);
				}
			}


			private boolean hasMoreLists() {
				while (_list.isEmpty() && !_roots.isEmpty()) {
					DirContext root =(DirContext) _roots.pop();
					Enumeration e = list(root);
					while (e.hasMoreElements()) {
						SearchResult sr = (SearchResult) e.nextElement();
						_roots.push(sr.getObject());
						_list.addElement(sr);
					}
				}
				return !_list.isEmpty();
			}

			public boolean hasMoreElements() {
				ensureStack();
				return (!_roots.empty()) && hasMoreLists();
			}
			public Object nextElement() {
				if (!hasMoreElements()) {
					throw new NoSuchElementException();
				}

				Object o = _list.elementAt(0);
				_list.removeElementAt(0);
				return o;
			}
		};
	}

	public DirContext getDirContext() {
		return _root;
	}
	public String getUserDN() {
		return _userDN;
	}
	public String getUserBase() {
		return _userBase;
	}



	protected String substitute(String target, String match, String replace) {
		if (target == null) {
			return target;
		}
		if (target.length() == 0) {
			return target;
		}
		if (match == null) {
			return target;
		}
		if (match.length() == 0) {
			return target;
		}
		if (replace == null) {
			replace = "";
		}


		StringBuffer sb = new StringBuffer();
		int i = 0;
		int m = 0;
		while (i < target.length()) {
			m = target.indexOf(match, i);
			if (m != -1) {
				// move our append section...
				sb.append(target.substring(i, m));

				// now append replacement...
				sb.append(replace);
			} else {
				m = target.length();

				// append rest of string...
				sb.append(target.substring(i, m));
			}

			// le'ts move our index...
			i = m + match.length();
		}


		return sb.toString();
	}

}
