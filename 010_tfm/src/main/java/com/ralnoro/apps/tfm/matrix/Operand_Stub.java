/*
 * Forwards every call on OperandInterface to a remote object through the RemoteRef held by this
 * stub, choosing one of two RemoteRef protocols once, when the class is loaded. The static
 * initializer probes RemoteRef for an invoke method that takes a java.lang.reflect.Method and a
 * hash; if that probe and every interface method lookup succeed, useNewInvoke is set and each call
 * boxes its arguments into an Object array and passes the matching cached Method. Otherwise each
 * call opens a RemoteCall by its position in the operations table plus interfaceHash, writes its
 * arguments to the call's stream in parameter order, invokes, reads any result and releases the
 * call with done. The static Method and Class fields are shared by all instances and written only
 * during class initialization. Every method rethrows runtime and remote exceptions unchanged and
 * wraps any other checked failure in UnexpectedException.
 */
package com.ralnoro.apps.tfm.matrix;

import java.io.DataOutput;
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
 * Client-side proxy: callers hold it as an OperandInterface, and each method turns the Java call
 * into a remote invocation, so the work on ids and values happens on the remote side, not here.
 * Besides the inherited ref it keeps no per-instance state.
 */
public final class Operand_Stub extends RemoteStub implements OperandInterface, Remote {

	// Constructors
	public Operand_Stub() {}
	/**
	 * The given RemoteRef carries every call made through this stub; the no-argument constructor
	 * leaves the inherited ref unset, so it has to be supplied some other way, such as when a stub
	 * is read back from a serialized stream, before any method is called.
	 */
	public Operand_Stub(RemoteRef ref) { super(ref); }

	// Method implementations
	public void calculate(int acrossDim) throws RemoteException {
		
		// Proxy pattern in Java RMI
		try {
			// Both branches send the same call; the flag only picks the RemoteRef protocol. For
			// calculate(5) the Method path sends args {5} with calculateMethod and this method's
			// hash, while the stream path opens operation 0 and writes the int 5. The flag is
			// static, so every instance in the JVM takes the same branch.
			if (useNewInvoke) {
				Object[] args = new Object[1];
				// The Method-based invoke takes only objects, so the primitive is boxed here; the
				// Integer stands for the int parameter that calculateMethod declares.
				args[0] = new Integer(acrossDim);
				// The long is the per-method hash RemoteRef.invoke expects alongside the Method;
				// if the signature of calculate changes, this constant, the lookup in the static
				// block and the operations entry have to change together.
				this.ref.invoke(this, calculateMethod, args,
						7421438829744437509L);
			} else {
				// Index 0 selects operations[0], "void calculate(int)". Every stream-path method
				// passes the index of its own entry, so reordering the operations array without
				// renumbering these calls would send requests under the wrong signature.
				RemoteCall call = this.ref.newCall(this, operations,
						0, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					// Arguments go onto the call's stream in declaration order and are read back
					// in that same order; a primitive int is written raw, not as an object.
					out.writeInt(acrossDim);
				} catch (IOException e) {
					// A write failure happens before anything is sent, so it is reported as
					// MarshalException, a RemoteException, rather than as a bare IOException.
					throw new MarshalException("error marshalling arguments",
							e);
				}
				// Sends the marshalled call and blocks until the reply arrives; an exception
				// reported back by the remote side is thrown out of this invoke.
				this.ref.invoke(call);
				// With no result to read, done follows invoke directly to release the call.
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			// RuntimeException is caught ahead of the catch-all Exception clause so it keeps its
			// own type instead of being wrapped.
			throw e;
		} catch (RemoteException e) {
			// RemoteException, including the MarshalException raised above, is already allowed by
			// the throws clause and passes through as is.
			throw e;
		} catch (Exception e) {
			// RemoteRef.invoke is declared to throw Exception, so any other checked exception,
			// which calculate does not declare, is wrapped in UnexpectedException to stay within
			// throws RemoteException.
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public long changeDim(long memberId, String dimension, int direction)
			throws RemoteException {
		try {
			// Two changeDim overloads share a name, so this one is told apart by
			// changeDimIntMethod, its own hash and operation index 1; swapping them would dispatch
			// to the String-valued overload.
			if (useNewInvoke) {
				Object[] args = new Object[3];
				args[0] = new Long(memberId);
				args[1] = dimension;
				args[2] = new Integer(direction);
				// The Method path returns the result as an Object; the cast to Long and longValue
				// unbox it. A result of another type raises ClassCastException, which the
				// RuntimeException clause rethrows unchanged.
				return ((Long) this.ref.invoke(this, changeDimIntMethod,
						args, -6996941306778446398L)).longValue();
			}
			// Index 1 is "long changeDim(long, java.lang.String, int)".
			RemoteCall call = this.ref.newCall(this, operations, 1,
					interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				out.writeLong(memberId);
				// The String goes through writeObject so it travels as a serialized object, which
				// can also be null, while the long before it and the int after it use raw
				// primitive writes; the reading side must follow the same long, object, int order.
				out.writeObject(dimension);
				out.writeInt(direction);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			// For a call with a result, invoke returns once the reply is in, and the value is then
			// read from the same call's input stream.
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				// A primitive long result is read raw with readLong, with no object wrapping.
				return in.readLong();
			} catch (IOException e) {
				// A failure while reading the reply becomes UnmarshalException, separating a
				// broken response from a failure to send.
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				// done sits in finally so the call is released whether the read returns or throws.
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	public long changeDim(long memberId, String dimension, String value)
			throws RemoteException {
		try {
			// Same shape as the int overload, but the third argument is a String, so the Method is
			// changeDimStringMethod and the hash differs.
			if (useNewInvoke) {
				Object[] args = new Object[3];
				args[0] = new Long(memberId);
				args[1] = dimension;
				args[2] = value;
				return ((Long) this.ref.invoke(this,
						changeDimStringMethod, args, -5369408144395703667L)).longValue();
			}
			// Operation 2 is the String-valued overload; both String arguments go through
			// writeObject, so the stream carries long, object, object.
			RemoteCall call = this.ref.newCall(this, operations, 2,
					interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				out.writeLong(memberId);
				out.writeObject(dimension);
				out.writeObject(value);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				return in.readLong();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void drive(int offset) throws RemoteException {
		try {
			// drive follows the one-int, no-result pattern of calculate; only the Method, the hash
			// and operation index 3 differ.
			if (useNewInvoke) {
				Object[] args = new Object[1];
				args[0] = new Integer(offset);
				this.ref.invoke(this, driveMethod, args,
						-6743183034985222594L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						3, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeInt(offset);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public long[] getChangedIds(int offset) throws RemoteException {
		try {
			// The Method path hands back the already deserialized long[], so only a cast is
			// needed.
			if (useNewInvoke) {
				Object[] args = new Object[1];
				args[0] = new Integer(offset);
				return ((long[]) this.ref.invoke(this,
						getChangedIdsMethod, args, -7209682943035227529L));
			}
			// For example getChangedIds(3) opens operations[4], "long getChangedIds(int)[]", and
			// writes the int 3.
			RemoteCall call = this.ref.newCall(this, operations, 4,
					interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				out.writeInt(offset);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				// An array result is an object, so it comes back through readObject and is cast;
				// readObject can also throw ClassNotFoundException, handled below.
				return ((long[]) in.readObject());
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} catch (ClassNotFoundException e) {
				// A class that cannot be loaded here while reading the reply is reported like an
				// I/O failure, as UnmarshalException.
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public double[] getChangedValues(int offset) throws RemoteException {
		try {
			// Same shape as getChangedIds, with getChangedValuesMethod, operation index 5 and a
			// double[] result.
			if (useNewInvoke) {
				Object[] args = new Object[1];
				args[0] = new Integer(offset);
				return ((double[]) this.ref.invoke(this,
						getChangedValuesMethod, args, 2652134778213677173L));
			}
			RemoteCall call = this.ref.newCall(this, operations, 5,
					interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				out.writeInt(offset);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				return ((double[]) in.readObject());
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public Dimensions getDimensions() throws RemoteException {
		try {
			if (useNewInvoke) {
				// getDimensions takes no parameters, so null is passed as the argument array.
				return ((Dimensions) this.ref.invoke(this,
						getDimensionsMethod, null, -6099397571965268539L));
			}
			RemoteCall call = this.ref.newCall(this, operations, 6,
					interfaceHash);
			// Nothing to marshal, so the stream path goes straight from newCall to invoke without
			// opening the output stream.
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				// The Dimensions result arrives through readObject, so its class must be loadable
				// on this side; otherwise the ClassNotFoundException clause turns the failure into
				// UnmarshalException.
				return ((Dimensions) in.readObject());
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public long getId() throws RemoteException {
		try {
			if (useNewInvoke) {
				// No arguments, so null is passed; the Long result is unboxed. The stream path
				// uses operation 7 and reads a raw long.
				return ((Long) this.ref.invoke(this, getIdMethod, null,
						-6040770469254561000L)).longValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 7,
					interfaceHash);
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				return in.readLong();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public double getValue(long id) throws RemoteException {
		try {
			// Four getValue overloads differ only by parameters: (long) at index 8, (long, String)
			// at 9, (long[]) at 10 and (long[], String[]) at 11, each with its own Method field
			// and hash, so each branch must use the pair that belongs to its signature.
			if (useNewInvoke) {
				Object[] args = new Object[1];
				args[0] = new Long(id);
				return ((Double) this.ref.invoke(this, getValueIdMethod,
						args, -8853248087858712461L)).doubleValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 8,
					interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				out.writeLong(id);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				// The double result is read raw with readDouble, matching the primitive return
				// type.
				return in.readDouble();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public double getValue(long id, String tag)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				// Uses getValueIdNameMethod; the id is boxed while the tag String goes in as is.
				Object[] args = new Object[2];
				args[0] = new Long(id);
				args[1] = tag;
				return ((Double) this.ref.invoke(this, getValueIdNameMethod,
						args, -4958175688738486330L)).doubleValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 9,
					interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				out.writeLong(id);
				// The tag follows the raw long as an object, so the stream carries long then
				// object.
				out.writeObject(tag);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				return in.readDouble();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public double[] getValue(long[] ids) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] args = new Object[1];
				// An array is already an object, so it goes into args without boxing.
				args[0] = ids;
				return ((double[]) this.ref.invoke(this, getValueIdsMethod,
						args, 4240195322411532013L));
			}
			RemoteCall call = this.ref.newCall(this, operations, 10,
					interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				// The whole array is written as one object, so its length and elements travel
				// together; a null array is written as null.
				out.writeObject(ids);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				return ((double[]) in.readObject());
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public double[] getValue(long[] ids,
			String[] tags) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] args = new Object[2];
				args[0] = ids;
				args[1] = tags;
				// Ids and tags are sent as given; nothing on this side checks that the two arrays
				// have the same length.
				return ((double[]) this.ref.invoke(this,
						getValueIdsNamesMethod, args, 831371691931072863L));
			}
			RemoteCall call = this.ref.newCall(this, operations, 11,
					interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				// Order on the stream is ids then tags, both as objects.
				out.writeObject(ids);
				out.writeObject(tags);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				return ((double[]) in.readObject());
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public double[] getValues(long[] offsets) throws RemoteException {
		try {
			// getValues is a separate name from getValue, with its own Method, hash and operation
			// index 12; it takes a long[] and returns a double[].
			if (useNewInvoke) {
				Object[] args = new Object[1];
				args[0] = offsets;
				return ((double[]) this.ref.invoke(this, getValuesMethod,
						args, 8904913186128888769L));
			}
			RemoteCall call = this.ref.newCall(this, operations, 12,
					interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				out.writeObject(offsets);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				return ((double[]) in.readObject());
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public String idToString(long id) throws RemoteException {
		try {
			// idToString returns a String, cast from the Object the Method path returns.
			if (useNewInvoke) {
				Object[] args = new Object[1];
				args[0] = new Long(id);
				return ((String) this.ref.invoke(this, idToStringMethod,
						args, 1608288423589311806L));
			}
			// Operation 13; the long id is written raw and the String result comes back through
			// readObject.
			RemoteCall call = this.ref.newCall(this, operations, 13,
					interfaceHash);
			try {
				ObjectOutput out = call
						.getOutputStream();
				out.writeLong(id);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments",
						e);
			}
			this.ref.invoke(call);
			try {
				ObjectInput in = call
						.getInputStream();
				return ((String) in.readObject());
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return",
						e);
			} finally {
				this.ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void refresh(int depth) throws RemoteException {
		try {
			// refresh follows the one-int, no-result pattern with refreshMethod and operation
			// index 14.
			if (useNewInvoke) {
				Object[] args = new Object[1];
				args[0] = new Integer(depth);
				this.ref.invoke(this, refreshMethod, args,
						-8000054196042150517L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						14, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeInt(depth);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void setCalculations(int offset, long[] lefts,
			String[] rights) throws RemoteException {
		try {
			// setCalculations and setDrivers take the same parameter types (int, long[],
			// String[]), so only the Method, the hash and operation indices 15 and 16 keep them
			// apart.
			if (useNewInvoke) {
				Object[] args = new Object[3];
				args[0] = new Integer(offset);
				args[1] = lefts;
				args[2] = rights;
				this.ref.invoke(this, setCalculationsMethod, args,
						6202417799285388184L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						15, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					// The int is written raw and the two arrays follow as objects, in parameter
					// order.
					out.writeInt(offset);
					out.writeObject(lefts);
					out.writeObject(rights);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void setDrivers(int offset, long[] targets,
			String[] algorithms) throws RemoteException {
		try {
			// Same shape as setCalculations, dispatched through setDriversMethod and operation 16.
			if (useNewInvoke) {
				Object[] args = new Object[3];
				args[0] = new Integer(offset);
				args[1] = targets;
				args[2] = algorithms;
				this.ref.invoke(this, setDriversMethod, args,
						7762226556999897145L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						16, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeInt(offset);
					out.writeObject(targets);
					out.writeObject(algorithms);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void setId(long id) throws RemoteException {
		try {
			// setId boxes its long; the stream path uses operation 17 and writes it raw.
			if (useNewInvoke) {
				Object[] args = new Object[1];
				args[0] = new Long(id);
				this.ref.invoke(this, setIdMethod, args,
						5551971341729963106L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						17, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeLong(id);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void setIgnores(long[] offsets) throws RemoteException {
		try {
			// setIgnores passes one long[] as an object; operation 18 on the stream path.
			if (useNewInvoke) {
				Object[] args = new Object[1];
				args[0] = offsets;
				this.ref.invoke(this, setIgnoresMethod, args,
						5525797923367203280L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						18, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeObject(offsets);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void setSummaries(int offset, long[][] ids)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				// setSummaries sends a two-dimensional array next to the boxed int.
				Object[] args = new Object[2];
				args[0] = new Integer(offset);
				args[1] = ids;
				this.ref.invoke(this, setSummariesMethod, args,
						580663524458907785L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						19, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeInt(offset);
					// A long[][] is written as a single object, so each inner array, whatever its
					// length, goes with it.
					out.writeObject(ids);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void setTrackedId(long offset) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] args = new Object[1];
				// setTrackedId takes one long, boxed here; operation 20 on the stream path.
				args[0] = new Long(offset);
				this.ref.invoke(this, setTrackedIdMethod, args,
						-5099382243330135961L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						20, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeLong(offset);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void setTrackedIds(long[] offsets) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] args = new Object[1];
				// setTrackedIds passes its long[] as one object; operation 21.
				args[0] = offsets;
				this.ref.invoke(this, setTrackedIdsMethod, args,
						8656976486846868544L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						21, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeObject(offsets);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void setValue(long offset, double value)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] args = new Object[2];
				// Both primitives are boxed, Long for the id and Double for the value.
				args[0] = new Long(offset);
				args[1] = new Double(value);
				this.ref.invoke(this, setValueIdValueMethod, args,
						1572473436099888736L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						22, interfaceHash);
				try {
					// The stream is held as DataOutput, which ObjectOutput extends; only writeLong
					// and writeDouble are needed, and they write the same raw bytes either way.
					DataOutput out = call
							.getOutputStream();
					out.writeLong(offset);
					out.writeDouble(value);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void setValue(long[] ids, double[] values)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				// This setValue overload and setValues share parameter types (long[], double[]),
				// so only their Methods, hashes and indices 23 and 24 tell them apart.
				Object[] args = new Object[2];
				args[0] = ids;
				args[1] = values;
				this.ref.invoke(this, setValueIdsValuesMethod, args,
						-8414430682685040342L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						23, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					// The two arrays are written as objects, ids first, with no length check
					// against each other on this side.
					out.writeObject(ids);
					out.writeObject(values);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void setValues(long[] offsets, double[] values)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				// Dispatched through setValuesMethod; on the stream path it is operation 24.
				Object[] args = new Object[2];
				args[0] = offsets;
				args[1] = values;
				this.ref.invoke(this, setValuesMethod, args,
						-9054252202608827038L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						24, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeObject(offsets);
					out.writeObject(values);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void summarize(int depth) throws RemoteException {
		try {
			// summarize follows the one-int, no-result pattern with summarizeMethod and operation
			// index 25.
			if (useNewInvoke) {
				Object[] args = new Object[1];
				args[0] = new Integer(depth);
				this.ref.invoke(this, summarizeMethod, args,
						-6098712469217758533L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						25, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeInt(depth);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void validateIds(int offset, long[] ids)
			throws RemoteException {
		try {
			// The two validateIds overloads are split by parameters: (int, long[]) here at
			// operation 26 and (long[]) below at 27.
			if (useNewInvoke) {
				Object[] args = new Object[2];
				args[0] = new Integer(offset);
				args[1] = ids;
				this.ref.invoke(this, validateIdsIntMethod, args,
						5006650988913193929L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						26, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeInt(offset);
					out.writeObject(ids);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}
	public void validateIds(long[] ids) throws RemoteException {
		try {
			// The last entry of the operations table, index 27, is this single-array validateIds.
			if (useNewInvoke) {
				Object[] args = new Object[1];
				args[0] = ids;
				this.ref.invoke(this, validateIdsMethod, args,
						-762041212439609693L);
			} else {
				RemoteCall call = this.ref.newCall(this, operations,
						27, interfaceHash);
				try {
					ObjectOutput out = call
							.getOutputStream();
					out.writeObject(ids);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments",
							e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	// Static variables
	  private static final Operation[] operations = { new Operation("void calculate(int)"), new Operation("long changeDim(long, java.lang.String, int)"), new Operation("long changeDim(long, java.lang.String, java.lang.String)"), new Operation("void drive(int)"), new Operation("long getChangedIds(int)[]"), new Operation("double getChangedValues(int)[]"), new Operation("com.ralnoro.apps.tfm.matrix.Dimensions getDimensions()"), new Operation("long getId()"), new Operation("double getValue(long)"), new Operation("double getValue(long, java.lang.String)"), new Operation("double getValue(long[])[]"), new Operation("double getValue(long[], java.lang.String[])[]"), new Operation("double getValues(long[])[]"), new Operation("java.lang.String idToString(long)"), new Operation("void refresh(int)"), new Operation("void setCalculations(int, long[], java.lang.String[])"), new Operation("void setDrivers(int, long[], java.lang.String[])"), new Operation("void setId(long)"), new Operation("void setIgnores(long[])"), new Operation("void setSummaries(int, long[][])"), new Operation("void setTrackedId(long)"), new Operation("void setTrackedIds(long[])"), new Operation("void setValue(long, double)"), new Operation("void setValue(long[], double[])"), new Operation("void setValues(long[], double[])"), new Operation("void summarize(int)"), new Operation("void validateIds(int, long[])"), new Operation("void validateIds(long[])") };

	  /**
	   * Passed with an operation index to newCall on the stream path and identifies the interface
	   * whose operations table that index refers into; the Method path sends a per-method hash
	   * instead and does not use it.
	   */
	  private static final long interfaceHash = 7627420705557481329L;
	  /**
	   * Declared explicitly so serialized stub instances are checked against this fixed value
	   * rather than one computed from the class shape.
	   */
	  private static final long serialVersionUID = 2L;
	  /**
	   * Set only by the static block: true when RemoteRef has the Method-based invoke and every
	   * interface lookup succeeded, since any NoSuchMethodException resets it to false.
	   */
	  private static boolean useNewInvoke;
	  /**
	   * The Method fields are read only on the useNewInvoke path; when it is false some or all of
	   * them may still be null.
	   */
	  private static Method calculateMethod;
	  private static Method changeDimIntMethod;
	  private static Method changeDimStringMethod;
	  private static Method driveMethod;
	  private static Method getChangedIdsMethod;
	  private static Method getChangedValuesMethod;
	  private static Method getDimensionsMethod;
	  private static Method getIdMethod;
	  private static Method getValueIdMethod;
	  private static Method getValueIdNameMethod;
	  private static Method getValueIdsMethod;
	  private static Method getValueIdsNamesMethod;
	  private static Method getValuesMethod;
	  private static Method idToStringMethod;
	  private static Method refreshMethod;
	  private static Method setCalculationsMethod;
	  private static Method setDriversMethod;
	  private static Method setIdMethod;
	  private static Method setIgnoresMethod;
	  private static Method setSummariesMethod;
	  private static Method setTrackedIdMethod;
	  private static Method setTrackedIdsMethod;
	  private static Method setValueIdValueMethod;
	  private static Method setValueIdsValuesMethod;
	  private static Method setValuesMethod;
	  private static Method summarizeMethod;
	  private static Method validateIdsIntMethod;
	  private static Method validateIdsMethod;
	  /**
	   * Package-private caches for Class objects used by the static block; each is filled on first
	   * need, so repeated parameter types are resolved once.
	   */
	  static Class remoteRefClass;
	  static Class remoteClass;
	  static Class methodClass;
	  static Class objectArrayClass;
	  static Class operandInterfaceClass;
	  static Class stringClass;
	  static Class longArrayClass;
	  static Class stringArrayClass;
	  static Class longArrayArrayClass;
	  static Class doubleArrayClass;

	/**
	 * Static Initializers
	 */
	static {
		// Only NoSuchMethodException is caught; a class that cannot be found surfaces as
		// NoClassDefFoundError from loadClass and makes initialization of this class fail.
		try {
			Class operandInterface;
			Class paramType;
			Class nextParamType;

			// Each lookup first reads the cache field and calls loadClass only when it is still
			// null, storing the result for later lookups.
			Class remoteRef = (remoteRefClass != null) ? remoteRefClass
					: (remoteRefClass = loadClass("java.rmi.server.RemoteRef"));

			Class remote = (remoteClass != null) ? remoteClass
					: (remoteClass = loadClass("java.rmi.Remote"));

			Class method = (methodClass != null) ? methodClass
					: (methodClass = loadClass("java.lang.reflect.Method"));

			// Class.forName accepts binary array names, and this one names Object[], the third
			// parameter type of the probed invoke.
			Class objectArray = (objectArrayClass != null) ? objectArrayClass
					: (objectArrayClass = loadClass("[Ljava.lang.Object;"));

			// Use the Method-based invoke only when RemoteRef provides it
			remoteRef.getMethod("invoke", new Class[] { remote,
					method, objectArray, Long.TYPE });

			// The probe's return value is discarded, since only whether it throws matters. The
			// flag is set before the interface lookups, so a failure in any of them still drops it
			// back to false in the catch.
			useNewInvoke = true;

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			// getMethod matches exact parameter types; Integer.TYPE is int.class, so this finds
			// calculate(int) and not an overload taking Integer.
			calculateMethod = operandInterface.getMethod("calculate",
					new Class[] { Integer.TYPE });

			// operandInterfaceClass was filled by the first load, so this and each later
			// reassignment just read the cached field again.
			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (stringClass != null) ? stringClass
					: (stringClass = loadClass("java.lang.String"));

			// Resolves the changeDim overload with (long, String, int); the one below differs only
			// in its third type.
			changeDimIntMethod = operandInterface.getMethod("changeDim",
					new Class[] { Long.TYPE, paramType, Integer.TYPE });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (stringClass != null) ? stringClass
					: (stringClass = loadClass("java.lang.String"));

			nextParamType = (stringClass != null) ? stringClass
					: (stringClass = loadClass("java.lang.String"));

			changeDimStringMethod = operandInterface.getMethod("changeDim",
					new Class[] { Long.TYPE, paramType, nextParamType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			driveMethod = operandInterface.getMethod("drive",
					new Class[] { Integer.TYPE });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			getChangedIdsMethod = operandInterface.getMethod("getChangedIds",
					new Class[] { Integer.TYPE });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			getChangedValuesMethod = operandInterface.getMethod(
					"getChangedValues", new Class[] { Integer.TYPE });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			// An empty Class array selects the no-argument getDimensions.
			getDimensionsMethod = operandInterface.getMethod("getDimensions",
					new Class[0]);

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			getIdMethod = operandInterface.getMethod("getId", new Class[0]);

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			getValueIdMethod = operandInterface.getMethod("getValue",
					new Class[] { Long.TYPE });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (stringClass != null) ? stringClass
					: (stringClass = loadClass("java.lang.String"));

			getValueIdNameMethod = operandInterface.getMethod("getValue",
					new Class[] { Long.TYPE, paramType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			// "[J" is the binary name of long[].
			paramType = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			getValueIdsMethod = operandInterface.getMethod("getValue",
					new Class[] { paramType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			// "[Ljava.lang.String;" is the binary name of String[].
			nextParamType = (stringArrayClass != null) ? stringArrayClass
					: (stringArrayClass = loadClass("[Ljava.lang.String;"));

			getValueIdsNamesMethod = operandInterface.getMethod("getValue",
					new Class[] { paramType, nextParamType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			getValuesMethod = operandInterface.getMethod("getValues",
					new Class[] { paramType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			idToStringMethod = operandInterface.getMethod("idToString",
					new Class[] { Long.TYPE });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			refreshMethod = operandInterface.getMethod("refresh",
					new Class[] { Integer.TYPE });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			nextParamType = (stringArrayClass != null) ? stringArrayClass
					: (stringArrayClass = loadClass("[Ljava.lang.String;"));

			// setCalculations and setDrivers share parameter types, so getMethod's name argument
			// alone picks which Method each field gets.
			setCalculationsMethod = operandInterface.getMethod("setCalculations",
					new Class[] { Integer.TYPE, paramType, nextParamType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			nextParamType = (stringArrayClass != null) ? stringArrayClass
					: (stringArrayClass = loadClass("[Ljava.lang.String;"));

			setDriversMethod = operandInterface.getMethod("setDrivers",
					new Class[] { Integer.TYPE, paramType, nextParamType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			setIdMethod = operandInterface.getMethod("setId",
					new Class[] { Long.TYPE });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			setIgnoresMethod = operandInterface.getMethod("setIgnores",
					new Class[] { paramType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			// "[[J" is the binary name of long[][], the parameter of setSummaries.
			paramType = (longArrayArrayClass != null) ? longArrayArrayClass
					: (longArrayArrayClass = loadClass("[[J"));

			setSummariesMethod = operandInterface.getMethod("setSummaries",
					new Class[] { Integer.TYPE, paramType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			setTrackedIdMethod = operandInterface.getMethod("setTrackedId",
					new Class[] { Long.TYPE });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			setTrackedIdsMethod = operandInterface.getMethod("setTrackedIds",
					new Class[] { paramType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			// Double.TYPE is double.class, matching setValue(long, double).
			setValueIdValueMethod = operandInterface.getMethod("setValue",
					new Class[] { Long.TYPE, Double.TYPE });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			// "[D" is the binary name of double[].
			nextParamType = (doubleArrayClass != null) ? doubleArrayClass
					: (doubleArrayClass = loadClass("[D"));

			setValueIdsValuesMethod = operandInterface.getMethod("setValue",
					new Class[] { paramType, nextParamType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			nextParamType = (doubleArrayClass != null) ? doubleArrayClass
					: (doubleArrayClass = loadClass("[D"));

			setValuesMethod = operandInterface.getMethod("setValues",
					new Class[] { paramType, nextParamType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			summarizeMethod = operandInterface.getMethod("summarize",
					new Class[] { Integer.TYPE });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			validateIdsIntMethod = operandInterface.getMethod("validateIds",
					new Class[] { Integer.TYPE, paramType });

			operandInterface = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			paramType = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			// The last lookup; reaching the end of the try leaves useNewInvoke true with every
			// Method field set.
			validateIdsMethod = operandInterface.getMethod("validateIds",
					new Class[] { paramType });
		} catch (NoSuchMethodException e) {
			// Any NoSuchMethodException, from the probe or from one interface lookup, switches
			// every method of the class to the stream path.
			useNewInvoke = false;
		}
	}
	/**
	 * Resolves a name through Class.forName, using the class loader of this class, and turns the
	 * checked ClassNotFoundException into NoClassDefFoundError so it can sit inside the static
	 * block's expressions.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Only the message of the ClassNotFoundException is carried over.
			throw new NoClassDefFoundError(e
					.getMessage());
		}
	}
}
