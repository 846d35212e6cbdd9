/*
 * Base for prompt containers that render a prompt form into a servlet response and handle its
 * action requests; subclasses supply write, isAJAXRequest and processActionRequest. Each instance
 * gets a time-based JavaScript handle at construction, and writeJavascript writes the container
 * script include followed by a script block creating a WRSPromptContainer object under that
 * variable name. The form is created on the first getForm call and reused after that.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate.PromptContainerDecoratorInterface;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WRSPromptContainer
{
	private Form _form = null;
	private String _defaultActionPath = null;
	private String _formName = null;
	private String _javascriptHandle = null;
	private PromptContainerDecoratorInterface _preSubCompDecorator = null;
    private PromptContainerDecoratorInterface _decorator = null;
	
    protected WRSPromptContainer() {
		super();
        // The time-based tag gives containers created at different times different script variable
        // names; setJavascriptHandle can replace it.
        _javascriptHandle = "WRSPromptContainer_" + CommonUtils.newTimeBasedIdentificationTag();
	}
    
    public String getJavascriptHandle() { return _javascriptHandle; }
    public void setJavascriptHandle( String javascriptHandle ) { _javascriptHandle = javascriptHandle; }
    
	public void setDecorator(PromptContainerDecoratorInterface decorator) {
		_decorator = decorator;
	}
	
	public PromptContainerDecoratorInterface getDecorator() {
		return _decorator;
	}

    public PromptContainerDecoratorInterface getPreSubCompDecorator() {
        return _preSubCompDecorator;
    }
    
    public void setPreSubCompDecorator(PromptContainerDecoratorInterface preSubCompDecorator) {
        _preSubCompDecorator = preSubCompDecorator;
    }

    
    public void writeStyle(Writer out, HttpServletRequest request) throws IOException {}
    
    public String getDefaultActionPath() {
    	return _defaultActionPath;
    }
    
    public void setDefaultActionPath(String path) {
    	_defaultActionPath = path;
    }
	
	public void setFormName(String name) {
		_formName = name;
	}
	
	public String getFormName() {
		return _formName;
	}
    
	public abstract void write( Writer out, HttpServletRequest request, HttpServletResponse response ) throws IOException;
    
    public abstract boolean isAJAXRequest(HttpServletRequest request);
	
    public abstract void processActionRequest(HttpServletRequest request, HttpServletResponse response) throws Exception;
    
    public void close(){
    }

    static
    {
        // Runs once, when the class loads, so the mapping exists before any writeJavascript call
        // looks up includes for this class.
        JavaScriptIncludeHandler.addMapping(WRSPromptContainer.class, "citation_promptContainer.js");
    }
    
    protected void writeJavascript(Writer out, HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        StringBuilder sb = new StringBuilder();

        // Includes are looked up with WRSPromptContainer.class rather than the runtime subclass,
        // so every subclass writes the same script file.
        JavaScriptIncludeHandler.writeIncludes( out, WRSPromptContainer.class, request );

        String jsObject = getJavascriptHandle();
        
        sb.append("\n").append(JavaScriptIncludeHandler.getStartScript());
        // The handle is written unquoted as a variable name, so a value set through
        // setJavascriptHandle must be a valid script identifier.
        sb.append("\n\tvar ").append(jsObject).append( " = new WRSPromptContainer();" );
        sb.append("\n").append(JavaScriptIncludeHandler.getEndScript());

        out.write(sb.toString());
    }
    
    protected Form getForm() {
    	// Created on first use; later calls return the same form.
    	if (_form == null) {
    		_form = new Form();
    	}
    	return _form;
    }
}
