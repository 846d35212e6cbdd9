package com.ralnoro.apps.citation.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Runs on its own thread, starts the task on a second thread, and polls every 250 ms until that
 * thread dies or stopTask is called. Listeners receive PROGRESS_MESSAGE and PERCENT_COMPLETE
 * change events.
 */
public class ProgressMonitor extends Thread implements ProgressMonitorInterface, Serializable{

    private Runnable _task = null;
    private Thread _opThread = null;

    // string representing the current work being performed, may be null
    private String _progressMsg;

    // integer between 0 and 100 inclusive
    private Integer _progress;
    private PropertyChangeSupport _propertySupport;

    private volatile boolean _bMonitorOn;
    private volatile boolean _taskCanceled;

    /**
     * Takes a task object that implements Runnable as an argument.
     * The progress monitor object is more aptly described as a task manager
     * that can ask the running task for its progress or message what the task
     * is currently doing.
     * <p>
     * After the task is finished the task object can be check for errors, data, or whatever
     * data is being passed from the executed task.
     * @param task a runnable type task
     */
    public ProgressMonitor(Runnable task) {
        setTask(task);
        _propertySupport = new PropertyChangeSupport(this);
        _bMonitorOn = false; 
        _taskCanceled = false;
    }

    public void setTask(Runnable task) {
        _task = task;
    }

    private Runnable getTask() {
        return _task;
    }



    public void setProgressMessage(String oneLineMsgRepresentingCurrentProgress) {
        String oldValue = _progressMsg;
        _progressMsg = oneLineMsgRepresentingCurrentProgress;
        _propertySupport.firePropertyChange("PROGRESS_MESSAGE",oldValue,_progressMsg);
    }
 
    public String getProgressMessage() {
        return _progressMsg;
    }
    public void setPercentComplete(int percentComplete) {
        Integer oldValue = _progress;
        _progress = new Integer(percentComplete);
       _propertySupport.firePropertyChange("PERCENT_COMPLETE",oldValue,_progress);
    }
   
    /**
     * Throws NullPointerException until setPercentComplete has been called at least once.
     */
    public int getPercentComplete() {
        return _progress.intValue();
    }

    /**
     * Used internally by this class.  This class needs to know, or determine itself, if the task has finished
     * executing.     
     */
    private void setMonitorOn(boolean bMonitorContinue) {
        _bMonitorOn = bMonitorContinue;
    }

    public boolean isMonitorOn() {
        return _bMonitorOn;
    }

    public boolean isComplete() {
        // True when monitoring is off, when no task thread exists, or when the task thread has
        // finished. This includes before run() starts.
        return (isMonitorOn() && ((_opThread != null) ? _opThread.isAlive() : false) ? false : true);
    } 


    public boolean isCanceled() {
        return _taskCanceled;
    }

    public void startTask() {
        // A Thread can be started only once. A second call throws IllegalThreadStateException.
        // Clears any cancel flag set before the task was started.
        _taskCanceled = false;
        start();
    }



    /**
     * This method's primary duty is to set the boolean value returned when
     * calling isMonitorOn.  stopTask is intended to be called by a separate thread.
     * <p>
     * Sets the _taskCanceled to true.  Thus, isCanceled() will also return true.
     */
    public void stopTask() {
        // Only ends the polling loop. The task thread is not interrupted and keeps running.
        _taskCanceled = true;
        setMonitorOn(false);
    }    

    public void run() {
        setMonitorOn(true);

        Runnable task = getTask();
        if(task!=null && !isCanceled()) {
            // if the task implements the Thread interface we don't want
            // to have to wrap it in a thread ourselves.  Otherwise we do.
            _opThread = (task instanceof Thread ? (Thread)task : new Thread(task));
            _opThread.start();
        }

        while(isMonitorOn() &&  !isComplete()) {
            try {
                // An interrupt is printed and polling continues, so interrupting this thread does
                // not stop monitoring.
                sleep(250);
            } catch (InterruptedException e) { e.printStackTrace(); }
        }
        setMonitorOn(false);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertySupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertySupport.removePropertyChangeListener(l);
    }    
}
