// Stand-in for the maker's platform interface com.ralnoro.iquery.metadata.business.step.StepInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.metadata.business.step;

public interface StepInterface extends com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer {
}
