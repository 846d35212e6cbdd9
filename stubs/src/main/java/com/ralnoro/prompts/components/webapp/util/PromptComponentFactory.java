// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.util.PromptComponentFactory:
// makes the component of one prompt: its label and the input its value factory makes.
package com.ralnoro.prompts.components.webapp.util;

public class PromptComponentFactory {
    private static int _count;

    public com.ralnoro.prompts.components.webapp.visuals.PromptComponent createComponent(com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface a0, com.ralnoro.prompts.DynamicPromptValueContextInterface a1, com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel a2) {
        String name;
        synchronized (PromptComponentFactory.class) {
            name = "prompt" + (++_count);
        }
        com.ralnoro.prompts.components.webapp.visuals.PromptComponent c = new com.ralnoro.prompts.components.webapp.visuals.PromptComponent(a0, name);
        c.setComponent(com.ralnoro.prompts.components.webapp.visuals.PromptComponent.VALUE,
            getValueFactory().createComponent(a0, a2 == null ? null : a2.getModel(), name, a1, false, a0.getLocale()));
        return c;
    }
    /** The factory of the prompts' inputs. */
    protected PromptValueComponentFactory getValueFactory() {
        return new PromptValueComponentFactory();
    }
}
