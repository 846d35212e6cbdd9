// Stand-in for the maker's platform class com.ralnoro.util.SimpleTemplate: a text with named fields
// (the marker, e.g. '%', before the name: letters, digits, '_'), filled in by format(values); a
// group between the open and close characters after a field (e.g. %A{&%A}) is repeated for each
// further value of a list; a group with a comma (%A{ %A, null }) gives the text after it when A has no value.
package com.ralnoro.util;

public class SimpleTemplate {
    private String _template;
    private char _marker = '%';
    private char _open = '{';
    private char _close = '}';

    public SimpleTemplate(String template, char marker, char open, char close) {
        _template = template;
        _marker = marker;
        _open = open;
        _close = close;
    }
    public SimpleTemplate() {
    }
    public SimpleTemplate(String template) {
        _template = template;
    }
    public void setTemplate(String template) {
        _template = template;
    }
    public String toString() {
        return _template;
    }

    /** The text with each field replaced by its value (a missing one by nothing; a list by its first value, its group by the rest). */
    public String format(java.util.Map<String, ?> values) {
        StringBuilder out = new StringBuilder();
        String t = _template == null ? "" : _template;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c != _marker) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < t.length() && (Character.isLetterOrDigit(t.charAt(end)) || t.charAt(end) == '_')) {
                end++;
            }
            String name = t.substring(i + 1, end);
            Object value = values.get(name);
            java.util.List<?> list = value instanceof java.util.List ? (java.util.List<?>) value : null;
            out.append(list == null ? (value == null ? "" : value) : (list.isEmpty() || list.get(0) == null ? "" : list.get(0)));
            i = end - 1;
            if (end < t.length() && t.charAt(end) == _open) {
                int close = t.indexOf(_close, end);
                String group = t.substring(end + 1, close);
                if (value == null && group.indexOf(',') >= 0) {
                    out.append(group.substring(group.lastIndexOf(',') + 1).trim());
                }
                for (int k = 1; list != null && k < list.size(); k++) {
                    java.util.Map<String, Object> one = new java.util.HashMap<String, Object>(values);
                    one.put(name, list.get(k));
                    out.append(new SimpleTemplate(group, _marker, _open, _close).format(one));
                }
                i = close;
            }
        }
        return out.toString();
    }
}
