// Stand-in for the Ali app store's download service (AIDL IDownloadService): only the members
// AppStoreClient calls. No store answers unless a test binds a Stub of its own; any other binder
// gives no service.
package com.aliyun.wireless.vos.appstore.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {

    /**
     * The store's status of the package at the version code, "ERROR" when it cannot download it.
     */
    String getAppStatus(String packageName, int versionCode) throws RemoteException;

    void startDownload(String packageName, String source, String extra) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadService {

        private static final String DESCRIPTOR = "com.aliyun.wireless.vos.appstore.aidl.IDownloadService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind a binder of this process; null for a null or foreign binder.
         */
        public static IDownloadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDownloadService ? (IDownloadService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
