// Stand-in for the maker's platform class com.ralnoro.commands.BaseCommand: a command an action runs,
// with named attributes the action and its setup give it. Members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.commands;

public class BaseCommand implements com.ralnoro.commands.DynamicAttributeCommandInterface {
    private final java.util.Map<String, Object> _attributes = new java.util.HashMap<>();
    private String _name;

    public BaseCommand(String a0) {
        _name = a0;
    }
    public BaseCommand() {
    }
    public Object getAttribute(String a0) {
        return _attributes.get(a0);
    }
    /** Keeps the value; a text value also goes to the command's property of that name (its setter of a text, number or flag). */
    public void setAttribute(String a0, Object a1) throws com.ralnoro.entities.AttributeSetException {
        _attributes.put(a0, a1);
        if (a1 instanceof String && a0.length() > 0) {
            String setter = "set" + Character.toUpperCase(a0.charAt(0)) + a0.substring(1);
            for (java.lang.reflect.Method m : getClass().getMethods()) {
                if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                    Class<?> t = m.getParameterTypes()[0];
                    try {
                        if (t == String.class) {
                            m.invoke(this, a1);
                        } else if (t == int.class) {
                            m.invoke(this, Integer.parseInt((String) a1));
                        } else if (t == boolean.class) {
                            m.invoke(this, Boolean.parseBoolean((String) a1));
                        } else {
                            continue;
                        }
                        return;
                    } catch (ReflectiveOperationException | NumberFormatException e) {
                        throw new com.ralnoro.entities.AttributeSetException(a0 + ": " + e);
                    }
                }
            }
        }
    }
    public void execute(Object a0) {
        throw new UnsupportedOperationException("BaseCommand.execute: not available in this stand-in");
    }
    public int getCommandStatus(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("BaseCommand.getCommandStatus: not available in this stand-in");
    }
}
