/*
 * Loads the class named by the first command-line argument through reflection, creates it with its
 * no-argument constructor as a TFMInterface, then calls execute once with a null operand and
 * discards the returned double.
 */
package com.ralnoro.apps.tfm.runtime;

public class ExecuteTFM
    {

      TFMInterface tfm;
      Class tfmcls;

      public ExecuteTFM(String classname)
        {
          try
            {

              tfmcls = Class.forName(classname);
              // The cast is not inside a caught case here: a class that does not implement
              // TFMInterface fails with an uncaught ClassCastException.
              tfm = (TFMInterface)tfmcls.newInstance();

            }
          catch (ClassNotFoundException e)
            {

              System.out.println("ExecuteTFM: " + e);
              // Any load or instantiation failure prints the exception and ends the JVM with
              // status 1.
              System.exit(1);

            }
          catch (IllegalAccessException e)
            {

              System.out.println("ExecuteTFM: " + e);
              System.exit(1);
            }
          catch (InstantiationException e)
            {

              System.out.println("ExecuteTFM: " + e);
              System.exit(1);
            }
        }

      public static void main(String[] args)
        {

          // With no arguments, args[0] throws before any loading starts.
          ExecuteTFM e = new ExecuteTFM(args[0]);
          e.run();
        }

      public void run()
        {

          tfm.execute(null);
        }
    }
