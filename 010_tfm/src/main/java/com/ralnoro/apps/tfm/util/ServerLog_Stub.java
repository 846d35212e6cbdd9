/*
 * Sends the calls of a logging interface over Java RMI to a remote object, using the RemoteRef
 * held by the stub. Each public method is a proxy for one interface operation: it packs its
 * arguments, sends the call, and for the three boolean queries reads back the answer. The static
 * initializer runs once, when the class loads, and sets the shared static state that every call
 * reads. It checks whether RemoteRef offers the reflective invoke(Remote, Method, Object[], long)
 * and, if it does, looks up the matching Method objects. Otherwise the methods fall back to the
 * older newCall/invoke/done sequence, which is keyed by the operations table.
 */
package com.ralnoro.apps.tfm.util;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Client-side proxy. All 18 interface methods share one shape: a reflective path chosen by
 * useNewInvoke, an older stream-based path, and the same exception handling.
 */
public final class ServerLog_Stub extends RemoteStub
  implements ServerLogInterface, Remote {
  /**
   * Signatures are indexed by the operation number that the older path passes to newCall. Position
   * matters: debug(String, Object) is 1 and isEnabledFor(String) is 13. Reordering this table
   * without changing every opnum literal to match would make calls reach the wrong remote
   * operation.
   */
  private static final Operation[] operations = { new Operation("void debug(java.lang.Object)"), new Operation("void debug(java.lang.String, java.lang.Object)"), new Operation("void debug(java.lang.String, java.lang.Object, java.lang.Throwable)"), new Operation("void error(java.lang.Object)"), new Operation("void error(java.lang.String, java.lang.Object)"), new Operation("void error(java.lang.String, java.lang.Object, java.lang.Throwable)"), new Operation("void fatal(java.lang.Object)"), new Operation("void fatal(java.lang.String, java.lang.Object)"), new Operation("void fatal(java.lang.String, java.lang.Object, java.lang.Throwable)"), new Operation("void info(java.lang.Object)"), new Operation("void info(java.lang.String, java.lang.Object)"), new Operation("void info(java.lang.String, java.lang.Object, java.lang.Throwable)"), new Operation("boolean isDebugEnabled()"), new Operation("boolean isEnabledFor(java.lang.String)"), new Operation("boolean isInfoEnabled()"), new Operation("void warn(java.lang.Object)"), new Operation("void warn(java.lang.String, java.lang.Object)"), new Operation("void warn(java.lang.String, java.lang.Object, java.lang.Throwable)") };

  /**
   * Interface hash for the older call path. Each method passes the same value to newCall as a
   * literal instead of reading this field, so the field and all 18 literals have to change
   * together.
   */
  private static final long interfaceHash = -3942893703629169140L;
  /**
   * Fixed serial version, so serialized stubs from builds with this value stay compatible with
   * each other.
   */
  private static final long serialVersionUID = 2L;
  /**
   * Written only by the static initializer. It is true once RemoteRef is found to have the
   * four-argument reflective invoke and every Method below has been resolved; it is false if any
   * of those lookups throws NoSuchMethodException.
   */
  private static boolean useNewInvoke;
  /**
   * This field and the 17 after it are filled only by the static initializer. Each is read only
   * while useNewInvoke is true, and each is handed to RemoteRef.invoke to name the operation. The
   * number in each field name is the same as its index in operations.
   */
  private static Method $method_debug_0;
  private static Method $method_debug_1;
  private static Method $method_debug_2;
  private static Method $method_error_3;
  private static Method $method_error_4;
  private static Method $method_error_5;
  private static Method $method_fatal_6;
  private static Method $method_fatal_7;
  private static Method $method_fatal_8;
  private static Method $method_info_9;
  private static Method $method_info_10;
  private static Method $method_info_11;
  private static Method $method_isDebugEnabled_12;
  private static Method $method_isEnabledFor_13;
  private static Method $method_isInfoEnabled_14;
  private static Method $method_warn_15;
  private static Method $method_warn_16;
  private static Method $method_warn_17;

  /**
   * Leaves ref unset. RemoteObject's readObject supplies the reference when a serialized stub is
   * read back, and until then any call here would have no ref to send through.
   */
  public ServerLog_Stub()
  {
  }

  /**
   * Stores the live reference that every proxy method below sends its calls through.
   */
  public ServerLog_Stub(RemoteRef ref)
  {
    super(ref);
  }

  /**
   * On the reflective path the arguments go in an Object array, together with a long that
   * identifies the method to the server. On the older path a RemoteCall is opened with operation
   * number 0, each argument is written to its output stream, and then invoke and done run the
   * call. Because this is a void method, no result is read back in either case.
   */
  public void debug(Object message)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_debug_0, new Object[] { message }, -1500129898699345733L);
      }
      else
      {
        // Operation 0 is entry 0 of operations, void debug(java.lang.Object).
        RemoteCall call = this.ref.newCall(this, operations, 0, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          // The server side reads arguments back in this same order and with the same types. A
          // message that can't be serialized makes writeObject throw an IOException, which the
          // catch below turns into a MarshalException.
          out.writeObject(message);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        // Sends the call and waits for the server to finish; done then releases the call's
        // resources.
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      // Unchecked exceptions and RemoteException go out unchanged. Any other checked exception is
      // wrapped, because the interface declares only RemoteException.
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Same pattern as debug(Object), with operation 1. The user argument is written before the
   * message, and that order must match the server's read order.
   */
  public void debug(String user, Object message) throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_debug_1, new Object[] { user, message }, -5162764298791839122L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 1, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(user);
          out.writeObject(message);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 2 carries three arguments: user, message and a Throwable. The Throwable is
   * serialized like any other argument, so a Throwable with unserializable state fails to marshal.
   */
  public void debug(String user, Object message, Throwable throwable) throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_debug_2, new Object[] { user, message, throwable }, 8452789449529988201L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 2, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          // The write order user, message, throwable matches the parameter order of the signature
          // at operations index 2.
          out.writeObject(user);
          out.writeObject(message);
          out.writeObject(throwable);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * error(Object) uses the single-argument pattern with operation 3.
   */
  public void error(Object message)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_error_3, new Object[] { message }, -8603438073184268908L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 3, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(message);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 4 is error(String, Object). It writes user and then message.
   */
  public void error(String user, Object message) throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_error_4, new Object[] { user, message }, -6453351090758189788L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 4, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(user);
          out.writeObject(message);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 5 is the three-argument error form. A marshalling failure on any of the three writes
   * stops the call before invoke, so nothing is sent.
   */
  public void error(String user, Object message, Throwable throwable) throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_error_5, new Object[] { user, message, throwable }, -4739777719578949919L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 5, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(user);
          out.writeObject(message);
          out.writeObject(throwable);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * fatal(Object) uses operation 6 and follows the same single-argument flow as debug(Object).
   */
  public void fatal(Object message)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_fatal_6, new Object[] { message }, -1346238329309944769L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 6, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(message);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 7 is fatal(String, Object). It writes user and then message.
   */
  public void fatal(String user, Object message) throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_fatal_7, new Object[] { user, message }, 7126455898756995853L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 7, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(user);
          out.writeObject(message);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 8 is the three-argument fatal form, with the same order of writes as the other
   * Throwable variants.
   */
  public void fatal(String user, Object message, Throwable throwable) throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_fatal_8, new Object[] { user, message, throwable }, 9030752863908248255L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 8, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(user);
          out.writeObject(message);
          out.writeObject(throwable);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * info(Object) uses operation 9.
   */
  public void info(Object message)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_info_9, new Object[] { message }, 3690695158703674524L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 9, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(message);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 10 is info(String, Object).
   */
  public void info(String user, Object message) throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_info_10, new Object[] { user, message }, -6741650638848273775L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 10, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(user);
          out.writeObject(message);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 11 is the three-argument info form.
   */
  public void info(String user, Object message, Throwable throwable) throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_info_11, new Object[] { user, message, throwable }, -8964144500696324169L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 11, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(user);
          out.writeObject(message);
          out.writeObject(throwable);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * The reflective path gets back a boxed Boolean and unboxes it; if the server sends null, the
   * unboxing throws a NullPointerException, which passes out through the RuntimeException clause.
   * The older path has no arguments, so it calls invoke right away and then reads one primitive
   * boolean from the reply stream.
   */
  public boolean isDebugEnabled() throws RemoteException {
    try {
      if (useNewInvoke)
        return ((Boolean)this.ref.invoke(this, $method_isDebugEnabled_12, null, -7373622205262124876L)).booleanValue();
      // Operation 12 takes no arguments, so nothing is written before invoke.
      RemoteCall call = this.ref.newCall(this, operations, 12, -3942893703629169140L);
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        // Reads the reply only after invoke has finished, because the call's input stream holds
        // the server's reply.
        return in.readBoolean();
      }
      catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        // Here done sits in a finally block, so the call is released even when reading the reply
        // fails.
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Combines both halves of the older protocol. It writes the priority argument, runs operation
   * 13, and reads a boolean reply. A failure while writing becomes a MarshalException; a failure
   * while reading becomes an UnmarshalException.
   */
  public boolean isEnabledFor(String priority)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
        return ((Boolean)this.ref.invoke(this, $method_isEnabledFor_13, new Object[] { priority }, -1282043922476668828L)).booleanValue();
      RemoteCall call = this.ref.newCall(this, operations, 13, -3942893703629169140L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(priority);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return in.readBoolean();
      }
      catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        // Runs after either a successful read or an unmarshalling failure, so the RemoteCall is
        // always handed back to the reference once invoke has returned.
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Same flow as isDebugEnabled, but with operation 14 and its own method hash on the reflective
   * path.
   */
  public boolean isInfoEnabled() throws RemoteException {
    try {
      if (useNewInvoke)
        return ((Boolean)this.ref.invoke(this, $method_isInfoEnabled_14, null, -1436786140333792001L)).booleanValue();
      RemoteCall call = this.ref.newCall(this, operations, 14, -3942893703629169140L);
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return in.readBoolean();
      }
      catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * warn(Object) uses operation 15.
   */
  public void warn(Object message)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_warn_15, new Object[] { message }, 7899190673018366930L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 15, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(message);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 16 is warn(String, Object). It writes user and then message.
   */
  public void warn(String user, Object message) throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_warn_16, new Object[] { user, message }, -9032454669318574083L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 16, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(user);
          out.writeObject(message);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 17, the last entry in operations, is the three-argument warn form.
   */
  public void warn(String user, Object message, Throwable throwable) throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_warn_17, new Object[] { user, message, throwable }, 5510239070280926171L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 17, -3942893703629169140L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(user);
          out.writeObject(message);
          out.writeObject(throwable);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Runs once, when the class is initialized. It must finish before any proxy method runs, because
   * those methods read useNewInvoke and the Method fields without checking them.
   */
  static
  {
    // Use the reflective RemoteRef.invoke form when available, otherwise fall back to the operation table
    try
    {
      // Builds the parameter list Remote, Method, Object[], long, which is the signature of the
      // reflective RemoteRef.invoke.
      Class remoteRefClass = Class.forName("java.rmi.server.RemoteRef"); Class[] invokeParams = new Class[4]; Class remoteClass = Class.forName("java.rmi.Remote"); invokeParams[0] = remoteClass; Class methodClass = Class.forName("java.lang.reflect.Method"); invokeParams[1] = methodClass; Class objectArrayClass = Class.forName("[Ljava.lang.Object;"); invokeParams[2] = objectArrayClass;
      // The returned Method is discarded. The lookup only matters for whether it throws
      // NoSuchMethodException, which sends control to the fallback catch.
      invokeParams[3] = Long.TYPE;remoteRefClass.getMethod("invoke", invokeParams);

      // Set before the interface lookups. If any of the later getMethod calls throws
      // NoSuchMethodException, the catch below resets the flag, so no call ever uses a half-filled
      // set of Method fields.
      useNewInvoke = true;

      // Each lookup resolves the interface by name and asks for a public method with exactly these
      // parameter types. For example, debug with a single Object parameter resolves to the method
      // stored as index 0.
      Class debug0Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] debug0Params = new Class[1]; Class debug0Param0 = Class.forName("java.lang.Object"); debug0Params[0] = debug0Param0;
      $method_debug_0 = debug0Owner.getMethod("debug", debug0Params);

      Class debug1Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] debug1Params = new Class[2]; Class debug1Param0 = Class.forName("java.lang.String"); debug1Params[0] = debug1Param0; Class debug1Param1 = Class.forName("java.lang.Object"); debug1Params[1] = debug1Param1;
      $method_debug_1 = debug1Owner.getMethod("debug", debug1Params);

      Class debug2Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] debug2Params = new Class[3]; Class debug2Param0 = Class.forName("java.lang.String"); debug2Params[0] = debug2Param0; Class debug2Param1 = Class.forName("java.lang.Object"); debug2Params[1] = debug2Param1; Class debug2Param2 = Class.forName("java.lang.Throwable"); debug2Params[2] = debug2Param2;
      // The three-type form (String, Object, Throwable) must match the interface declaration
      // exactly; a different parameter type would throw NoSuchMethodException here and switch
      // every call to the older path.
      $method_debug_2 = debug2Owner.getMethod("debug", debug2Params);

      Class error3Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] error3Params = new Class[1]; Class error3Param0 = Class.forName("java.lang.Object"); error3Params[0] = error3Param0;
      $method_error_3 = error3Owner.getMethod("error", error3Params);

      Class error4Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] error4Params = new Class[2]; Class error4Param0 = Class.forName("java.lang.String"); error4Params[0] = error4Param0; Class error4Param1 = Class.forName("java.lang.Object"); error4Params[1] = error4Param1;
      $method_error_4 = error4Owner.getMethod("error", error4Params);

      Class error5Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] error5Params = new Class[3]; Class error5Param0 = Class.forName("java.lang.String"); error5Params[0] = error5Param0; Class error5Param1 = Class.forName("java.lang.Object"); error5Params[1] = error5Param1; Class error5Param2 = Class.forName("java.lang.Throwable"); error5Params[2] = error5Param2;
      $method_error_5 = error5Owner.getMethod("error", error5Params);

      Class fatal6Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] fatal6Params = new Class[1]; Class fatal6Param0 = Class.forName("java.lang.Object"); fatal6Params[0] = fatal6Param0;
      $method_fatal_6 = fatal6Owner.getMethod("fatal", fatal6Params);

      Class fatal7Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] fatal7Params = new Class[2]; Class fatal7Param0 = Class.forName("java.lang.String"); fatal7Params[0] = fatal7Param0; Class fatal7Param1 = Class.forName("java.lang.Object"); fatal7Params[1] = fatal7Param1;
      $method_fatal_7 = fatal7Owner.getMethod("fatal", fatal7Params);

      Class fatal8Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] fatal8Params = new Class[3]; Class fatal8Param0 = Class.forName("java.lang.String"); fatal8Params[0] = fatal8Param0; Class fatal8Param1 = Class.forName("java.lang.Object"); fatal8Params[1] = fatal8Param1; Class fatal8Param2 = Class.forName("java.lang.Throwable"); fatal8Params[2] = fatal8Param2;
      $method_fatal_8 = fatal8Owner.getMethod("fatal", fatal8Params);

      Class info9Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] info9Params = new Class[1]; Class info9Param0 = Class.forName("java.lang.Object"); info9Params[0] = info9Param0;
      $method_info_9 = info9Owner.getMethod("info", info9Params);

      Class info10Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] info10Params = new Class[2]; Class info10Param0 = Class.forName("java.lang.String"); info10Params[0] = info10Param0; Class info10Param1 = Class.forName("java.lang.Object"); info10Params[1] = info10Param1;
      $method_info_10 = info10Owner.getMethod("info", info10Params);

      Class info11Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] info11Params = new Class[3]; Class info11Param0 = Class.forName("java.lang.String"); info11Params[0] = info11Param0; Class info11Param1 = Class.forName("java.lang.Object"); info11Params[1] = info11Param1; Class info11Param2 = Class.forName("java.lang.Throwable"); info11Params[2] = info11Param2;
      $method_info_11 = info11Owner.getMethod("info", info11Params);

      Class isDebugEnabledOwner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface");
      // Methods without parameters are looked up with an empty Class array.
      $method_isDebugEnabled_12 = isDebugEnabledOwner.getMethod("isDebugEnabled", new Class[0]);

      Class isEnabledForOwner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] isEnabledForParams = new Class[1]; Class isEnabledForParam0 = Class.forName("java.lang.String"); isEnabledForParams[0] = isEnabledForParam0;
      // isEnabledFor takes a single String, so its lookup uses a one-element type array.
      $method_isEnabledFor_13 = isEnabledForOwner.getMethod("isEnabledFor", isEnabledForParams);

      Class isInfoEnabledOwner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface");
      $method_isInfoEnabled_14 = isInfoEnabledOwner.getMethod("isInfoEnabled", new Class[0]);

      Class warn15Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] warn15Params = new Class[1]; Class warn15Param0 = Class.forName("java.lang.Object"); warn15Params[0] = warn15Param0;
      $method_warn_15 = warn15Owner.getMethod("warn", warn15Params);

      Class warn16Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] warn16Params = new Class[2]; Class warn16Param0 = Class.forName("java.lang.String"); warn16Params[0] = warn16Param0; Class warn16Param1 = Class.forName("java.lang.Object"); warn16Params[1] = warn16Param1;
      $method_warn_16 = warn16Owner.getMethod("warn", warn16Params);

      Class warn17Owner = Class.forName("com.ralnoro.apps.tfm.util.ServerLogInterface"); Class[] warn17Params = new Class[3]; Class warn17Param0 = Class.forName("java.lang.String"); warn17Params[0] = warn17Param0; Class warn17Param1 = Class.forName("java.lang.Object"); warn17Params[1] = warn17Param1; Class warn17Param2 = Class.forName("java.lang.Throwable"); warn17Params[2] = warn17Param2;
      // This is the last lookup. Once it succeeds, all 18 Method fields are set and useNewInvoke
      // stays true.
      $method_warn_17 = warn17Owner.getMethod("warn", warn17Params);
    }
    catch (NoSuchMethodException e) {
      // The reflective invoke or one of the interface methods was not found. Every proxy method
      // then takes the operation-table path, and any Method fields set before the failure are left
      // unused.
      useNewInvoke = false;
    }
    catch (ClassNotFoundException e) {
      // A class that can't be found is turned into a NoClassDefFoundError, which fails class
      // initialization, so the stub can't be used at all.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
