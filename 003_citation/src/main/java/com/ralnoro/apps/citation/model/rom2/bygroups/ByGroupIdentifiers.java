/*
 * Defines value types that identify a by-group by its section DataItem, with an OLAP variant that
 * also carries a level name. Setters are package-private, so instances are filled within this
 * package.
 */
package com.ralnoro.apps.citation.model.rom2.bygroups;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;

/**
 * Class containing the static classes used as identifiers for the by-groups of a table
 * @see ByGroupHelper
 */
class ByGroupIdentifiers {

	private ByGroupIdentifiers() {
	}

	static class ByGroupIdentifier {
		private DataItem _sectionDataItem;

		public DataItem getSectionDataItem() {
			return _sectionDataItem;
		}

		/*package*/ void setSectionDataItem(DataItem sectionDataItem) {
			_sectionDataItem = sectionDataItem;
		}

		/**
		 * Two identifiers are equal only if they are the same runtime class and hold the very same
		 * DataItem object, compared with ==. Two null items also count as equal.
		 */
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj != null && obj.getClass() == getClass()) {
				ByGroupIdentifier other = (ByGroupIdentifier) obj;
				return this.getSectionDataItem() == other.getSectionDataItem();
			}
			return false;
		}

		public int hashCode() {
			DataItem sectionDataItem = getSectionDataItem();
			if (sectionDataItem == null){
				// A null item hashes to 7. A non-null item adds its own hash, so identical items
				// always give identical hashes.
				return 7;
			}
			return 7 + sectionDataItem.hashCode();
		}
	}

	static class OLAPByGroupIdentifier extends ByGroupIdentifier {
		private String _levelName;

		public String getLevelName() {
			return this._levelName;
		}

		/*package*/ void setLevelName(String levelName) {
			this._levelName = levelName;
		}

		public boolean equals(Object obj) {
			// super.equals already requires the same class, and then the level names are compared
			// with null treated as a normal value.
			if (super.equals(obj)) {
				if (obj instanceof OLAPByGroupIdentifier) {
					OLAPByGroupIdentifier other = (OLAPByGroupIdentifier) obj;
					return CommonUtils.equalsConsiderNull(this.getLevelName(),
							other.getLevelName());
				}
				return false;
			}
			return false;
		}

		public int hashCode() {
			// The hash is 7 plus the item hash plus the level-name hash, each term skipped when
			// null. For example, both null gives 7.
			int hashCode = 7;
			DataItem sectionDataItem = getSectionDataItem();
			if (sectionDataItem != null){
				hashCode += sectionDataItem.hashCode();
			}
			String levelName = getLevelName();
			if (levelName != null){
				hashCode += levelName.hashCode();
			}
			return hashCode;
		}
	}
}
