/*
 * One-shot signal between threads: one thread calls finish, and another blocks in waitForFinish
 * for at most 60 seconds.
 */
package com.ralnoro.apps.tfm;

public class TimerHelper {
      private boolean completed = false;
      
      public synchronized void finish() {
            completed = true;
            notify();
      }
      
      /**
       * Returns at once if finish already ran. Otherwise it waits once for up to 60000 ms,
       * restores the interrupt flag if interrupted, and prints a warning when the full timeout
       * elapsed.
       */
      public synchronized void waitForFinish() {
            long maxWait = (60*1000);
            long startTime = System.currentTimeMillis();
      
            try {
                  if (!completed)
                        wait(maxWait); 
            } catch(IllegalArgumentException iae) {
                  iae.printStackTrace(); 
            } catch(IllegalMonitorStateException ie) {
                  ie.printStackTrace(); 
            } catch(InterruptedException ie) {
                  ie.printStackTrace(); 
                  Thread.currentThread().interrupt();
            }
      
            long stopTime = System.currentTimeMillis();
            long elapsed = stopTime - startTime;
            if(elapsed >= maxWait)
                  System.out.println("Warning: possible blocked thread, waited " + elapsed + "ms");
      }
    }
