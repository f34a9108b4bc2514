package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Play Store in-app billing service (API version 3), bound with the intent
 * "com.android.vending.billing.InAppBillingService.BIND"; see {@link Stub}.
 */
public interface IInAppBillingService extends IInterface {

    /**
     * @return 0 when the billing type ("inapp" or "subs") is supported for this package
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * @param skusBundle ITEM_ID_LIST: the product ids, at most 20
     * @return RESPONSE_CODE and DETAILS_LIST (one JSON string per product)
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /**
     * @return RESPONSE_CODE and BUY_INTENT, the purchase screen to start for a result
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /**
     * @return RESPONSE_CODE and INAPP_PURCHASE_DATA_LIST (one JSON string per owned purchase)
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /**
     * @return 0 when the purchase was consumed
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * Binder side of {@link IInAppBillingService}: the service extends it, and clients turn the bound
     * binder into the interface with {@link #asInterface}. Transactions 1..5 follow the interface's
     * method order.
     */
    public static abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * Interface token written first by every Proxy call and checked by onTransact. Both sides
         * must use this same string.
         */
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        /**
         * Codes follow the interface's method order. onTransact's range check relies on
         * isBillingSupported being first and consumePurchase last.
         */
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Attaching the descriptor lets queryLocalInterface return this object in its own process,
         * so asInterface skips the proxy there.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local service when the binder is one, else a proxy that sends each call through transact.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            // A null binder gives null, not a proxy.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside these five, such as the descriptor query, are left to Binder's own
            // handling.
            if (code < TRANSACTION_isBillingSupported || code > TRANSACTION_consumePurchase) {
                return super.onTransact(code, data, reply, flags);
            }
            // The read order must mirror Proxy.call: token, apiVersion, packageName, then the
            // method's strings, and last the bundle for getSkuDetails.
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            reply.writeNoException();
            switch (code) {
                case TRANSACTION_isBillingSupported:
                    reply.writeInt(isBillingSupported(apiVersion, packageName, data.readString()));
                    break;
                case TRANSACTION_getSkuDetails:
                    // The type string is read before the bundle, because Proxy.call writes all
                    // strings first.
                    writeBundle(reply, getSkuDetails(apiVersion, packageName, data.readString(), readBundle(data)));
                    break;
                case TRANSACTION_getBuyIntent:
                    writeBundle(reply, getBuyIntent(apiVersion, packageName, data.readString(), data.readString(), data.readString()));
                    break;
                case TRANSACTION_getPurchases:
                    writeBundle(reply, getPurchases(apiVersion, packageName, data.readString(), data.readString()));
                    break;
                // The range check leaves only the consumePurchase code here.
                default:
                    reply.writeInt(consumePurchase(apiVersion, packageName, data.readString()));
            }
            return true;
        }

        /**
         * A leading int flag, 0 for null or 1 followed by the bundle. readBundle reads the same
         * layout.
         */
        static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            }
        }

        static Bundle readBundle(Parcel parcel) {
            return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
        }

        /**
         * Client side for a binder of another process.
         */
        private static class Proxy implements IInAppBillingService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call: apiVersion and packageName, the strings, then getSkuDetails's bundle.
             */
            private Parcel call(int code, Bundle skus, int apiVersion, String packageName, String... strings) throws RemoteException {
                // data is recycled here. reply is returned and recycled by intOf or bundleOf after
                // its result is read.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    for (String s : strings) {
                        data.writeString(s);
                    }
                    // Only getSkuDetails carries a bundle. Other calls write no flag, and
                    // onTransact reads none for them.
                    if (code == TRANSACTION_getSkuDetails) {
                        writeBundle(data, skus);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply before any result is
                    // read.
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                return intOf(call(TRANSACTION_isBillingSupported, null, apiVersion, packageName, type));
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                return bundleOf(call(TRANSACTION_getSkuDetails, skusBundle, apiVersion, packageName, type));
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                // The strings go in parameter order (sku, type, developerPayload), which is the
                // order onTransact reads them.
                return bundleOf(call(TRANSACTION_getBuyIntent, null, apiVersion, packageName, sku, type, developerPayload));
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                return bundleOf(call(TRANSACTION_getPurchases, null, apiVersion, packageName, type, continuationToken));
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                return intOf(call(TRANSACTION_consumePurchase, null, apiVersion, packageName, purchaseToken));
            }

            /**
             * Reads the one int result, then recycles the reply. The parcel must not be used
             * afterwards.
             */
            private static int intOf(Parcel reply) {
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            private static Bundle bundleOf(Parcel reply) {
                Bundle bundle = readBundle(reply);
                reply.recycle();
                return bundle;
            }
        }
    }
}
