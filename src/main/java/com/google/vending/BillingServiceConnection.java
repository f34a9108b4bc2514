/*
 * Bridges the billing service bind callbacks to one GooglePay object. A connect hands the binder
 * to BillingConnectTask on a new thread, so its remote checks run off the callback's thread. A
 * disconnect clears the service and the bind flag.
 */
package com.google.vending;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.framework.pay.GooglePay;

public final class BillingServiceConnection implements ServiceConnection {
    final GooglePay pay;

    public BillingServiceConnection(GooglePay pay) {
        this.pay = pay;
    }
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        new Thread(new BillingConnectTask(this, service)).start();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        GooglePay.setBillingService(pay, null);
        GooglePay.setBindStarted(pay, false);
    }
}
