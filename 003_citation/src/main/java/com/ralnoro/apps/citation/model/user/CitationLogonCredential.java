package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Defaults;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds user credentials: name, password, domain.
 * 
 * NOTE: this class is NOT an authentication mechanism. It only holds credentials.
 * 
 */
public final class CitationLogonCredential {

   private static final String _TOSTRING_FMT = "wrs.model.user.logon.credentials.output.fmt.txt";
   private static final String _REMOTE_HOST_FMT = "wrs.model.user.logon.credentials.remote.host.fmt.txt";
   private static final String _SESSION_ID_FMT = "wrs.model.user.logon.credentials.bip.session.id.fmt.txt";

   /**
    * If true, then trusted domain logons are mapped to the user name 
    * (without the trusted domain) when calculating the effective name.
    * <p>
    * PRIORITY: This flag has lower priority than the
    * <code>wrs.model.user.logon.credentials.effectiveNameOrig31Algorithm</code>.
    * <p>
    * WARNING: this flag shares a minor dual-purpose with 
    * {@link #EFFECTIVE_NAME_SUPPRESS_TRUSTED_AND_RETRY}
    */
   static boolean EFFECTIVE_NAME_SUPPRESS_TRUSTED_DOMAIN = 
         PropertyHelper.getPropertyAsBool("wrs.model.user.logon.credentials.effectiveNameSuppressTrustedDomain", true); 

   /**
    * Only has an effect when {@link #EFFECTIVE_NAME_SUPPRESS_TRUSTED_DOMAIN} is true. 
    * When active, the name left after removing the trusted domain is
    * processed again as if the trusted domain never existed.
    */
   static boolean EFFECTIVE_NAME_SUPPRESS_TRUSTED_AND_RETRY = 
         PropertyHelper.getPropertyAsBool("wrs.model.user.logon.credentials.effectiveNameSuppressTrustedDomainAndRetry", true);

   /**
    * If true, the domain is always dropped from the effective name.
    */
   static boolean EFFECTIVE_NAME_SUPPRESS_ALL_DOMAINS = 
         PropertyHelper.getPropertyAsBool("wrs.model.user.logon.credentials.effectiveNameSuppressAllDomains", false);

   /**
    * If true, the effective name is always built as domain_user. In addition, the
    * logic around 
    * {@link #EFFECTIVE_NAME_SUPPRESS_TRUSTED_DOMAIN} and 
    * {@link #EFFECTIVE_NAME_SUPPRESS_TRUSTED_AND_RETRY}
    * will be ignored.
    * <p>
    * Set to false to re-honor the <code>effectiveNameSuppressAllDomains</code>
    * property.
    */
   static boolean EFFECTIVE_NAME_ORIGINAL_3_1_ALGORITHM = 
         PropertyHelper.getPropertyAsBool("wrs.model.user.logon.credentials.effectiveNameOrig31Algorithm", false);

   private static final boolean SHOULD_TRIM_USER_NAME = 
         PropertyHelper.getPropertyAsBool("wrs.model.user.logon.credentials.trimName", true);

   public final static String PORTAL_SESSIONID_KEY = "saspfs_sessionid";
   private static final String DEVEL_USER = 
         Defaults.getServerProperty("devel.credential.userid", "omruser");
   private static final String DEVEL_PW = 
         Defaults.getServerProperty("devel.credential.pw", "PASSWORD_PLACEHOLDER");
   private static final String DEVEL_DOMAIN = 
         Defaults.getServerProperty("devel.credential.domain", "devdomain");
   private static final String UNKNOWN = "unknown"; 

   private static String INTERNAL_ACCOUNT_SUFFIX;

   private String _fullUserName; 
   private String _effectiveName;
   private String _name;
   private String _password;
   private String _domain;
   private String _remoteHost = UNKNOWN;
   private SessionContextInterface _remoteSessionContext;
   private SessionContextInterface _sessionContext;
   private UserContextInterface _userContext;
   private boolean _allowSasEncryptedPw;
   private boolean _needsSpecialWRSAdminRights;
   private boolean _allowTrustedLogon;
   private boolean _useOneTimePassword;
   private String _bipSessionId = "";
   private String _bipSessionRequestId;
   private boolean _suppressAutoReposFolderCheck;

   private final static String TRUST_DOMAIN = "!*(generatedpassworddomain)*!";

   /**
    * The order matters: setName resets the cached effective name, setSessionContext(null) also
    * clears the user context, and the portal session id is read last so it can override the
    * default empty id.
    */
   public CitationLogonCredential( HttpServletRequest request, 
                                   String name, 
                                   String password, 
                                   String domain)
   {
      setName(name);
      setPassword(password);
      setDomain(domain);
      attemptToSetUserHost(request);
      setSessionContext(null);
      updateIfFromPortal(request);
   }

   public CitationLogonCredential(String name, String password, String domain)
   {
      this(null, name, password, domain);
   }

   /**
    * Create a completely new CitationLogonCredential from an existing
    * CitationLogonCredential. Does shallow copies of object references.
    * @param other the credential to copy
    */
   public CitationLogonCredential(CitationLogonCredential other)
   {
      // The password and the cached effective name are copied too. The contexts are shared with
      // the source object, not duplicated.
      _fullUserName = other._fullUserName;
      _effectiveName = other._effectiveName;
      _name = other._name;
      _password = other._password;
      _domain = other._domain;
      _remoteHost = other._remoteHost;
      _remoteSessionContext = other._remoteSessionContext;
      _sessionContext = other._sessionContext;
      _userContext = other._userContext;
      _allowSasEncryptedPw = other._allowSasEncryptedPw;
      _needsSpecialWRSAdminRights = other._needsSpecialWRSAdminRights;
      _bipSessionId = other._bipSessionId;
      _bipSessionRequestId = other._bipSessionRequestId;
      _suppressAutoReposFolderCheck = other._suppressAutoReposFolderCheck;
      _allowTrustedLogon  = other._allowTrustedLogon;
      _useOneTimePassword = other._useOneTimePassword;
   }
   
   
   /**
    * Any runtime failure leaves _remoteHost as "unknown".
    */
   private void attemptToSetUserHost(HttpServletRequest request)
   {
      try
      {
         if (null != request)
         {
            _remoteHost = request.getRemoteHost();
         }
      }
      catch (RuntimeException ignored)
      {
      }
   }

   private static String sessionIdFromPortalRequestOrNull(HttpServletRequest request)
   {
      String sessionId = null;
      if (request != null)
      {
         sessionId = request.getParameter(PORTAL_SESSIONID_KEY);
      }
      return sessionId;
   }

   private static String sessionRequestIdFromPortalRequestOrNull(HttpServletRequest request)
   {
      String requestId = null;
      if (request != null)
      {
         requestId = WorkRequest.getRemoteRequestId(request);
      }
      return requestId;
   }

   private void updateIfFromPortal(HttpServletRequest request)
   {
      final String sessionId = sessionIdFromPortalRequestOrNull(request);
      if (CommonUtils.isNotEmpty(sessionId))
      {
         _bipSessionId = sessionId;
         final String requestId = sessionRequestIdFromPortalRequestOrNull(request);
         if (CommonUtils.isNotEmpty(requestId))
         {
            _bipSessionRequestId = requestId;
         }         
      }
   }

   public static CitationLogonCredential getDevelCredential()
   {
      return new CitationLogonCredential(DEVEL_USER, DEVEL_PW, DEVEL_DOMAIN);
   }

   /**
    * Returns a potentially different name.
    * 
    * In many cases, "effectiveName" is the same as "name." The exception is
    * where the user has specified a domain. The effective name
    * will be of the form domain_user.
    * 
    * The idea here is to transform "name@domain" into "domain_user."
    * 
    * The results are cached - this can be called as many times as you want!
    */
   public String getEffectiveName()
   {
      // The cache lives until setName clears it. A failure caches "UNKNOWN", so the error is
      // printed only once per name.
      if (null == _effectiveName)
      {
         try
         {
            _effectiveName = calcEffectiveName(getName());
         }
         catch (RuntimeException ex)
         {
            //this shouldn't happen but just in case
            System.out.println("ERROR: User has inappropriate name '"+getName()+"'");
            ex.printStackTrace(System.out);
            _effectiveName = "UNKNOWN";
         }
      }
      return _effectiveName;
   }


   /**
    * Lowercases in the default locale and trims. The name must not be null. Rules: "bob@my-dom"
    * gives "mydom_bob" (only the domain is filtered). "my-dom\j.doe" gives "mydom_j.doe" (only the
    * domain is filtered). A name with neither separator is returned as is.
    */
   public static String calcEffectiveName(String name)
   {
      name = name.trim().toLowerCase(); // lowercase in current locale

      String ret;
      
      // '@' is checked before '\', so in "corp\bob@x" the '@' form wins. The user part "corp\bob"
      // is handled again only on the trusted-domain retry path.
      final int atPos = name.indexOf('@');
      if (atPos != -1) {

         // name arrives w/ domain embedded in name. Create name without domain.
         String withoutDomain = name.substring(0, atPos);
         String domain = name.substring(atPos + 1);
         domain = onlyLettersAndDigits(domain);
         ret = calcEffectiveNameCombinePieces(withoutDomain, domain);
      } else {
         final int slashPos = name.indexOf('\\');
         if (slashPos != -1) {

            // name arrives w/ domain embedded in name. Create name without domain.
            String withDomain = name;
            String domain     = name.substring(0, slashPos);
            String noDomain   = withDomain.substring(slashPos + 1);

            domain = onlyLettersAndDigits(domain);
            ret = calcEffectiveNameCombinePieces(noDomain, domain);
         } else ret = name;
      }

      return ret;
   }
 
   /**
    * Compared against the domain after onlyLettersAndDigits, so the trusted marker matches as
    * "generatedpassworddomain".
    */
   private static final String TRUST_DOMAIN_NO_SPECIAL_CHARS = onlyLettersAndDigits(TRUST_DOMAIN);
   private static final String AT_SASPW_LC;

   static
   {
      String alc;
      try
      {
         String s = PropertyHelper.getProperty("wrs.model.user.logon.credentials.saspw.domain.override", "saspw");
         alc = "@" + s.toLowerCase();
      }
      catch (RuntimeException e)
      {
         alc = "@saspw";
      }
      AT_SASPW_LC = alc;
   }

   /**
    * The order of tests sets precedence: the 3.1 flag, then the trusted domain, then suppress-all
    * or an empty domain, then domain_user. For example, "bob@!*(generatedpassworddomain)*!" gives
    * "bob". With retry on, "corp\bob@<trusted>" gives "corp_bob".
    */
   private static String calcEffectiveNameCombinePieces(final String withoutDomain, final String domain)
   {
      String ret;
      if (EFFECTIVE_NAME_ORIGINAL_3_1_ALGORITHM)
      {
         ret = calcEffectiveNameCombinePiecesOrig(withoutDomain, domain);
      }
      else if (EFFECTIVE_NAME_SUPPRESS_TRUSTED_DOMAIN && TRUST_DOMAIN_NO_SPECIAL_CHARS.equalsIgnoreCase(domain))
      {
         if (EFFECTIVE_NAME_SUPPRESS_TRUSTED_AND_RETRY)
         {
            // Recursion ends because withoutDomain has no '@' left. It can still hold a '\'
            // domain, which this call processes.
            ret = calcEffectiveName(withoutDomain);
         }
         else
         {
            ret = withoutDomain;
         }
      }
      else if (EFFECTIVE_NAME_SUPPRESS_ALL_DOMAINS || CommonUtils.isEmpty(domain))
      {
         ret = withoutDomain;;
      }
      else
      {
         ret = calcEffectiveNameCombinePiecesOrig(withoutDomain, domain);
      }
      return ret;
   }

   private static String calcEffectiveNameCombinePiecesOrig(final String withoutDomain, final String domain)
   {
      // The capacity is only a sizing hint: domain length + user length + 1 for the '_'.
      StringBuffer buf = new StringBuffer(withoutDomain.length() + domain.length() + 1);
      buf.append(domain).append('_').append(withoutDomain);
      return buf.toString();
   }

   /**
    * While {@link #getEffectiveName()} may return domain info,
    * this returns an old-style effective name: the domain info is stripped
    * off if it exists.
    * <p>
    * This name is NOT cached. Calling this frequently will be inefficient.
    */
   public String getOldStyleEffectiveName()
   {
      final String userNameLCase = getName().toLowerCase();
      int atPos = userNameLCase.indexOf('@');
      String ret;
      if (atPos != -1)
      {
         ret = userNameLCase.substring(0, atPos);
      }
      else
      {
         final int slashPos = userNameLCase.indexOf('\\');
         if (slashPos != -1)
         {
            ret = userNameLCase.substring(slashPos + 1, userNameLCase.length());
         }
         else
         {
            ret = userNameLCase;
         }
      }
      return ret;
   }

   /**
    * Character.isLetterOrDigit also keeps non-ASCII letters and digits. When nothing is removed,
    * the original string is returned rather than the copy.
    */
   private static String onlyLettersAndDigits(String domain1)
   {
      final int len = domain1.length();
      StringBuffer buf = new StringBuffer(len);
      boolean gotSpecial = false;
      for (int ii = 0; ii < len; ii++)
      {
         final char ch = domain1.charAt(ii);
         if (Character.isLetterOrDigit(ch))
         {
            buf.append(ch);
         }
         else
         {
            gotSpecial = true;
         }
      }
      return gotSpecial 
             ? buf.toString() 
             : domain1;
   }

   public String getName()
   {
      // Never returns null, so callers can call string methods on it without a check.
      return (null == _name) ? "" : _name;
   }

   final void setName(String name)
   {
      _name = safeTrim(name);
      // Invalidates the cached effective name so that getEffectiveName recomputes it from the new
      // name.
      _effectiveName = null;
   }

   /**
    * Does the user have a domain/account name that is associated with the internal userstore?
    * @return true if the user is a user from the internal user store.
    */
   public boolean isInternalAccount()
   {
      // This suffix is static. The first instance to call this fixes it for every instance. A null
      // user context or any lookup failure stores "@saspw".
      if (null == INTERNAL_ACCOUNT_SUFFIX)
      {
         try
         {
             INTERNAL_ACCOUNT_SUFFIX = "@" + ((MetadataServerInterface) _userContext.getAuthServer()).getInternalDomain();
         }
         catch (Exception ignored)
         {
             INTERNAL_ACCOUNT_SUFFIX = "@saspw";
         }
      }
      // The comparison is case-sensitive, unlike isAtSASPWLogon.
      return getName().endsWith(INTERNAL_ACCOUNT_SUFFIX);
   }

   /**
    * When the trimName property is false, surrounding whitespace is kept. That whitespace still
    * counts in equals and hashCode, though calcEffectiveName trims it.
    */
   private String safeTrim(String name)
   {
      // cannot be null, else trim() barfs
      return (null == name || SHOULD_TRIM_USER_NAME == false ) ? name : name.trim();
   }

   public String getPassword()
   {
      return _password;
   }

   final void setPassword(String password)
   {
      _password = password;
   }

   public String getNameLowerCase()
   {
      return getName().toLowerCase();
   }

   public void setAllowSasEncryptedPw(boolean allow)
   {
      _allowSasEncryptedPw = allow;
   }

   boolean isAllowSasEncryptedPw()
   {
      return _allowSasEncryptedPw;
   }

   boolean isAtSASPWLogon()
   {
      boolean atSasPw;
      if (getName().indexOf('@') != -1)
      {
         // For example, "Bob@SASPW" matches with the default "@saspw" setting.
         atSasPw =  getNameLowerCase().endsWith(AT_SASPW_LC);
      }
      else
      {
         atSasPw = false;
      }
      return atSasPw;
   }

   public void setAllowTrustedLogon(boolean allow)
   {
      _allowTrustedLogon = allow;
   }

   boolean isAllowTrustedLogon()
   {
      return _allowTrustedLogon;
   }

   void setUseOneTimePassword(boolean use)
   {
      _useOneTimePassword = use;
   }

   boolean isUseOneTimePassword()
   {
      return _useOneTimePassword;
   }
   public String getDomain()
   {
      return _domain;
   }

   void setDomain(String domain)
   {
      _domain = domain;
   }

   public String getRemoteHost()
   {
      return _remoteHost;
   }

   /**
    * Replacing the session always drops the old user context. If getUserContext throws, the user
    * context stays null.
    */
   void setSessionContext(SessionContextInterface sContext)
   {
      _sessionContext = sContext;
      _userContext = null;
      if (sContext != null)
      {
         try
         {
            this._userContext = sContext.getUserContext();
         }
         catch (Exception ignored) { }
      }
   }

   void setRemoteSessionContext(SessionContextInterface remoteSessionContext)
   {
      _remoteSessionContext = remoteSessionContext;
   }
   SessionContextInterface getRemoteSessionContext()
   {
      return _remoteSessionContext;
   }

   public SessionContextInterface getSessionContext()
   {
      return _sessionContext;
   }

   public UserContextInterface getUserContext()
   {
      return _userContext;
   }

   /**
    * A present but empty session id parameter still counts here. updateIfFromPortal ignores an
    * empty one.
    */
   public static boolean maybeFromRemote(HttpServletRequest request)
   {
      return sessionIdFromPortalRequestOrNull(request) != null;
   }

   public boolean isFromRemote()
   {
      // When fake requests are enabled, every credential counts as remote, even with no session
      // id.
      return CommonUtils.isNotEmpty(getBipSessionId()) || WorkRequest.FAKE_REQUEST_ENABLED;
   }

   /**
    * Differs from isFromRemote() in that a real session id is required;
    * the fake request setting alone is not enough.
    */
   public boolean isFromRemoteWithARemoteId()
   {
      return isFromRemote()  && CommonUtils.isNotEmpty(getBipSessionId());
   }

   public String getBipSessionId()
   {
      return _bipSessionId;
   }
   public void setBipSessionId(String bipSessionId)
   {
      _bipSessionId = bipSessionId;
   }

   /**
    * Unit tests may need a second sessionId, but most of the time we frown
    * upon having multiple sessions per user. 
    * <p>
    * DO NOT EVER CALL THIS unless you are a debugger.
    * 
    * @param bipSessionId the session id to set
    */
   void debugSetBipSessionId(String bipSessionId)
   {
      _bipSessionId = bipSessionId;
   }
   public String getBipSessionRequestId()
   {
      return _bipSessionRequestId;
   }

   /**
    * A remote credential is valid even with an empty name.
    */
   public boolean isInvalid()
   {
      return CommonUtils.isEmpty(getName()) && !isFromRemote();
   }

   /**
    * Equivality between two CitationLogonCredential objects holds if username, password, 
    * and domain exactly equal, or else if the non-empty session ids are equal.
    */
   public boolean equals(Object o)
   {
      boolean ret = false;

      try
      {
         if (null != o && getClass() == o.getClass())
         {
            final CitationLogonCredential that = (CitationLogonCredential) o;

            // All three values must be non-empty on this side. Two credentials with null passwords
            // are equal only through the session id check below.
            ret = isNotEmpty(this.getName()) && this.getName().equals(that.getName())
               && isNotEmpty(this.getPassword()) && this.getPassword().equals(that.getPassword())
               && isNotEmpty(this.getDomain()) && this.getDomain().equals(that.getDomain());

            // This fallback lets a portal credential match a credential that has other name,
            // password or domain values.
            if (!ret && isNotEmpty(this.getBipSessionId()))
            {
               ret = this.getBipSessionId().equals(that.getBipSessionId());
            }
         }
      }
      catch (RuntimeException e)
      {
         ;
      }

      return ret;
   }

   private static boolean isNotEmpty(String s)
   {
      return CommonUtils.isNotEmpty(s);
   }
   public int hashCode()
   {
      // The domain and session id do not contribute to the hash.
      int ret = 101;
      if (isNotEmpty(this.getName()))
      {
         ret += this.getName().hashCode();
      }
      if (isNotEmpty(this.getPassword()))
      {
         ret = ret * 17 + this.getPassword().hashCode();
      }
      return ret;
   }

   /**
    * Output is very useful for debugging. Use <code>toString()</code> judiciously!
    */
   public String toString()
   {
      final L10N l10n = L10N.getThreadL10N();
      return l10n.processFormat(_TOSTRING_FMT, getName(), 
                                               getDomain(), 
                                               getFormattedSessionID(l10n),
                                               getFormattedRemoteHost(l10n));
   }

   private String getFormattedRemoteHost(L10N l10n)
   {
      // The "unknown" placeholder, set when there is no request or the host lookup failed, is left
      // out of the output.
      if (UNKNOWN.equals(getRemoteHost()))
      {
         return "";
      }
      return l10n.processFormat(_REMOTE_HOST_FMT, getRemoteHost());
   }

   private String getFormattedSessionID(L10N l10n)
   {
      if (CommonUtils.isEmpty(getBipSessionId()))
      {
         return "";
      }
      return l10n.processFormat(_SESSION_ID_FMT, getBipSessionId());
   }
   
   /**
    * Returns the "full name" if possible, or the name as given by the 
    * user if no full name is available.
    */
   public String getFullUserName()
   {
      // Fallback order: display name, then person name, then the raw name. Lookup failures are
      // swallowed. If _name is also null, nothing is cached and the lookup runs again on the next
      // call.
      if (_fullUserName == null)
      {
         if (_userContext != null)
         {
            try
            {
               final IdentityInterface person = _userContext.getPerson();
               if (person != null)
               {
                  _fullUserName = person.getDisplayName();
                  if (CommonUtils.isEmpty(_fullUserName))
                  {
                     _fullUserName = person.getName();
                  }
               }
            }
            catch (Exception e) { }
         }
         if (CommonUtils.isEmpty(_fullUserName)) 
         {
            _fullUserName = _name;
         }
      }
      return _fullUserName;
   }

   void setFullUserName(String fullUserName)
   {
      _fullUserName = fullUserName;
   }
   public void setNeedsSpecialWRSAdminRights(boolean set)
   {
      this._needsSpecialWRSAdminRights = set;
   }
   public boolean needsSpecialWRSAdminRights()
   {
      return _needsSpecialWRSAdminRights;
   }
   
   /**
    * Controls whether the automatic check/creation of the default repos folder
    * during logon is suppressed.
    * @param checkAutoFolderCreation true to suppress auto-folder creation; false to allow this behavior
    */
   public void setSuppressAutoReposFolderCheck(boolean checkAutoFolderCreation)
   {
      this._suppressAutoReposFolderCheck = checkAutoFolderCreation; 
   }
   public boolean isSuppressAutoReposFolderCheck()
   {
      return this._suppressAutoReposFolderCheck;
   }
   
}
