// Stand-in for the maker's platform exception com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters;

public class TransformationBeanCreationException extends com.ralnoro.util.ChainedException {
    public TransformationBeanCreationException() {
        super();
    }

    public TransformationBeanCreationException(String message) {
        super(message);
    }

    public TransformationBeanCreationException(Throwable target, String message) {
        super(target, message);
    }
}
