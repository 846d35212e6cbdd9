/*
 * Dispatches incoming RMI calls to a ServerLog object on the server side. The runtime passes each
 * call with either a method hash or an operation number, and dispatch turns that into an index
 * from 0 to 17. It then reads that operation's arguments from the call's input stream and invokes
 * the matching logging or level-check method. Finally it replies with an empty normal result or a
 * single boolean. The index order is shared with the static operations table, so entry i of that
 * table describes case i of the switch. Every case releases the input stream before it asks for
 * the result stream.
 */
package com.ralnoro.apps.tfm.util;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * Holds no instance state; one instance can serve calls for any ServerLog implementation the
 * runtime passes in as remote.
 */
public final class ServerLog_Skel implements Skeleton {
   /**
    * Describes the eighteen remote methods, indexed the same way as the switch cases in dispatch;
    * filled once by the static initializer.
    */
   private static final Operation[] operations;
   /**
    * Interface hash a caller must send when it picks a method by a non-negative operation number
    * instead of by method hash.
    */
   private static final long interfaceHash = -3942893703629169140L;

   /**
    * Throws UnmarshalException for an unknown method hash or index, for an argument read that
    * fails, or for an argument class that cannot be found. Throws MarshalException when the result
    * stream cannot be opened or written, and SkeletonMismatchException for a wrong interface hash.
    * Exceptions thrown by the ServerLog methods themselves pass out unchanged.
    */
   public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
      int op;
      ObjectInput in;
      // a negative operation number means the method is identified by its hash
      if(opnum < 0) {
         // The method hashes are tested one after another, and the first match fixes op, so the
         // nesting order changes only how many comparisons run, not the result. A hash that
         // matches none of them falls through to the innermost UnmarshalException.
         if(hash != -1500129898699345733L) {
            if(hash != -5162764298791839122L) {
               if(hash != 8452789449529988201L) {
                  if(hash != -8603438073184268908L) {
                     if(hash != -6453351090758189788L) {
                        if(hash != -4739777719578949919L) {
                           if(hash != -1346238329309944769L) {
                              if(hash != 7126455898756995853L) {
                                 if(hash != 9030752863908248255L) {
                                    if(hash != 3690695158703674524L) {
                                       if(hash != -6741650638848273775L) {
                                          if(hash != -8964144500696324169L) {
                                             if(hash != -7373622205262124876L) {
                                                if(hash != -1282043922476668828L) {
                                                   if(hash != -1436786140333792001L) {
                                                      if(hash != 7899190673018366930L) {
                                                         if(hash != -9032454669318574083L) {
                                                            if(hash != 5510239070280926171L) {
                                                               throw new UnmarshalException("invalid method hash");
                                                            }

                                                            // Indices follow nesting depth: the outermost test
                                                            // yields 0 in its else branch, each deeper test one
                                                            // more, so a match on the deepest test gives 17.
                                                            op = 17;
                                                         } else {
                                                            op = 16;
                                                         }
                                                      } else {
                                                         op = 15;
                                                      }
                                                   } else {
                                                      op = 14;
                                                   }
                                                } else {
                                                   op = 13;
                                                }
                                             } else {
                                                op = 12;
                                             }
                                          } else {
                                             op = 11;
                                          }
                                       } else {
                                          op = 10;
                                       }
                                    } else {
                                       op = 9;
                                    }
                                 } else {
                                    op = 8;
                                 }
                              } else {
                                 op = 7;
                              }
                           } else {
                              op = 6;
                           }
                        } else {
                           op = 5;
                        }
                     } else {
                        op = 4;
                     }
                  } else {
                     op = 3;
                  }
               } else {
                  op = 2;
               }
            } else {
               op = 1;
            }
         } else {
            // The first hash tested maps to index 0, which is entry 0 of operations, the
            // one-argument debug.
            op = 0;
         }
      } else {
         // A non-negative opnum names the method by position alone, and a position only means
         // something for this exact interface, so a different interface hash is refused before the
         // index is used.
         if(hash != -3942893703629169140L) {
            throw new SkeletonMismatchException("interface hash mismatch");
         }

         // The index is taken as given; for example opnum 20 passes this check and fails later in
         // the default case.
         op = opnum;
      }

      // The cast expects the runtime to hand over the exported ServerLog object; any other Remote
      // raises ClassCastException here, before any argument is read.
      ServerLog log = (ServerLog)remote;
      // str, obj and thrown are argument holders shared by all cases; each case assigns the ones
      // it reads before using them.
      String str;
      Object obj;
      Throwable thrown;
      // Every case follows one pattern. It reads the declared arguments in parameter order and
      // releases the input stream in finally, so the stream is freed even when a read fails. It
      // then calls the log method, opens the result stream with true to mark a normal return, and
      // writes any return value.
      switch(op) {
      case 0:
         // readObject may return null, and null is passed to the log method as is; an I/O failure
         // and a missing class are both wrapped as UnmarshalException.
         try {
            in = call.getInputStream();
            obj = in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // This runs only after the input stream has been released. If the log method throws,
         // dispatch exits before any result stream is opened.
         log.debug(obj);

         try {
            // For a void method, opening the result stream without writing data is the whole
            // reply.
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 1:
         try {
            in = call.getInputStream();
            // The first argument is cast to String. A value of any other class raises
            // ClassCastException, which neither catch clause handles, so it leaves dispatch
            // unwrapped.
            str = (String)in.readObject();
            obj = in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.debug(str, obj);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 2:
         try {
            in = call.getInputStream();
            str = (String)in.readObject();
            obj = in.readObject();
            // The three-argument forms read the message string, then the object, then a Throwable,
            // in the order given in operations[2].
            thrown = (Throwable)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.debug(str, obj, thrown);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      // Cases 3 to 5 repeat the shape of cases 0 to 2 for error, 6 to 8 do so for fatal, 9 to 11
      // for info and 15 to 17 for warn.
      case 3:
         try {
            in = call.getInputStream();
            obj = in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.error(obj);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 4:
         try {
            in = call.getInputStream();
            str = (String)in.readObject();
            obj = in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.error(str, obj);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 5:
         try {
            in = call.getInputStream();
            str = (String)in.readObject();
            obj = in.readObject();
            thrown = (Throwable)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.error(str, obj, thrown);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 6:
         try {
            in = call.getInputStream();
            obj = in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.fatal(obj);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 7:
         try {
            in = call.getInputStream();
            str = (String)in.readObject();
            obj = in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.fatal(str, obj);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 8:
         try {
            in = call.getInputStream();
            str = (String)in.readObject();
            obj = in.readObject();
            thrown = (Throwable)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.fatal(str, obj, thrown);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 9:
         try {
            in = call.getInputStream();
            obj = in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.info(obj);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 10:
         try {
            in = call.getInputStream();
            str = (String)in.readObject();
            obj = in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.info(str, obj);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 11:
         try {
            in = call.getInputStream();
            str = (String)in.readObject();
            obj = in.readObject();
            thrown = (Throwable)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.info(str, obj, thrown);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      // isDebugEnabled takes no arguments, so the input stream is released without being read
      // before the call is made.
      case 12:
         call.releaseInputStream();
         boolean debugEnabled = log.isDebugEnabled();

         try {
            // The result is written with writeBoolean as a primitive rather than as an object, so
            // the caller must read a primitive boolean back.
            call.getResultStream(true).writeBoolean(debugEnabled);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      // isEnabledFor gets a single String read from the stream; a null read is passed on as null.
      case 13:
         try {
            in = call.getInputStream();
            str = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         boolean enabledFor = log.isEnabledFor(str);

         try {
            call.getResultStream(true).writeBoolean(enabledFor);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 14:
         // Like case 12, this operation has no arguments, so the stream is released straight away.
         call.releaseInputStream();
         boolean infoEnabled = log.isInfoEnabled();

         try {
            call.getResultStream(true).writeBoolean(infoEnabled);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      // The single-Object warn is case 15 rather than 12, because the three level checks at 12 to
      // 14 sit between info and warn in operations.
      case 15:
         try {
            in = call.getInputStream();
            obj = in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.warn(obj);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 16:
         try {
            in = call.getInputStream();
            str = (String)in.readObject();
            obj = in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.warn(str, obj);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 17:
         try {
            in = call.getInputStream();
            str = (String)in.readObject();
            obj = in.readObject();
            thrown = (Throwable)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         log.warn(str, obj, thrown);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      // Negative opnums always resolve to 0 to 17 or throw earlier, so this is reached only by a
      // non-negative opnum above 17 that carries the correct interface hash.
      default:
         throw new UnmarshalException("invalid method number");
      }

   }

   /**
    * Returns a copy so that callers cannot replace entries in the shared static table; the
    * Operation objects inside are the same instances.
    */
   public Operation[] getOperations() {
      return operations.clone();
   }

   static {
      // The order here must stay in step with the switch indices in dispatch. Inserting or moving
      // an entry without renumbering the cases would mislabel every later operation.
      operations = new Operation[]{new Operation("void debug(java.lang.Object)"), new Operation("void debug(java.lang.String, java.lang.Object)"), new Operation("void debug(java.lang.String, java.lang.Object, java.lang.Throwable)"), new Operation("void error(java.lang.Object)"), new Operation("void error(java.lang.String, java.lang.Object)"), new Operation("void error(java.lang.String, java.lang.Object, java.lang.Throwable)"), new Operation("void fatal(java.lang.Object)"), new Operation("void fatal(java.lang.String, java.lang.Object)"), new Operation("void fatal(java.lang.String, java.lang.Object, java.lang.Throwable)"), new Operation("void info(java.lang.Object)"), new Operation("void info(java.lang.String, java.lang.Object)"), new Operation("void info(java.lang.String, java.lang.Object, java.lang.Throwable)"), new Operation("boolean isDebugEnabled()"), new Operation("boolean isEnabledFor(java.lang.String)"), new Operation("boolean isInfoEnabled()"), new Operation("void warn(java.lang.Object)"), new Operation("void warn(java.lang.String, java.lang.Object)"), new Operation("void warn(java.lang.String, java.lang.Object, java.lang.Throwable)")};
   }
}
