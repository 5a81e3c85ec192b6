/*
 * Defines a Binder IPC contract with two calls: one returns an adapter binder for a name, and the
 * other reports whether a name is supported. Stub is the receiving side. Its onTransact checks the
 * interface token, reads the string argument, calls the local implementation and writes the result
 * to the reply. Proxy is the calling side. It writes the same token and string, transacts with
 * code 1 or 2, and reads the reply in the same order. asInterface chooses between the two, and
 * both sides must agree on codes and argument order.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdapterCreator extends IInterface {
    AdapterBinder createAdapter(String adapterName) throws RemoteException;

    boolean supportsAdapter(String adapterName) throws RemoteException;

    abstract class Stub extends Binder implements AdapterCreator {
        public Stub() {
            this.attachInterface(this, "com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
        }

        /**
         * A null binder gives null. queryLocalInterface returns non-null only for a binder living
         * in this process, so same-process callers get the object directly and skip marshalling.
         */
        public static AdapterCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                return (AdapterCreator) (local != null && local instanceof AdapterCreator ? (AdapterCreator) local : new Proxy(binder));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Checks the descriptor that Proxy wrote with writeInterfaceToken and throws
                    // SecurityException on a mismatch.
                    data.enforceInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    AdapterBinder adapter = this.createAdapter(data.readString());
                    reply.writeNoException();
                    // A null adapter is sent as a null binder, which the Proxy's asInterface turns
                    // back into a null result.
                    reply.writeStrongBinder(adapter != null ? adapter.asBinder() : null);
                    return true;
                case 2:
                    data.enforceInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    boolean supported = this.supportsAdapter(data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0. Proxy treats any non-zero value as
                    // true.
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                // Matches IBinder.INTERFACE_TRANSACTION, which is answered with the descriptor so
                // callers can ask which interface this binder implements.
                case 1598968902:
                    reply.writeString("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    return true;
                default:
                    // Codes not handled here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements AdapterCreator {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public AdapterBinder createAdapter(String adapterName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                AdapterBinder adapter;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    data.writeString(adapterName);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote with writeNoException's
                    // counterpart, so it must run before the result is read.
                    reply.readException();
                    adapter = AdapterBinder.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return adapter;
            }

            @Override
            public boolean supportsAdapter(String adapterName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean supported;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    data.writeString(adapterName);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    supported = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return supported;
            }
        }
    }
}
