package com.google.android.gms.dynamic;

/**
 * Binder interface for the descriptor string below; it declares no methods of its own beyond
 * asBinder.
 */
public interface IObjectWrapper extends android.os.IInterface
{
    public static abstract class a extends android.os.Binder implements IObjectWrapper
    {
        public a() {
            // Registering the descriptor lets queryLocalInterface return this object directly to
            // callers in the same process.
            this.attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * Returns null for a null binder, the local object itself when it lives in this process,
         * and otherwise an a_2 wrapping the binder.
         */
        public static IObjectWrapper K(android.os.IBinder zzBinder) {
            IObjectWrapper zzProxyTemp;
            if (zzBinder == null) {
                zzProxyTemp = null;
            } else {
                android.os.IInterface zzInterface = zzBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
                if (zzInterface != null && zzInterface instanceof IObjectWrapper) {
                    zzProxyTemp = (IObjectWrapper) zzInterface;
                } else {
                    zzProxyTemp = new a_2(zzBinder);
                }
            }
            return zzProxyTemp;
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int zzCode, android.os.Parcel zzData, android.os.Parcel zzReply, int zzFlags) throws android.os.RemoteException {
            boolean zzResultValue = true;
            // Only this code is answered here, with the descriptor; every other code goes to
            // Binder.
            switch (zzCode) {
                case 1598968902: {
                    zzReply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
                    break;
                }
                default: {
                    zzResultValue = super.onTransact(zzCode, zzData, zzReply, zzFlags);
                }
            }
            return zzResultValue;
        }

        /**
         * Holds the remote binder and only hands it back from asBinder.
         */
        static class a_2 implements IObjectWrapper {
            private android.os.IBinder a;

            a_2(android.os.IBinder binder) {
                this.a = binder;
            }

            public android.os.IBinder asBinder() {
                return this.a;
            }
        }
    }
}
