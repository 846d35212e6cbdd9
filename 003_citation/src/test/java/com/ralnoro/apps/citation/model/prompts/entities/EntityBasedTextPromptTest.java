/*
 * Checks that a minimum response length set through one EntityBasedTextPrompt is read back by a
 * second prompt built over the same configuration object. The configuration subclass starts with a
 * null length map and stores whatever map the prompt hands it. The prompts are built on proxy
 * descriptor and entity objects that answer default values, and an overridden
 * getAttributeConfiguration points every prompt at the shared configuration.
 */
package com.ralnoro.apps.citation.model.prompts.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/** A text prompt's length bounds are kept in its configuration, where the next reader finds them. */
class EntityBasedTextPromptTest {

    /** A configuration that keeps the length map it is given. */
    private static class Configuration extends ParsedConfigurationXMLObject {
        /**
         * This stays null until setStringLengthRange is called, so the first prompt must create
         * the map itself rather than fill an existing one.
         */
        private Map _lengths;

        @Override
        public Map getStringLengthRange() {
            return _lengths;
        }

        @Override
        public void setStringLengthRange(Map lengths) {
            _lengths = lengths;
        }
    }

    @Test
    void aMinimumLengthSetBeforeTheConfigurationHasALengthMapIsKept() throws Exception {
        Configuration configuration = new Configuration();

        // This prompt is discarded, so the value can only reach the next prompt through the
        // configuration.
        prompt(configuration).setMinimumResponseLength(3);

        assertEquals(3, prompt(configuration).getMinimumResponseLength());
    }

    private static EntityBasedTextPrompt prompt(ParsedConfigurationXMLObject configuration) {
        // Every proxied method answers false when it returns boolean, 0 when it returns int, and
        // null otherwise.
        InvocationHandler defaults = (proxy, method, args) ->
            method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? (Object) 0 : null;
        ClassLoader loader = EntityBasedTextPromptTest.class.getClassLoader();
        AttributeDescriptorInterface descriptor = (AttributeDescriptorInterface) Proxy.newProxyInstance(loader,
            new Class[] {AttributeDescriptorInterface.class}, defaults);
        EntityInterface entity = (EntityInterface) Proxy.newProxyInstance(loader, new Class[] {EntityInterface.class}, defaults);
        // The override is possible because getAttributeConfiguration is package-private and the
        // test shares its package.
        return new EntityBasedTextPrompt(descriptor, entity, SessionScopeManager.getSessionScopeManager((HttpSession) null)) {
            @Override
            ParsedConfigurationXMLObject getAttributeConfiguration() {
                return configuration;
            }
        };
    }
}
