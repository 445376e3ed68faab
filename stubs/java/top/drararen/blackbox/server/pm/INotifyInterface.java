/*
 * Stand-in for the virtual-app engine library top.drararen.blackbox, written for this project; not the
 * real library. The engine's UI callback, an AIDL-style interface written plainly in Java.
 */
package top.drararen.blackbox.server.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INotifyInterface extends IInterface {

    void onAppOpened(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements INotifyInterface {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
