// Stand-in for the maker's platform interface com.ralnoro.report.output.management.batch.GenerationInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.output.management.batch;

public interface GenerationInterface {
    void generate(com.ralnoro.report.render.RenderContextInterface a0, Object a1, Object a2, com.ralnoro.report.output.management.batch.GenerationDirectiveInterface a3);
}
