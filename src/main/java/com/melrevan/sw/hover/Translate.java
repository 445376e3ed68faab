package com.melrevan.sw.hover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The engine's floating translate switch calls back through this AIDL-style interface.
 */
public interface Translate extends IInterface {

    void translate(boolean isOpen) throws RemoteException;

    void exitBlackbox() throws RemoteException;

    abstract class Stub extends Binder implements Translate {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
