/*
 * Writes text messages to a log4j category at info level, and only when info is enabled; the
 * category is named Servlet unless another name is given.
 */
package com.ralnoro.apps.tfm.util;

import org.apache.log4j.Category;

public class ServletMessage implements MessageInterface {
    Category cat;

    
    public ServletMessage() {
        this("Servlet");
    }
    
    public ServletMessage(String category) {
        cat=Category.getInstance(category); 
    }

    public void message(String message) {
        if(cat.isInfoEnabled()) 
            cat.info(message);
    }
    
}
