// Stand-in for the maker's toolkit class com.ralnoro.atk.AtkEventDirector: maps (source name, listener method) to a
// message and runs it through the command director. Filled from "on" config lines:
//   on <Source> <listenerMethod> <message> [from <Selector>[,<Selector>...]]
// Without "from" the command's source is an AtkDataObject holding the AtkEvent under EVENT; with "from" it is the
// first selected object of the first selector that has a selection (a tree node gives its data). A message
// "@Key" is the registry property Key of that object's data type (e.g. "@ViewMessage").
package com.ralnoro.atk;

import com.ralnoro.atk.event.AtkEvent;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.atk.model.AtkTreeNode;
import com.ralnoro.atk.util.AtkDebug;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.util.Vector;

public class AtkEventDirector {
    private static class Mapping {
        String source, method, message;
        String[] selectors;
    }

    private final Vector<Mapping> _mappings = new Vector<Mapping>();

    public void addMapping(String source, String method, String message, String[] selectors) {
        Mapping m = new Mapping();
        m.source = source;
        m.method = method;
        m.message = message;
        m.selectors = selectors;
        _mappings.addElement(m);
    }

    /** Called by the event queue for every event a registered source sends. */
    public void dispatch(AtkEvent event) {
        AtkFactory factory = AtkFactory.getInstance();
        String name = factory.getName(event.getEventSource());
        if (name == null) {
            return;
        }
        // An item listener gets both the deselection and the selection; only the selection is acted on.
        if (event.getSource() instanceof ItemEvent
                && ((ItemEvent) event.getSource()).getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        for (Mapping m : new Vector<Mapping>(_mappings)) {
            if (m.source.equals(name) && m.method.equals(event.getMethodName())) {
                try {
                    run(m, event);
                } catch (Exception e) {
                    AtkDebug.printStackTrace(e);
                }
            }
        }
    }

    private void run(Mapping m, AtkEvent event) throws AtkFactoryException {
        Object source;
        if (m.selectors == null) {
            AtkData data = new AtkDataObject(m.method, AtkDataType.getType("Event"));
            data.setValue(AtkDataKey.EVENT, event);
            source = data;
        } else {
            source = null;
            for (int i = 0; source == null && i < m.selectors.length; i++) {
                Object sel = AtkFactory.getInstance().getObject(m.selectors[i]);
                if (sel instanceof ItemSelectable) {
                    Object[] objs = ((ItemSelectable) sel).getSelectedObjects();
                    if (objs != null && objs.length > 0 && objs[0] != null) {
                        source = objs[0];
                    }
                }
            }
            if (source instanceof AtkTreeNode) {
                source = ((AtkTreeNode) source).getData();
            }
            if (source == null) {
                return;
            }
        }
        String message = m.message;
        if (message.startsWith("@")) {
            if (!(source instanceof AtkData)) {
                return;
            }
            AtkRegistry reg = (AtkRegistry) AtkFactory.getInstance().getObject("AtkRegistry");
            Object msg = reg.getTemplate(((AtkData) source).getType()).getProperty(message.substring(1));
            if (msg == null) {
                return;
            }
            message = msg.toString();
        }
        AtkCommandDirector.getInstance().runNow(message, source);
    }
}
