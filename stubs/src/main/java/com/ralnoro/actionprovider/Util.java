// Stand-in for the maker's platform class com.ralnoro.actionprovider.Util: the address of an action:
// its URL base with its visible external attributes (those with a value) as the query. writeActionList fails with
// UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider;

public class Util {
    public static String generateURL(com.ralnoro.actionprovider.HttpAction a0) {
        StringBuilder url = new StringBuilder(a0.getURLBase() == null ? "" : a0.getURLBase());
        char sep = url.indexOf("?") < 0 ? '?' : '&';
        for (java.util.Map.Entry<String, Object> e : a0.values().entrySet()) {
            com.ralnoro.entities.AttributeDescriptorInterface d = a0.getAttributeDescriptor(e.getKey());
            if (e.getValue() == null || !d.isVisible() || !Boolean.TRUE.equals(d.getSupplementalProperty("EXTERNAL"))) {
                continue;
            }
            java.util.List<?> values = e.getValue() instanceof java.util.List ? (java.util.List<?>) e.getValue() : java.util.List.of(e.getValue());
            for (Object v : values) {
                url.append(sep).append(enc(e.getKey())).append('=').append(enc(String.valueOf(v)));
                sep = '&';
            }
        }
        return url.toString();
    }
    public static void writeActionList(com.ralnoro.actionprovider.ActionList a0, java.io.PrintWriter a1, java.util.Map a2) {
        throw new UnsupportedOperationException("Util.writeActionList: not available in this stand-in");
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }
}
