package com.ralnoro.apps.content.analyze.core;

/**
 *	@desc source object with builder pattern for creating instances
 */

public class DataSource {
	/**
	 * The include and exclude patterns stay null until the builder adds one. The flags default to
	 * false.
	 */
	private String directory;
	private String includePattern;
	private String excludePattern;
	private boolean migrationPermission;
	private boolean migrateCatalog;

	public boolean migrateCatalog() {
		return migrateCatalog;
	}

	/**
	 * 
	 * @return returns source directory represented by the datasource instance
	 */
	
	public String getDirectory() {
		return directory;
	}

	/**
	 * 
	 * @return returns include pattern for migration
	 */
	
	public String getIncludePattern() {
		return includePattern;
	}

	/**
	 * 
	 * @return returns exclude pattern for migration
	 */

	public String getExcludePattern() {
		return excludePattern;
	}

	/**
	 * 
	 * @return returns migration permission flag
	 */

	public boolean migrationPermission() {
		return this.migrationPermission;
	}

	/**
	 * Only the builder creates instances. Fields are copied at build time, so later builder calls
	 * do not change a source that is already built.
	 */
	private DataSource(DataSourceBuilder dsBuilder) {
		this.directory = dsBuilder.directory;
		this.includePattern = dsBuilder.includePattern;
		this.excludePattern = dsBuilder.excludePattern;
		this.migrationPermission = dsBuilder.migrationPermission;
		this.migrateCatalog = dsBuilder.migrateCatalog;
	}

	/**
	 * @desc builder class for fetching instances of DataSource
	 */

	public static class DataSourceBuilder {

		private String directory;
		private String includePattern;
		private String excludePattern;
		private boolean migrationPermission;
		private boolean migrateCatalog;
		/**
		 * Patterns accumulate here across calls. The separators start empty so the first pattern
		 * gets no leading comma.
		 */
		private StringBuffer excludeBuff = new StringBuffer();
		private StringBuffer includeBuff = new StringBuffer();
		private String sep1 = "";
		private String sep2 = "";

		public DataSourceBuilder(String sourceDir) {
			this.directory = sourceDir;
		}

		/**
		 * Adds an include pattern; patterns are joined with commas.
		 */

		public DataSourceBuilder includes(String includePattern) {
			// Example: includes("*.sas").includes("*.log") gives "*.sas,*.log".
			if (includeBuff != null && includeBuff.length() >= 1) {
				sep1 = ",";
				includeBuff.append(sep1).append(includePattern);
			} else {
				includeBuff.append(sep1).append(includePattern);
				sep1 = ",";
			}
			this.includePattern = includeBuff.toString();
			return this;
		}

		/**
		 * Adds an exclude pattern; patterns are joined with commas.
		 */

		public DataSourceBuilder excludes(String excludePattern) {
			// Joined the same way as includes: excludes("a").excludes("b") gives "a,b".
			if (excludeBuff != null && excludeBuff.length() >= 1) {
				sep2 = ",";
				excludeBuff.append(sep2).append(excludePattern);
			} else {
				excludeBuff.append(sep2).append(excludePattern);
				sep2 = ",";
			}
			this.excludePattern = excludeBuff.toString();
			return this;
		}

		public DataSource build() {
			return new DataSource(this);
		}

		public DataSourceBuilder migratePermission(boolean migrationPermission) {
			this.migrationPermission = migrationPermission;
			return this;
		}
		
		public DataSourceBuilder migrateCatalog(boolean migrateCatalog) {
			this.migrateCatalog = migrateCatalog;
			return this;
		}
	}

}
