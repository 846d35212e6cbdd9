package com.ralnoro.apps.tfm.matrix;

import com.ralnoro.apps.tfm.TFMContext;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

/**
* This utility class handles creation/deletion of autosave tasks
* 
*/
public class Autosave {
    final static String KEY = "Autosave";
    final static String TIMERKEY = "Timer";
    /** create an Autosave task for the operand and schedule it
     * on the context's timer. 
     * @param context, the TFMContext
     * @param operand, the operand
     * @throws java.sql.SQLException 
     */
    public static void add( TFMContext context, Operand operand) 
                                        throws SQLException, RemoteException {
        Map map = getMap( context);
        Timer timer = getTimer( context);
        AutosaveTask task = (AutosaveTask)map.get( operand);
        if( task == null) {
         String saveInterval=context.getProperty("database.autosave.interval", "30");
            long interval = Long.valueOf(saveInterval); 
            if( interval < 1) {
                System.out.println( "Autosave skipped");
            } else {
                System.out.println( "Autosave at "+interval+" second intervals");
                task = new AutosaveTask( operand);
                long delay =interval;
                if( delay < 20) {
                    delay = 20;
                }
                timer.schedule( task, delay*1000, interval*1000);
                map.put( operand, task);
            }
        } 
    }
    /** return the AutoSave Map, this method
     * retrieved from the context using the specified key. 
     * @param context, the TFMContext
     * @return a Map to which this is added
     */
    static Map getMap( TFMContext context) {
        Hashtable htOuter = context.getHashtable();
        Map map = (Map)htOuter.get( KEY);
        if( map == null) {
            map = new HashMap();       
            htOuter.put( KEY, map); 
        }
        return map;
    }
    /** return the Autosave timer.
     * This method retrieves the timer from the context using the specified key. 
     * @param context, the TFMContext
     * @return the autosave Timer
     */
    static Timer getTimer( TFMContext context) {
        Hashtable htOuter = context.getHashtable();
        Timer timer = (Timer)htOuter.get( TIMERKEY);
        if( timer==null) {
            timer = new Timer( true);
            htOuter.put( TIMERKEY, timer);
        }
        return timer;
    }
    /** remove an Autosave task
     * retrieved from the context using the specified key. 
     * @param context, the TFMContext
     * @param operand, the operand
     * @throws java.sql.SQLException 
     */
    public static void remove( TFMContext context, Operand operand) 
                                        throws SQLException, RemoteException {
        Map map = getMap( context);
        getTimer( context);
        AutosaveTask task = (AutosaveTask)map.get( operand);
        if( task != null) {
            task.run(); 
            task.cancel();
            map.remove( operand);
            System.out.println( "Operand:"+operand+" autosave task cancelled");
        } else {
            System.out.println( "Operand:"+operand+" has no autosave cache");
        }
        
    }
   
    // the finalize method traces the activity of the object
    private transient Object threadReaper = new Object() {
        protected void finalize() throws Throwable {
            System.out.println( "finalize:Autosave");
        }        
    };
}
