/*
 * Migrates roles in two passes over the WRS roles from the MigrationData. The first pass maps each
 * role's group code to a destination role name, looks up both roles, copies all members from
 * source to destination and queues the source role for deletion. The second pass deletes the
 * queued roles, but a role whose name was reported as a moved subgroup is deleted only if it has
 * no members left. A failure on one role is logged as a warning and the rest go on. Only a
 * RuntimeException outside those per-role handlers marks the command as failed.
 */
package com.ralnoro.apps.citationmigration.sdw42.command;

import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.RoleHelper;
import com.ralnoro.apps.citationmigration.smu31.IdentityGroupHolder;
import com.ralnoro.apps.citationmigration.smu31.MigrationData;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 Migrates the legacy WRS roles: the members of each legacy role are copied to the mapped 'Web Report Studio: ...' role, and the legacy role is then deleted.
 */
public class MigrateRolesCmd extends MigrateCmd {
	/**
	 * Keyed by group code, not by role name; two codes map to the same destination role.
	 */
	private static final Map<String,String> _roleMappings31To42;
	
	static {
		final Map<String,String> mappings = new HashMap<String,String>();
		mappings.put("WRS Report Consumer", "Web Report Studio: Report Viewing");
		mappings.put("WRS Report Author", "Web Report Studio: Report Creation");
		mappings.put("WRS Advanced User", "Web Report Studio: Advanced");
		mappings.put("WRS Administrator", "Web Report Studio: Advanced");
		_roleMappings31To42 = mappings;
	}
	
	/**
	 Prefix for destination role names, set by unit tests
	 */
	private static String _unittestDestRolenamePrefix;
	
	private MigrationData _migrationData;
	
	public MigrateRolesCmd(MigrationData migrationData) {
		_migrationData = migrationData;
	}
	
	public String getCommandName() {
		return "Migrate Roles";
	}
	
	public void performCmd(UserContextInterface admin) {
		setStatus(MigrateCmd.STATUS_EXECUTING);
		try {
			final RoleHelper helper = new RoleHelper(admin);
			// Keyed by source role name in insertion order, so deletions follow the migration
			// order and a repeated name is deleted once.
			final Map<String,IdentityGroupInterface> groupsToDelete = new LinkedHashMap<String,IdentityGroupInterface>();
			// Union of the names returned by every copyAllMembers call; the second pass checks
			// source role names against it.
			final Set<String> subgroupsMovedAll = new HashSet<String>();
			
			final IdentityGroupHolder[] srcRoles = _migrationData.getWRSRoles();
			for (int i = 0; i < srcRoles.length; i++) {
				// Each role has its own handler, so one failing role is logged and the loop moves
				// on to the next.
				try {
					final IdentityGroupHolder src = srcRoles[i];
					final String srcRoleName = src.getIdentityGroupName();
					final String srcRoleCode = src.getWRSGroupCode();
					final String destRoleName = srcRoleCodeToDest(srcRoleCode);
					
					final IdentityGroupInterface srcRole = helper.getRole(srcRoleName);
					final IdentityGroupInterface destRole = helper.getRole(destRoleName);

					// allow partial migration: report what is missing and go on
					if (srcRole == null) {
						final String msg = SDWL10N.processFormat("wrs.migrateRolesCmd.sourceRoleMissing.fmt.txt", srcRoleName, destRoleName);
						SDWLogger.log(SDWLogger.WARN, msg);
					}
					else if (destRole == null) {
						final String msg = SDWL10N.processFormat("wrs.migrateRolesCmd.destRoleMissing.fmt.txt", destRoleName, srcRoleName);
						SDWLogger.log(SDWLogger.WARN, msg);
					}
					else {
						// now, we have valid objects to copy things around
						final Collection<String> subgroupsMoved = helper.copyAllMembers(srcRole, destRole);
						subgroupsMovedAll.addAll(subgroupsMoved);
						
						groupsToDelete.put(srcRoleName, srcRole);
						
						final String msg = SDWL10N.processFormat("wrs.migrateRolesCmd.oneRoleMigrationCompleted.fmt.txt", srcRoleName, destRoleName);
						SDWLogger.log(SDWLogger.INFO, msg);
					}
				} catch (Exception e) {
					final String msg = SDWL10N.getString("wrs.migrateRolesCmd.unexpectedFailureMigratingRoles.txt");
					SDWLogger.log(SDWLogger.WARN, msg, e);
				}
			}
			
			for (Map.Entry<String, IdentityGroupInterface> deleteEntry : groupsToDelete.entrySet()) {
				final IdentityGroupInterface identGroup = deleteEntry.getValue();
				try {
					final String key = deleteEntry.getKey();
					final String deletedMsg = SDWL10N.processFormat("wrs.migrateRolesCmd.deletingLegacyRole.fmt.txt", nameAndFQID(key, identGroup));
					// For a name returned as a moved subgroup, the role is deleted only once
					// getAllMembers returns none; otherwise it is kept and an info message is
					// logged.
					if (subgroupsMovedAll.contains(key)) {
						if (helper.getAllMembers(identGroup).length == 0) {
							helper.deleteRole(identGroup);
							SDWLogger.log(SDWLogger.DEBUG, deletedMsg);
						}
						else {
							final String msg = SDWL10N.processFormat("wrs.migrateRolesCmd.notDeletingLegacyRole.fmt.txt", key);
							SDWLogger.log(SDWLogger.INFO, msg);							
						}
					}
					else {
						// the role was not moved as a subgroup; just delete it
						helper.deleteRole(identGroup);
						SDWLogger.log(SDWLogger.DEBUG, deletedMsg);
					}
				} catch (Exception e) {
					final String msg = SDWL10N.getString("wrs.migrateRolesCmd.unexpectedFailureMigratingRoles.txt");
					SDWLogger.log(SDWLogger.WARN, msg, e);
				}
			}

			// Reached even when some roles were skipped or failed, since those cases are only
			// logged.
			setStatus(MigrateCmd.STATUS_SUCCESS);
		}
		catch (RuntimeException e) {
			setException(e);
			setStatus(MigrateCmd.STATUS_FAILURE);
		}
	}
	
	/**
	 * Produces "key (identifier)". If getIdentifier throws, the exception text is appended after
	 * the part already written, so the log message is still built.
	 */
	private String nameAndFQID(Object key, IdentityGroupInterface identGroup) {
		StringBuilder rval = new StringBuilder(25);
		try {
			rval.append(key).append(" (").append(identGroup.getIdentifier()).append(")");
		} catch (Exception e) {
			rval.append(e);
		}
		
		return rval.toString();
	}
	
	// ********************* helpers for unittest and preparing data ***************************
	
	/**
	 Sets a prefix that is put in front of every destination role name.
	 */
	public static void unittestSetDestRolenamePrefix(String prefix) {
		// Static, so the prefix applies to every instance until it is set back to null.
		_unittestDestRolenamePrefix = prefix;
	}
	
	// ********************* helpers *************
	
	private String srcRoleCodeToDest(String roleCode31) {
		// For example, code "WRS Administrator" gives "Web Report Studio: Advanced". A code not in
		// the table gives "Unknown", and with prefix "T_" that becomes "T_Unknown".
		String candidate = _roleMappings31To42.get(roleCode31);
		if (candidate == null) {
			candidate = "Unknown";
		}
		if (_unittestDestRolenamePrefix != null) {
			candidate = _unittestDestRolenamePrefix + candidate;
		}
		
		return candidate;
	}
}
