// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseCompositeTransformation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans;

public class BaseCompositeTransformation extends com.ralnoro.servlet.tbeans.BaseTransformation implements com.ralnoro.servlet.tbeans.CompositeComponentInterface {
    /**
     * The composite's markup: its template (else the class path's templates/<template key>.html, else
     * its default template) with each %key replaced by
     * what the component of that key writes, or by the template dictionary's text for that key.
     */
    public Object applyTemplate(Object a0) {
        BaseCompositeTransformation c = (BaseCompositeTransformation) a0;
        String template = c.getTemplate();
        boolean keyed = false;
        if (template == null && c._beanState.get("templateKey") != null) {
            // a template named by its key: the class path resource templates/<key>.html
            java.io.InputStream in = c.getClass().getClassLoader().getResourceAsStream("templates/" + c._beanState.get("templateKey") + ".html");
            if (in != null) {
                try (in) {
                    template = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                    keyed = true;
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }
        if (template == null) {
            try {
                template = String.valueOf(c.getClass().getMethod("getDefaultTemplate").invoke(c));
            } catch (ReflectiveOperationException e) {
                template = "";
            }
        }
        java.util.Map<String, Object> parts = new java.util.HashMap<>();
        java.util.Map dictionary = c.getTemplateDictionary();
        if (dictionary != null) {
            parts.putAll(dictionary);
        }
        parts.putAll(c.getComponents());
        java.util.List<String> keys = new java.util.ArrayList<>(parts.keySet());
        keys.sort((x, y) -> y.length() - x.length());
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < template.length()) {
            char ch = template.charAt(i);
            String key = null;
            if (ch == '%') {
                for (String k : keys) {
                    if (template.startsWith(k, i + 1)) {
                        key = k;
                        break;
                    }
                }
            }
            if (key == null && keyed && ch == '%' && i + 1 < template.length() && Character.isUpperCase(template.charAt(i + 1))) {
                // a key of the template that has no component: left empty
                int j = i + 1;
                while (j < template.length() && (Character.isUpperCase(template.charAt(j)) || template.charAt(j) == '_')) {
                    j++;
                }
                i = j;
                continue;
            }
            if (key == null) {
                out.append(ch);
                i++;
                continue;
            }
            Object part = parts.get(key);
            if (part instanceof TransformationInterface) {
                java.io.StringWriter w = new java.io.StringWriter();
                try (java.io.PrintWriter pw = new java.io.PrintWriter(w)) {
                    if (part instanceof BaseTransformation && ((BaseTransformation) part).getRequest() == null) {
                        ((BaseTransformation) part).setRequest(c.getRequest());
                    }
                    ((TransformationInterface) part).write(pw);
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
                out.append(w);
            } else if (part != null) {
                out.append(part);
            }
            i += key.length() + 1;
        }
        return out.toString();
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        return (com.ralnoro.servlet.tbeans.TransformationInterface) getComponents().get(a0);
    }
    public java.util.Map getComponents() {
        return (java.util.Map) _beanState.computeIfAbsent("components", n -> new java.util.LinkedHashMap());
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) _beanState.get("locale");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _beanState.get("request");
    }
    public javax.servlet.http.HttpServletResponse getResponse() {
        return (javax.servlet.http.HttpServletResponse) _beanState.get("response");
    }
    public java.util.Map getStyleMap() {
        return (java.util.Map) _beanState.computeIfAbsent("styleMap", n -> new java.util.LinkedHashMap());
    }
    public String getTagEpilog() {
        return (String) _beanState.get("tagEpilog");
    }
    public String getTagProlog() {
        return (String) _beanState.get("tagProlog");
    }
    public String getTemplate() {
        return (String) _beanState.get("template");
    }
    public java.util.HashMap getTemplateDictionary() {
        return (java.util.HashMap) _beanState.computeIfAbsent("templateDictionary", n -> new java.util.HashMap());
    }
    public String getTemplateFileName() {
        return (String) _beanState.get("templateFileName");
    }
    public String getTemplateLocation() {
        return (String) _beanState.get("templateLocation");
    }
    public boolean isCleanUpResourcesOn() {
        return (Boolean) _beanState.getOrDefault("cleanUpResourcesOn", false);
    }
    public boolean isVisible() {
        return (Boolean) _beanState.getOrDefault("visible", true);
    }
    public void removeComponent(String a0) {
        getComponents().remove(a0);
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        _beanState.put("actionProvider", a0);
        // the parts act through the composite's provider
        for (Object part : getComponents().values()) {
            if (part instanceof BaseActionTransformation) {
                ((BaseActionTransformation) part).setActionProvider(a0);
            }
        }
    }
    public void setCleanUpResourcesOn(boolean a0) {
        _beanState.put("cleanUpResourcesOn", a0);
    }
    public void setComponent(String a0, Object a1) {
        getComponents().put(a0, a1);
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface setComponent(String a0, com.ralnoro.servlet.tbeans.TransformationInterface a1) {
        return (com.ralnoro.servlet.tbeans.TransformationInterface) getComponents().put(a0, a1);
    }
    public void setCustomAttributes(Object a0) {
        _beanState.put("customAttributes", a0);
    }
    public void setDescription(Object a0) {
        _beanState.put("description", a0);
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public void setPartialRefreshActionsEnabled(boolean a0) {
        _beanState.put("partialRefreshActionsEnabled", a0);
    }
    public void setRequest(Object a0) {
        _beanState.put("request", a0);
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        _beanState.put("request", a0);
    }
    public void setResponse(Object a0) {
        _beanState.put("response", a0);
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        _beanState.put("response", a0);
    }
    public void setTemplate(String a0) {
        _beanState.put("template", a0);
    }
    public void setTemplate(java.io.File a0) {
        _beanState.put("template", a0);
    }
    public void setTemplateDictionary(java.util.HashMap a0) {
        _beanState.put("templateDictionary", a0);
    }
    public void setTemplateFileName(String a0) {
        _beanState.put("templateFileName", a0);
    }
    public void setTemplateKey(String a0) {
        _beanState.put("templateKey", a0);
    }
    public void setTemplateLocation(String a0) {
        _beanState.put("templateLocation", a0);
    }
    public void writeTemplate(Object a0, Object a1, java.io.PrintWriter a2) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.writeTemplate: not available in this stand-in");
    }
}
