// Stand-in for the maker's platform class com.ralnoro.Component: the base of the maker's beans.
// A named component with a description and a locale that fires property changes; as a view it
// holds one model and fires "modelInterface" when the model is set.
package com.ralnoro;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Locale;

public class Component implements ComponentInterface, ViewInterface, PropertyChangeListener, Serializable
{
    private String name;
    private String description;
    private Locale locale;
    private ModelInterface modelInterface;
    private transient PropertyChangeSupport changes;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        String old = this.name;
        this.name = name;
        firePropertyChange("name", old, name);
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Locale getLocale()
    {
        return locale != null ? locale : Locale.getDefault();
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public boolean isDesignTime()
    {
        return false;
    }

    public ModelInterface getModelInterface()
    {
        return modelInterface;
    }

    public void setModelInterface(ModelInterface model)
    {
        ModelInterface old = modelInterface;
        modelInterface = model;
        firePropertyChange("modelInterface", old, model);
    }

    private PropertyChangeSupport changes()
    {
        if (changes == null)
            changes = new PropertyChangeSupport(this);
        return changes;
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener l)
    {
        changes().addPropertyChangeListener(l);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l)
    {
        changes().removePropertyChangeListener(l);
    }

    /** Fires to every listener, also when old and new are the same object (listeners compare). */
    protected void firePropertyChange(String property, Object oldValue, Object newValue)
    {
        PropertyChangeEvent e = new PropertyChangeEvent(this, property, oldValue, newValue);
        for (PropertyChangeListener l : changes().getPropertyChangeListeners())
            l.propertyChange(e);
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
    }

    public String toString()
    {
        return name != null ? name : super.toString();
    }
}
