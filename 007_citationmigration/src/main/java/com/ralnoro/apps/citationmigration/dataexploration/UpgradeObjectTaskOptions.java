/*
 * Declares the four connection options UpgradeObjectTask.main reads: host, port, user and
 * password, each taking one value. None is required, so an empty command line parses successfully
 * and the tool runs with the properties already set.
 */
package com.ralnoro.apps.citationmigration.dataexploration;

import com.ralnoro.apps.citationmigration.dataexploration.common.L10N;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class UpgradeObjectTaskOptions extends Options {
	// Process options
	public static final String OPTION_HOST = "host";
	public static final String OPTION_PORT = "port";
	public static final String OPTION_USER = "uid";
	public static final String OPTION_PASSWORD = "pwd";
	
	public UpgradeObjectTaskOptions() {
		Option opt;
		
		// The L10N keys are the MigrateTaskOptions ones, so these flags, such as -host and -pwd,
		// show the same help text in both tools.
		opt = new Option(OPTION_HOST, true, L10N.getString("MigrateTaskOptions.Server.Desc.txt")); //$NON-NLS-1$
		opt.setArgName(L10N.getString("MigrateTaskOptions.Server.ArgName.txt")); //$NON-NLS-1$
		addOption(opt);

		opt = new Option(OPTION_PORT, true, L10N.getString("MigrateTaskOptions.Port.Desc.txt")); //$NON-NLS-1$
		opt.setArgName(L10N.getString("MigrateTaskOptions.Port.ArgName.txt")); //$NON-NLS-1$
		addOption(opt);

		opt = new Option(OPTION_USER, true, L10N.getString("MigrateTaskOptions.User.Desc.txt")); //$NON-NLS-1$
		opt.setArgName(L10N.getString("MigrateTaskOptions.User.ArgName.txt")); //$NON-NLS-1$
		addOption(opt);

		opt = new Option(OPTION_PASSWORD, true, L10N.getString("MigrateTaskOptions.Pass.Desc.txt")); //$NON-NLS-1$
		opt.setArgName(L10N.getString("MigrateTaskOptions.Pass.ArgName.txt")); //$NON-NLS-1$
		addOption(opt);
	}
}
