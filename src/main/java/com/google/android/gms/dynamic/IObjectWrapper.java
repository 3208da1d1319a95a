/*
 * Defines a Binder interface for passing an object wrapper between processes; its only call is
 * asBinder. Stub is the in-process side: its constructor registers it under the interface
 * descriptor, and it answers only the descriptor query itself. asInterface turns any IBinder into
 * either that local Stub or a Proxy that just holds the remote binder.
 */
package com.google.android.gms.dynamic;

public interface IObjectWrapper extends android.os.IInterface
{
    public static abstract class Stub extends android.os.Binder implements IObjectWrapper
    {
        public Stub() {
            // Registering under the descriptor string lets queryLocalInterface with the same
            // string return this object, which is how asInterface detects an in-process call.
            this.attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * Returns null for a null binder, the local object itself when it lives in this process,
         * and otherwise a Proxy wrapping the binder.
         */
        public static IObjectWrapper asInterface(android.os.IBinder binder) {
            IObjectWrapper wrapper;
            if (binder == null) {
                wrapper = null;
            } else {
                android.os.IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
                // The instanceof check keeps a binder registered under this descriptor with a
                // different interface type from being cast here; such a binder gets a Proxy
                // instead.
                if (local != null && local instanceof IObjectWrapper) {
                    wrapper = (IObjectWrapper) local;
                } else {
                    wrapper = new Proxy(binder);
                }
            }
            return wrapper;
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            boolean handled = true;
            switch (code) {
                // Remote callers use this transaction to read the descriptor and confirm which
                // interface the binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
                    break;
                }
                default: {
                    // All other codes go to Binder's default handling, and its result becomes the
                    // return value.
                    handled = super.onTransact(code, data, reply, flags);
                }
            }
            return handled;
        }

        static class Proxy implements IObjectWrapper {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder binder) {
                this.remote = binder;
            }

            public android.os.IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
