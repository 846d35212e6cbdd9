// Stand-in for the maker's platform interface com.ralnoro.report.output.management.batch.GenerationDirectiveInterface:
// what a batch generation is asked to produce (operation keys with their values), and where it reports each
// operation's outcome. Only the members the report application uses, written from its callers.
package com.ralnoro.report.output.management.batch;

public interface GenerationDirectiveInterface {
    /** An operation a generation can be asked for. */
    final class Key {
        private final String _name;

        Key(String name) {
            _name = name;
        }

        public String toString() {
            return _name;
        }
    }

    /** The setting requested for an operation. */
    final class Value {
        private final String _name;

        Value(String name) {
            _name = name;
        }

        public String toString() {
            return _name;
        }
    }

    Key KEY_INSTRUCTION_HTML = new Key("html");
    Key KEY_INSTRUCTION_PDF = new Key("pdf");
    Value VALUE_INSTRUCTION_ON = new Value("on");
    Value VALUE_INSTRUCTION_OFF = new Value("off");
    Value VALUE_INSTRUCTION_HTML_ON = VALUE_INSTRUCTION_ON;
    Value VALUE_INSTRUCTION_PDF_ON = VALUE_INSTRUCTION_ON;

    /** The requested operations, Key to Value. */
    java.util.Map getRequestedOperations();

    /** The operation of the key failed. */
    void fail(Key key);

    /** The operation of the key was produced. */
    void success(Key key);
}
