// Stand-in for the maker's platform class com.ralnoro.report.models.text.PageNumber: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.text;

public class PageNumber extends com.ralnoro.report.models.ReportElement implements com.ralnoro.report.models.text.RichTextElementInterface {
}
