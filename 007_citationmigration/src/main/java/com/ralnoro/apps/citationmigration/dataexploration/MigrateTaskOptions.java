/*
 * Builds the command-line options that MigrateTask.main parses with a GnuParser: host, port, user,
 * password, repository and work path, each taking one value, with help descriptions and argument
 * names pulled from localized strings.
 */
package com.ralnoro.apps.citationmigration.dataexploration;

import com.ralnoro.apps.citationmigration.dataexploration.common.L10N;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class MigrateTaskOptions extends Options {
	// Process options
	public static final String OPTION_HOST = "host";
	public static final String OPTION_PORT = "port";
	public static final String OPTION_USER = "uid";
	public static final String OPTION_PASSWORD = "pwd";
	public static final String OPTION_DOMAIN = "domain";
	public static final String OPTION_REPOSITORY = "repos";
	public static final String OPTION_WORKPATH = "workpath";
	
	public MigrateTaskOptions() {
		Option opt;
		
		// Passing true makes the option take an argument, so a bare -host with no value after it
		// fails parsing.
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

		opt = new Option(OPTION_REPOSITORY, true, L10N.getString("MigrateTaskOptions.Repository.Desc.txt")); //$NON-NLS-1$
		opt.setArgName(L10N.getString("MigrateTaskOptions.Repository.ArgName.txt")); //$NON-NLS-1$
		opt.setRequired(false);
		addOption(opt);

		opt = new Option(OPTION_WORKPATH, true, L10N.getString("MigrateTaskOptions.WorkPath.Desc.txt")); //$NON-NLS-1$
		opt.setArgName(L10N.getString("MigrateTaskOptions.WorkPath.ArgName.txt")); //$NON-NLS-1$
		// This is the one required option: without -workpath the parse throws a ParseException,
		// which main logs before exiting with status 1.
		opt.setRequired(true);
		addOption(opt);
	}
}
