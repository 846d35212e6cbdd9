// Stand-in for the maker's platform class com.ralnoro.report.output.management.batch.BatchDirective: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.batch;

public class BatchDirective extends com.ralnoro.report.models.table.Value {
    public static final com.ralnoro.report.output.management.batch.BatchDirective KEY_INSTRUCTION_HTML = new com.ralnoro.report.output.management.batch.BatchDirective();
    public static final com.ralnoro.report.output.management.batch.BatchDirective KEY_INSTRUCTION_PDF = new com.ralnoro.report.output.management.batch.BatchDirective();
    public static final com.ralnoro.report.output.management.batch.BatchDirective VALUE_INSTRUCTION_OFF = new com.ralnoro.report.output.management.batch.BatchDirective();
    public static final com.ralnoro.report.output.management.batch.BatchDirective VALUE_INSTRUCTION_ON = new com.ralnoro.report.output.management.batch.BatchDirective();
    public BatchDirective(com.ralnoro.report.render.RenderContextInterface a0, Object a1, Object a2) {
    }
    public BatchDirective() {
    }
    public void setChannelAge(int a0) {
        throw new UnsupportedOperationException("BatchDirective.setChannelAge: not available in this stand-in");
    }
    public void setChannels(java.util.List a0) {
        throw new UnsupportedOperationException("BatchDirective.setChannels: not available in this stand-in");
    }
    public void setPromptSet(String a0) {
        throw new UnsupportedOperationException("BatchDirective.setPromptSet: not available in this stand-in");
    }
    public int setRequestedOperation(com.ralnoro.report.output.management.batch.BatchDirective a0, Object a1) {
        throw new UnsupportedOperationException("BatchDirective.setRequestedOperation: not available in this stand-in");
    }
    public static class Value {
    }
}
