package com.ralnoro.apps.citation.util.progress;

/**
 *  Maintains an instant snapshot progress marker for a transaction.
 */
class TransactionEvent
{
    private int _index;
    private int _percentComplete;
    private TransactionComponentInterface _component;
    
    /**
     *  Sole constructor.
     */
    TransactionEvent(int index, int percentComplete, TransactionComponentInterface component)
    {
        _index = index;
        // The value is capped so that only markTerminal() can report 100. For example, 100 and 150
        // both become 99, while negative values are kept.
        _percentComplete = Math.min(99, percentComplete);
        _component = component;
    }
    
    /**
     *  Some transactions can be passed a percent complete of 100, but not consider it done because a component
     *  could be spawned under the percentage and then the component itself hits the 100 percent mark.
     *  
     *  This method over-rides the percent complete value that will be served and set it to 100 to indicate the
     *  absolute end of a transaction.
     */
    void markTerminal()
    {
        _percentComplete = 100;
    }
    
    /**
     *  Implementation of Object standard override. 
     */
    @Override
    public String toString()
    {
        StringBuffer text = new StringBuffer();
        text.append(" index = ").append(_index);
        text.append(" % complete = ").append(_percentComplete);
        // The component must be non-null here, or toString throws NullPointerException.
        text.append(" component = ").append(_component.getName());
        return text.toString();
    }
    
    /*
     *  PROCESSING
     */
    
    /**
     *  Compares the index of this event to the event passed and returns 'true' if it is after that event.
     */
    boolean isAfter(TransactionEvent that)
    {
        // A null argument counts as earlier, so any event is after no event.
        return that == null ? true : _index > that._index;
    }

    /**
     *  Returns the percent complete marked for this event.
     */
    int getPercentComplete()
    {
        return _percentComplete;
    }
    
    /*
     *  DATA ACCESS
     */
    
    /**
     *  Returns the component of this event.
     */
    TransactionComponentInterface getComponent()
    {
        return _component;
    }
    
    /*
     *  MATCH LOGIC
     */
    /**
     *  Return true if this event has the same index as that event, or the same percent complete and
     *  component name.
     */
    boolean isEquivalent(TransactionEvent that)
    {
        // A null argument that is not this same object throws NullPointerException at the index
        // comparison. A name match also requires this component's name to be non-null.
        boolean result = this == that;
        if (!result)
        {
            if (_index == that._index)
            {
                result = true;
            }
            else if (getPercentComplete() == that.getPercentComplete() && getComponent().getName().equals(that.getComponent().getName()))
            {
                result = true;
            }
        }
        return result;
    }
}
