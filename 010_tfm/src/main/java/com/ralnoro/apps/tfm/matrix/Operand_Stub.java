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
 * Client-side proxy for OperandInterface. Every method sends its call through the inherited ref,
 * using one of two wire protocols chosen once in the static initializer. When useNewInvoke is
 * true, it uses the Method-and-hash form. Otherwise it uses the older form, which names the call
 * by its index in operations plus interfaceHash. Both forms must match the server's view of the
 * interface. A signature changed here but not there compiles, then fails when the server
 * dispatches the call.
 */
public final class Operand_Stub extends RemoteStub implements OperandInterface, Remote {

	// Constructors
	public Operand_Stub() {}
	/**
	 * The given ref carries every remote call made by this stub. The no-arg constructor above does
	 * not set one.
	 */
	public Operand_Stub(RemoteRef ref) { super(ref); }

	// Method implementations
	public void calculate(int acrossDim) throws RemoteException {
		
		// Proxy pattern in Java RMI
		try {
			// Method path. Arguments are boxed into an Object[] in declared parameter order. The
			// long constant is the method hash for calculate(int), and the server uses it to pick
			// the method. The Method object and its hash must change together.
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = new Integer(acrossDim);
				this.ref.invoke(this, calculateMethod, arrayOfObject,
						7421438829744437509L);
			} else {
				// Opnum 0 is the index of "void calculate(int)" in operations. Every opnum in this
				// class equals the position of its signature in that array. Reordering, inserting
				// or removing an entry shifts every later method onto the wrong server operation.
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						0, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					// Legacy path. Arguments are written in parameter order, each with the same
					// primitive or object writer the server reads it with. An int goes through
					// writeInt, never writeObject, or the server reads the wrong bytes.
					localObjectOutput.writeInt(acrossDim);
				} catch (IOException localIOException2) {
					// A failure while writing arguments becomes MarshalException. It is a
					// RemoteException, so it fits the declared throws clause.
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				// invoke sends the call and waits for the server. With no return value, nothing is
				// read before done releases the call.
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			// Runtime exceptions from the call or from the server pass through unchanged.
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			// RemoteException and its subclasses, including the marshal errors above, pass through
			// unwrapped.
			throw localRemoteException;
		} catch (Exception localException) {
			// invoke is declared to throw Exception. Any other checked exception is wrapped here
			// so the method keeps to throws RemoteException.
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * This overload and the one taking a String third argument are separate remote operations.
	 * They have their own Method fields, hashes and opnums (1 and 2), and the caller's static
	 * types decide which one runs.
	 */
	public long changeDim(long memberId, String dimension, int direction)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[3];
				arrayOfObject[0] = new Long(memberId);
				arrayOfObject[1] = dimension;
				arrayOfObject[2] = new Integer(direction);
				// The Method path returns the primitive long boxed, so it is unboxed here.
				Object localObject = this.ref.invoke(this, changeDimIntMethod,
						arrayOfObject, -6996941306778446398L);
				return ((Long) localObject).longValue();
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 1,
					interfaceHash);
			try {
				ObjectOutput localObjectOutput = localRemoteCall
						.getOutputStream();
				localObjectOutput.writeLong(memberId);
				// dimension is an object, so it goes through writeObject even though it sits
				// between two primitives.
				localObjectOutput.writeObject(dimension);
				localObjectOutput.writeInt(direction);
			} catch (IOException localIOException2) {
				throw new MarshalException("error marshalling arguments",
						localIOException2);
			}
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				// The long result is read as a raw primitive, matching a primitive return on the
				// server side.
				return localObjectInput.readLong();
			} catch (IOException localIOException3) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException3);
			} finally {
				// done sits in finally so the call is released whether the read succeeds or fails.
				// It must come after the read, because the result is taken from this call's input
				// stream.
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}

	/**
	 * Opnum 2 overload of changeDim. Its third argument is written with writeObject, while the
	 * opnum 1 version uses writeInt.
	 */
	public long changeDim(long paramLong, String paramString1, String paramString2)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[3];
				arrayOfObject[0] = new Long(paramLong);
				arrayOfObject[1] = paramString1;
				arrayOfObject[2] = paramString2;
				Object localObject = this.ref.invoke(this,
						changeDimStringMethod, arrayOfObject, -5369408144395703667L);
				return ((Long) localObject).longValue();
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 2,
					interfaceHash);
			try {
				ObjectOutput localObjectOutput = localRemoteCall
						.getOutputStream();
				localObjectOutput.writeLong(paramLong);
				localObjectOutput.writeObject(paramString1);
				localObjectOutput.writeObject(paramString2);
			} catch (IOException localIOException2) {
				throw new MarshalException("error marshalling arguments",
						localIOException2);
			}
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				return localObjectInput.readLong();
			} catch (IOException localIOException3) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException3);
			} finally {
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 3. Same one-int, no-result shape as calculate.
	 */
	public void drive(int paramInt) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = new Integer(paramInt);
				this.ref.invoke(this, driveMethod, arrayOfObject,
						-6743183034985222594L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						3, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeInt(paramInt);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 4. A long[] travels as an object, so the legacy path reads it with readObject and must
	 * also handle ClassNotFoundException.
	 */
	public long[] getChangedIds(int paramInt) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = new Integer(paramInt);
				Object localObject = this.ref.invoke(this,
						getChangedIdsMethod, arrayOfObject, -7209682943035227529L);
				return ((long[]) localObject);
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 4,
					interfaceHash);
			try {
				ObjectOutput localObjectOutput = localRemoteCall
						.getOutputStream();
				localObjectOutput.writeInt(paramInt);
			} catch (IOException localIOException2) {
				throw new MarshalException("error marshalling arguments",
						localIOException2);
			}
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				// The cast assumes the server returns long[] for this operation. Any other type
				// surfaces as ClassCastException, a RuntimeException that is rethrown as is.
				return ((long[]) localObjectInput.readObject());
			} catch (IOException localIOException3) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException3);
			} catch (ClassNotFoundException localClassNotFoundException) {
				// A class that cannot be resolved while reading the result is reported as
				// UnmarshalException, the same as an I/O failure.
				throw new UnmarshalException("error unmarshalling return",
						localClassNotFoundException);
			} finally {
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 5. Returns a double[] read as one object.
	 */
	public double[] getChangedValues(int paramInt) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = new Integer(paramInt);
				Object localObject = this.ref.invoke(this,
						getChangedValuesMethod, arrayOfObject, 2652134778213677173L);
				return ((double[]) localObject);
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 5,
					interfaceHash);
			try {
				ObjectOutput localObjectOutput = localRemoteCall
						.getOutputStream();
				localObjectOutput.writeInt(paramInt);
			} catch (IOException localIOException2) {
				throw new MarshalException("error marshalling arguments",
						localIOException2);
			}
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				return ((double[]) localObjectInput.readObject());
			} catch (IOException localIOException3) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException3);
			} catch (ClassNotFoundException localClassNotFoundException) {
				throw new UnmarshalException("error unmarshalling return",
						localClassNotFoundException);
			} finally {
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 6. Takes no arguments. Dimensions must be loadable on the client, or reading the
	 * result fails with UnmarshalException.
	 */
	public Dimensions getDimensions() throws RemoteException {
		try {
			if (useNewInvoke) {
				// With no parameters, the Method path passes null instead of an empty argument
				// array.
				Object localObject = this.ref.invoke(this,
						getDimensionsMethod, null, -6099397571965268539L);
				return ((Dimensions) localObject);
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 6,
					interfaceHash);
			// With nothing to marshal, the call goes straight to invoke.
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				return ((Dimensions) localObjectInput.readObject());
			} catch (IOException localIOException2) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException2);
			} catch (ClassNotFoundException localClassNotFoundException) {
				throw new UnmarshalException("error unmarshalling return",
						localClassNotFoundException);
			} finally {
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 7. No arguments, and a primitive long result.
	 */
	public long getId() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object localObject = this.ref.invoke(this, getIdMethod, null,
						-6040770469254561000L);
				return ((Long) localObject).longValue();
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 7,
					interfaceHash);
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				return localObjectInput.readLong();
			} catch (IOException localIOException2) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException2);
			} finally {
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * getValue has four overloads, each a separate remote operation: (long) is 8, (long, String)
	 * is 9, (long[]) is 10 and (long[], String[]) is 11. Each has its own Method field and hash.
	 */
	public double getValue(long paramLong) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = new Long(paramLong);
				Object localObject = this.ref.invoke(this, getValueIdMethod,
						arrayOfObject, -8853248087858712461L);
				return ((Double) localObject).doubleValue();
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 8,
					interfaceHash);
			try {
				ObjectOutput localObjectOutput = localRemoteCall
						.getOutputStream();
				localObjectOutput.writeLong(paramLong);
			} catch (IOException localIOException2) {
				throw new MarshalException("error marshalling arguments",
						localIOException2);
			}
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				// A primitive double result is read with readDouble, not readObject.
				return localObjectInput.readDouble();
			} catch (IOException localIOException3) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException3);
			} finally {
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 9. The id is written as a primitive and the name as an object, in that order.
	 */
	public double getValue(long paramLong, String paramString)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[2];
				arrayOfObject[0] = new Long(paramLong);
				arrayOfObject[1] = paramString;
				Object localObject = this.ref.invoke(this, getValueIdNameMethod,
						arrayOfObject, -4958175688738486330L);
				return ((Double) localObject).doubleValue();
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 9,
					interfaceHash);
			try {
				ObjectOutput localObjectOutput = localRemoteCall
						.getOutputStream();
				localObjectOutput.writeLong(paramLong);
				localObjectOutput.writeObject(paramString);
			} catch (IOException localIOException2) {
				throw new MarshalException("error marshalling arguments",
						localIOException2);
			}
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				return localObjectInput.readDouble();
			} catch (IOException localIOException3) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException3);
			} finally {
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 10. Not the same server operation as getValues(long[]) at opnum 12, despite identical
	 * parameter types.
	 */
	public double[] getValue(long[] paramArrayOfLong) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				// The whole array is one element of the argument array, not spread across it.
				arrayOfObject[0] = paramArrayOfLong;
				Object localObject = this.ref.invoke(this, getValueIdsMethod,
						arrayOfObject, 4240195322411532013L);
				return ((double[]) localObject);
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 10,
					interfaceHash);
			try {
				ObjectOutput localObjectOutput = localRemoteCall
						.getOutputStream();
				localObjectOutput.writeObject(paramArrayOfLong);
			} catch (IOException localIOException2) {
				throw new MarshalException("error marshalling arguments",
						localIOException2);
			}
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				return ((double[]) localObjectInput.readObject());
			} catch (IOException localIOException3) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException3);
			} catch (ClassNotFoundException localClassNotFoundException) {
				throw new UnmarshalException("error unmarshalling return",
						localClassNotFoundException);
			} finally {
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 11. The two arrays are written as two separate objects, ids first.
	 */
	public double[] getValue(long[] paramArrayOfLong,
			String[] paramArrayOfString) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[2];
				arrayOfObject[0] = paramArrayOfLong;
				arrayOfObject[1] = paramArrayOfString;
				Object localObject = this.ref.invoke(this,
						getValueIdsNamesMethod, arrayOfObject, 831371691931072863L);
				return ((double[]) localObject);
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 11,
					interfaceHash);
			try {
				ObjectOutput localObjectOutput = localRemoteCall
						.getOutputStream();
				localObjectOutput.writeObject(paramArrayOfLong);
				localObjectOutput.writeObject(paramArrayOfString);
			} catch (IOException localIOException2) {
				throw new MarshalException("error marshalling arguments",
						localIOException2);
			}
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				return ((double[]) localObjectInput.readObject());
			} catch (IOException localIOException3) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException3);
			} catch (ClassNotFoundException localClassNotFoundException) {
				throw new UnmarshalException("error unmarshalling return",
						localClassNotFoundException);
			} finally {
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 12. It has its own Method field and hash, distinct from getValue(long[]).
	 */
	public double[] getValues(long[] paramArrayOfLong) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = paramArrayOfLong;
				Object localObject = this.ref.invoke(this, getValuesMethod,
						arrayOfObject, 8904913186128888769L);
				return ((double[]) localObject);
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 12,
					interfaceHash);
			try {
				ObjectOutput localObjectOutput = localRemoteCall
						.getOutputStream();
				localObjectOutput.writeObject(paramArrayOfLong);
			} catch (IOException localIOException2) {
				throw new MarshalException("error marshalling arguments",
						localIOException2);
			}
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				return ((double[]) localObjectInput.readObject());
			} catch (IOException localIOException3) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException3);
			} catch (ClassNotFoundException localClassNotFoundException) {
				throw new UnmarshalException("error unmarshalling return",
						localClassNotFoundException);
			} finally {
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 13. The String result is read as an object and cast.
	 */
	public String idToString(long paramLong) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = new Long(paramLong);
				Object localObject = this.ref.invoke(this, idToStringMethod,
						arrayOfObject, 1608288423589311806L);
				return ((String) localObject);
			}
			RemoteCall localRemoteCall = this.ref.newCall(this, operations, 13,
					interfaceHash);
			try {
				ObjectOutput localObjectOutput = localRemoteCall
						.getOutputStream();
				localObjectOutput.writeLong(paramLong);
			} catch (IOException localIOException2) {
				throw new MarshalException("error marshalling arguments",
						localIOException2);
			}
			this.ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall
						.getInputStream();
				return ((String) localObjectInput.readObject());
			} catch (IOException localIOException3) {
				throw new UnmarshalException("error unmarshalling return",
						localIOException3);
			} catch (ClassNotFoundException localClassNotFoundException) {
				throw new UnmarshalException("error unmarshalling return",
						localClassNotFoundException);
			} finally {
				this.ref.done(localRemoteCall);
			}
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 14. One int argument, no result.
	 */
	public void refresh(int paramInt) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = new Integer(paramInt);
				this.ref.invoke(this, refreshMethod, arrayOfObject,
						-8000054196042150517L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						14, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeInt(paramInt);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 15. The int, the long[] and the String[] are written in that order. The server reads
	 * them back in the same order.
	 */
	public void setCalculations(int paramInt, long[] paramArrayOfLong,
			String[] paramArrayOfString) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[3];
				arrayOfObject[0] = new Integer(paramInt);
				arrayOfObject[1] = paramArrayOfLong;
				arrayOfObject[2] = paramArrayOfString;
				this.ref.invoke(this, setCalculationsMethod, arrayOfObject,
						6202417799285388184L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						15, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeInt(paramInt);
					localObjectOutput.writeObject(paramArrayOfLong);
					localObjectOutput.writeObject(paramArrayOfString);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 16. Same argument shape and order as setCalculations, but a different remote
	 * operation.
	 */
	public void setDrivers(int paramInt, long[] paramArrayOfLong,
			String[] paramArrayOfString) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[3];
				arrayOfObject[0] = new Integer(paramInt);
				arrayOfObject[1] = paramArrayOfLong;
				arrayOfObject[2] = paramArrayOfString;
				this.ref.invoke(this, setDriversMethod, arrayOfObject,
						7762226556999897145L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						16, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeInt(paramInt);
					localObjectOutput.writeObject(paramArrayOfLong);
					localObjectOutput.writeObject(paramArrayOfString);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 17. One primitive long argument.
	 */
	public void setId(long paramLong) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = new Long(paramLong);
				this.ref.invoke(this, setIdMethod, arrayOfObject,
						5551971341729963106L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						17, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeLong(paramLong);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 18. The array is written as one object.
	 */
	public void setIgnores(long[] paramArrayOfLong) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = paramArrayOfLong;
				this.ref.invoke(this, setIgnoresMethod, arrayOfObject,
						5525797923367203280L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						18, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeObject(paramArrayOfLong);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 19. The long[][] is written as one object, inner arrays included.
	 */
	public void setSummaries(int paramInt, long[][] paramArrayOfLong)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[2];
				arrayOfObject[0] = new Integer(paramInt);
				arrayOfObject[1] = paramArrayOfLong;
				this.ref.invoke(this, setSummariesMethod, arrayOfObject,
						580663524458907785L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						19, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeInt(paramInt);
					localObjectOutput.writeObject(paramArrayOfLong);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 20. This single-id form is a separate operation from setTrackedIds at opnum 21.
	 */
	public void setTrackedId(long paramLong) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = new Long(paramLong);
				this.ref.invoke(this, setTrackedIdMethod, arrayOfObject,
						-5099382243330135961L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						20, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeLong(paramLong);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 21. The array is written as one object.
	 */
	public void setTrackedIds(long[] paramArrayOfLong) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = paramArrayOfLong;
				this.ref.invoke(this, setTrackedIdsMethod, arrayOfObject,
						8656976486846868544L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						21, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeObject(paramArrayOfLong);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 22. Two primitives: the long is written first, then the double.
	 */
	public void setValue(long paramLong, double paramDouble)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[2];
				arrayOfObject[0] = new Long(paramLong);
				arrayOfObject[1] = new Double(paramDouble);
				this.ref.invoke(this, setValueIdValueMethod, arrayOfObject,
						1572473436099888736L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						22, interfaceHash);
				try {
					// The stream is typed as DataOutput here. writeLong and writeDouble are
					// DataOutput methods that ObjectOutput inherits, so the bytes match the other
					// methods.
					DataOutput localDataOutput = localRemoteCall
							.getOutputStream();
					localDataOutput.writeLong(paramLong);
					localDataOutput.writeDouble(paramDouble);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 23. Not the same server operation as setValues at opnum 24, despite identical
	 * parameter types.
	 */
	public void setValue(long[] paramArrayOfLong, double[] paramArrayOfDouble)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[2];
				arrayOfObject[0] = paramArrayOfLong;
				arrayOfObject[1] = paramArrayOfDouble;
				this.ref.invoke(this, setValueIdsValuesMethod, arrayOfObject,
						-8414430682685040342L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						23, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeObject(paramArrayOfLong);
					localObjectOutput.writeObject(paramArrayOfDouble);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 24. It has its own Method field and hash, distinct from setValue(long[], double[]).
	 */
	public void setValues(long[] paramArrayOfLong, double[] paramArrayOfDouble)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[2];
				arrayOfObject[0] = paramArrayOfLong;
				arrayOfObject[1] = paramArrayOfDouble;
				this.ref.invoke(this, setValuesMethod, arrayOfObject,
						-9054252202608827038L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						24, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeObject(paramArrayOfLong);
					localObjectOutput.writeObject(paramArrayOfDouble);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 25. One int argument, no result.
	 */
	public void summarize(int paramInt) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = new Integer(paramInt);
				this.ref.invoke(this, summarizeMethod, arrayOfObject,
						-6098712469217758533L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						25, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeInt(paramInt);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 26. This overload and validateIds(long[]) at opnum 27 are separate remote operations.
	 */
	public void validateIds(int paramInt, long[] paramArrayOfLong)
			throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[2];
				arrayOfObject[0] = new Integer(paramInt);
				arrayOfObject[1] = paramArrayOfLong;
				this.ref.invoke(this, validateIdsIntMethod, arrayOfObject,
						5006650988913193929L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						26, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeInt(paramInt);
					localObjectOutput.writeObject(paramArrayOfLong);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}
	/**
	 * Opnum 27. The array is written as one object.
	 */
	public void validateIds(long[] paramArrayOfLong) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = paramArrayOfLong;
				this.ref.invoke(this, validateIdsMethod, arrayOfObject,
						-762041212439609693L);
			} else {
				RemoteCall localRemoteCall = this.ref.newCall(this, operations,
						27, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall
							.getOutputStream();
					localObjectOutput.writeObject(paramArrayOfLong);
				} catch (IOException localIOException2) {
					throw new MarshalException("error marshalling arguments",
							localIOException2);
				}
				this.ref.invoke(localRemoteCall);
				this.ref.done(localRemoteCall);
			}
			return;
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception localException) {
			throw new UnexpectedException("undeclared checked exception",
					localException);
		}
	}

	// Static variables
	  private static final Operation[] operations = { new Operation("void calculate(int)"), new Operation("long changeDim(long, java.lang.String, int)"), new Operation("long changeDim(long, java.lang.String, java.lang.String)"), new Operation("void drive(int)"), new Operation("long getChangedIds(int)[]"), new Operation("double getChangedValues(int)[]"), new Operation("com.ralnoro.apps.tfm.matrix.Dimensions getDimensions()"), new Operation("long getId()"), new Operation("double getValue(long)"), new Operation("double getValue(long, java.lang.String)"), new Operation("double getValue(long[])[]"), new Operation("double getValue(long[], java.lang.String[])[]"), new Operation("double getValues(long[])[]"), new Operation("java.lang.String idToString(long)"), new Operation("void refresh(int)"), new Operation("void setCalculations(int, long[], java.lang.String[])"), new Operation("void setDrivers(int, long[], java.lang.String[])"), new Operation("void setId(long)"), new Operation("void setIgnores(long[])"), new Operation("void setSummaries(int, long[][])"), new Operation("void setTrackedId(long)"), new Operation("void setTrackedIds(long[])"), new Operation("void setValue(long, double)"), new Operation("void setValue(long[], double[])"), new Operation("void setValues(long[], double[])"), new Operation("void summarize(int)"), new Operation("void validateIds(int, long[])"), new Operation("void validateIds(long[])") };

	  /**
	   * Sent with every legacy-path call. It must equal the interface hash the server expects for
	   * OperandInterface, or those calls are rejected.
	   */
	  private static final long interfaceHash = 7627420705557481329L;
	  /**
	   * Stubs are serialized when passed between JVMs. Both sides need this same value to read
	   * each other's stubs.
	   */
	  private static final long serialVersionUID = 2L;
	  /**
	   * Written only by the static initializer. When false, every method uses the
	   * opnum-and-interfaceHash path.
	   */
	  private static boolean useNewInvoke;
	  /**
	   * These are read only when useNewInvoke is true. The initializer leaves it true only after
	   * every one of them has been resolved.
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
	   * Cached Class objects. Each is filled the first time its name is loaded, and later lookups
	   * in the initializer reuse it.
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
		// The order matters. The RemoteRef method is probed first, useNewInvoke is set to true,
		// and then every Method is resolved. A NoSuchMethodException from the probe or from any
		// interface lookup lands in the catch and switches useNewInvoke off. So the Method path is
		// never used with a field left null.
		try {
			Class localClass5;
			Class localClass6;
			Class localClass7;

			Class localClass1 = (remoteRefClass != null) ? remoteRefClass
					: (remoteRefClass = loadClass("java.rmi.server.RemoteRef"));

			Class localClass2 = (remoteClass != null) ? remoteClass
					: (remoteClass = loadClass("java.rmi.Remote"));

			Class localClass3 = (methodClass != null) ? methodClass
					: (methodClass = loadClass("java.lang.reflect.Method"));

			// Class.forName takes JVM binary names for arrays: "[Ljava.lang.Object;" is Object[],
			// "[J" is long[], "[[J" is long[][], "[D" is double[] and "[Ljava.lang.String;" is
			// String[].
			Class localClass4 = (objectArrayClass != null) ? objectArrayClass
					: (objectArrayClass = loadClass("[Ljava.lang.Object;"));

			// Use the Method-based invoke only when RemoteRef provides it
			localClass1.getMethod("invoke", new Class[] { localClass2,
					localClass3, localClass4, Long.TYPE });

			// Reached only when RemoteRef declares invoke(Remote, Method, Object[], long).
			useNewInvoke = true;

			// Every getMethod below must list the exact parameter types of its OperandInterface
			// method. A mismatch throws NoSuchMethodException and drops the whole stub back to the
			// legacy path.
			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			calculateMethod = localClass5.getMethod("calculate",
					new Class[] { Integer.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (stringClass != null) ? stringClass
					: (stringClass = loadClass("java.lang.String"));

			// The two changeDim lookups differ only in the third parameter type, Integer.TYPE
			// versus String. That difference is what selects the overload.
			changeDimIntMethod = localClass5.getMethod("changeDim",
					new Class[] { Long.TYPE, localClass6, Integer.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (stringClass != null) ? stringClass
					: (stringClass = loadClass("java.lang.String"));

			localClass7 = (stringClass != null) ? stringClass
					: (stringClass = loadClass("java.lang.String"));

			changeDimStringMethod = localClass5.getMethod("changeDim",
					new Class[] { Long.TYPE, localClass6, localClass7 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			driveMethod = localClass5.getMethod("drive",
					new Class[] { Integer.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			getChangedIdsMethod = localClass5.getMethod("getChangedIds",
					new Class[] { Integer.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			getChangedValuesMethod = localClass5.getMethod(
					"getChangedValues", new Class[] { Integer.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			getDimensionsMethod = localClass5.getMethod("getDimensions",
					new Class[0]);

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			getIdMethod = localClass5.getMethod("getId", new Class[0]);

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			// The three getValue lookups are told apart purely by parameter types: (long), (long,
			// String), (long[]) and (long[], String[]).
			getValueIdMethod = localClass5.getMethod("getValue",
					new Class[] { Long.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (stringClass != null) ? stringClass
					: (stringClass = loadClass("java.lang.String"));

			getValueIdNameMethod = localClass5.getMethod("getValue",
					new Class[] { Long.TYPE, localClass6 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			getValueIdsMethod = localClass5.getMethod("getValue",
					new Class[] { localClass6 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			localClass7 = (stringArrayClass != null) ? stringArrayClass
					: (stringArrayClass = loadClass("[Ljava.lang.String;"));

			getValueIdsNamesMethod = localClass5.getMethod("getValue",
					new Class[] { localClass6, localClass7 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			getValuesMethod = localClass5.getMethod("getValues",
					new Class[] { localClass6 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			idToStringMethod = localClass5.getMethod("idToString",
					new Class[] { Long.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			refreshMethod = localClass5.getMethod("refresh",
					new Class[] { Integer.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			localClass7 = (stringArrayClass != null) ? stringArrayClass
					: (stringArrayClass = loadClass("[Ljava.lang.String;"));

			setCalculationsMethod = localClass5.getMethod("setCalculations",
					new Class[] { Integer.TYPE, localClass6, localClass7 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			localClass7 = (stringArrayClass != null) ? stringArrayClass
					: (stringArrayClass = loadClass("[Ljava.lang.String;"));

			setDriversMethod = localClass5.getMethod("setDrivers",
					new Class[] { Integer.TYPE, localClass6, localClass7 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			setIdMethod = localClass5.getMethod("setId",
					new Class[] { Long.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			setIgnoresMethod = localClass5.getMethod("setIgnores",
					new Class[] { localClass6 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayArrayClass != null) ? longArrayArrayClass
					: (longArrayArrayClass = loadClass("[[J"));

			setSummariesMethod = localClass5.getMethod("setSummaries",
					new Class[] { Integer.TYPE, localClass6 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			setTrackedIdMethod = localClass5.getMethod("setTrackedId",
					new Class[] { Long.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			setTrackedIdsMethod = localClass5.getMethod("setTrackedIds",
					new Class[] { localClass6 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			setValueIdValueMethod = localClass5.getMethod("setValue",
					new Class[] { Long.TYPE, Double.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			localClass7 = (doubleArrayClass != null) ? doubleArrayClass
					: (doubleArrayClass = loadClass("[D"));

			setValueIdsValuesMethod = localClass5.getMethod("setValue",
					new Class[] { localClass6, localClass7 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			localClass7 = (doubleArrayClass != null) ? doubleArrayClass
					: (doubleArrayClass = loadClass("[D"));

			setValuesMethod = localClass5.getMethod("setValues",
					new Class[] { localClass6, localClass7 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			summarizeMethod = localClass5.getMethod("summarize",
					new Class[] { Integer.TYPE });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			validateIdsIntMethod = localClass5.getMethod("validateIds",
					new Class[] { Integer.TYPE, localClass6 });

			localClass5 = (operandInterfaceClass != null) ? operandInterfaceClass
					: (operandInterfaceClass = loadClass("com.ralnoro.apps.tfm.matrix.OperandInterface"));

			localClass6 = (longArrayClass != null) ? longArrayClass
					: (longArrayClass = loadClass("[J"));

			validateIdsMethod = localClass5.getMethod("validateIds",
					new Class[] { localClass6 });
		} catch (NoSuchMethodException localNoSuchMethodException) {
			// This can run after useNewInvoke was already set to true, when a later interface
			// lookup failed. It turns the flag back off.
			useNewInvoke = false;
		}
	}
	/**
	 * Resolves a class by name. ClassNotFoundException becomes NoClassDefFoundError, an Error that
	 * the static block's catch does not handle. A missing class therefore fails initialization of
	 * this stub instead of switching protocols.
	 */
	static Class loadClass(String paramString) {
		try {
			return Class.forName(paramString);
		} catch (ClassNotFoundException localClassNotFoundException) {
			throw new NoClassDefFoundError(localClassNotFoundException
					.getMessage());
		}
	}
}
