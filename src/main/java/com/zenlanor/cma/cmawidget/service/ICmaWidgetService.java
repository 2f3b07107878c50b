/*
 * The Java form of the CMA widget service's AIDL interface, as the AIDL tool writes it. The
 * service lives in another app; the launcher binds it through CmaWidgetServiceConnection.
 */
package com.zenlanor.cma.cmawidget.service;

/**
 * The widget service of the CMA widget app: the installed CMA widgets, the views of a bound
 * widget, and releasing a widget id.
 */
public interface ICmaWidgetService extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.zenlanor.cma.cmawidget.service.ICmaWidgetService {
        private static final java.lang.String DESCRIPTOR = "com.zenlanor.cma.cmawidget.service.ICmaWidgetService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zenlanor.cma.cmawidget.service.ICmaWidgetService interface,
         * generating a proxy if needed.
         */
        public static com.zenlanor.cma.cmawidget.service.ICmaWidgetService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.zenlanor.cma.cmawidget.service.ICmaWidgetService))) {
                return ((com.zenlanor.cma.cmawidget.service.ICmaWidgetService) iin);
            }
            return new com.zenlanor.cma.cmawidget.service.ICmaWidgetService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getInstalledProviders: {
                    data.enforceInterface(descriptor);
                    java.util.List<com.zenlanor.cma.cmawidget.CmaWidgetProviderInfo> _result = this.getInstalledProviders();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getViews: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    android.widget.RemoteViews _result = this.getViews(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_deleteCmaWidgetId: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.deleteCmaWidgetId(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.zenlanor.cma.cmawidget.service.ICmaWidgetService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public java.util.List<com.zenlanor.cma.cmawidget.CmaWidgetProviderInfo> getInstalledProviders()
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<com.zenlanor.cma.cmawidget.CmaWidgetProviderInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getInstalledProviders, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(com.zenlanor.cma.cmawidget.CmaWidgetProviderInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public android.widget.RemoteViews getViews(int cmaWidgetId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.widget.RemoteViews _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cmaWidgetId);
                    mRemote.transact(Stub.TRANSACTION_getViews, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = android.widget.RemoteViews.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void deleteCmaWidgetId(int hostId, int cmaWidgetId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(hostId);
                    _data.writeInt(cmaWidgetId);
                    mRemote.transact(Stub.TRANSACTION_deleteCmaWidgetId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_getInstalledProviders = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getViews = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_deleteCmaWidgetId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    /** The CMA widgets installed on the device. */
    public java.util.List<com.zenlanor.cma.cmawidget.CmaWidgetProviderInfo> getInstalledProviders()
            throws android.os.RemoteException;

    /** The current views of a bound CMA widget, or null. */
    public android.widget.RemoteViews getViews(int cmaWidgetId) throws android.os.RemoteException;

    /** Releases a widget id of the given host. */
    public void deleteCmaWidgetId(int hostId, int cmaWidgetId) throws android.os.RemoteException;
}
