package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Applies the application's access rules to a repository entry: read-only (4), writable again
 * (7), or usable only by one user (SECURE_TO_USER). The rule in force is kept with the entry, in
 * its "wrs.security" attribute, and can be copied to another entry.
 */
public class SecurityHelper
{
  /** Only the given user (or, without one, the entry's session user) may use the entry. */
  public static final int SECURE_TO_USER = 1;

  /** Everybody may read, nobody may change the entry. */
  static final int READ_ONLY = 4;

  /** The entry may be changed by those the repository allows. */
  static final int WRITABLE = 7;

  static final String ATTRIBUTE = "wrs.security";

  private final SessionScopeManager _session;
  private final CitationEntryInterface _entry;

  public SecurityHelper(SessionScopeManager session, CitationEntryInterface entry)
  {
    _session = session;
    _entry = entry;
  }

  /**
   * Applies the directive for the user (for SECURE_TO_USER; the session user when null).
   * @throws CitationRepositoryException code 5 for an unknown directive, 10 when the rule cannot
   *         be stored
   */
  public void applySecurityDirective(int directive, SessionScopeManager user) throws CitationRepositoryException
  {
    String rule;
    switch (directive)
    {
      case SECURE_TO_USER:
        SessionScopeManager owner = (user != null) ? user : _session;
        rule = "user:" + owner.getEffectiveName();
        break;
      case READ_ONLY:
        rule = "readOnly";
        break;
      case WRITABLE:
        rule = "writable";
        break;
      default:
        throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "illegal security directive (" + directive + ")");
    }
    if (!_entry.setAttribute(ATTRIBUTE, rule))
    {
      throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, "Failed to set security of " + _entry.getUrl());
    }
  }

  /** Gives the target entry the rule of this one. */
  public void copyPermissionsTo(SecurityHelper target) throws CitationRepositoryException
  {
    String rule = _entry.getAttribute(ATTRIBUTE);
    if (rule != null && !target._entry.setAttribute(ATTRIBUTE, rule))
    {
      throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, "Failed to set security of " + target._entry.getUrl());
    }
  }

  /**
   * The session the application uses for administrative repository work, unless that is me (or
   * it cannot log on): then null.
   */
  public static SessionScopeManager getAdminIfNotMe(SessionScopeManager me)
  {
    SessionScopeManager admin;
    try
    {
      admin = MultiSessionManager.instance().getSessionForMetadataWrite();
    }
    catch (CitationLogonException e)
    {
      admin = null;
    }
    return (admin == me) ? null : admin;
  }
}
