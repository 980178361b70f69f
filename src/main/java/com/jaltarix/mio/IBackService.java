/*
 * Binder interface for sending one string to a service and getting a boolean back. A service
 * subclasses Stub and implements sendMessage, and a client passes the IBinder it receives to
 * asInterface. The client then gets the Stub itself when both run in one process, or a Proxy that
 * packs the call into a Parcel. Stub.onTransact unpacks that Parcel, calls sendMessage and writes
 * the boolean back, so both sides must use the same DESCRIPTOR and transaction code.
 */
package com.jaltarix.mio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 私信 socket 服务（SocketService）的 binder 接口，按 aidl 生成代码的形式写出
 */
public interface IBackService extends IInterface {
    boolean sendMessage(String message) throws RemoteException;

    abstract class Stub extends Binder implements IBackService {
        private static final String DESCRIPTOR = "com.jaltarix.mio.IBackService";
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface can
            // find it in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IBackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBackService) {
                return (IBackService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendMessage:
                    // Rejects a parcel whose interface token does not match DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = sendMessage(data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, and the proxy treats any non-zero
                    // value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBackService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean sendMessage(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    // Flags 0 make this a blocking two-way call, so reply is filled when transact
                    // returns.
                    mRemote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    // Rethrows an exception the service wrote in place of writeNoException before
                    // the result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
