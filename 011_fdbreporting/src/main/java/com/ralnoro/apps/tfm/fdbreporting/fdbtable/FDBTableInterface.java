package com.ralnoro.apps.tfm.fdbreporting.fdbtable;

import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.table.TableException;

/**
 * The remote FDB table: a multidimensional table over a financial database (metabase and
 * database, or an EIS application) of the OLAP server. FDBModelTag creates it through the
 * connection's class factory and sets it up; the FDB table beans and selectors show and change it.
 */
public interface FDBTableInterface extends MultidimensionalTableV3Interface {

  /** Whether a coordinator refreshes the table before it is written. */
  void setCoordinatorEnabled(boolean enabled) throws TableException;

  void setVerifyEnabled(boolean enabled) throws TableException;

  /** Whether the statistic labels are hidden (only the measure is shown). */
  void setStatisticLabelHidden(boolean hidden) throws TableException;

  /** Applies the subsets set on the levels returned by getAllLevels. */
  void setSubsets() throws TableException;

  /** The cube level with this name (or label), or null. */
  Object findCubeLevel(String levelName) throws TableException;
}
