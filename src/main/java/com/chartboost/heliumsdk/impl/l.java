package com.chartboost.heliumsdk.impl;

/**
 * Runnable that takes a placement's load records out of the bid loader, reports them
 * ({@link d0}) and runs the task's callback, which starts the auction.
 */
public class l implements Runnable {
    public final m a;
    public final m.b b;

    public l(m bidLoader, m.b loadTask) {
        this.a = bidLoader;
        this.b = loadTask;
    }

    @Override
    public void run() {
        // The records leave c before the report is sent, so a later load of the placement does not
        // report them again.
        a.c.removeAll(b.b);
        // Clearing the placement's entry lets its next report task be filed in e.
        a.e.remove(b.a());
        // The report's response is ignored; c needs no handler for that.
        d0 attemptsRequest = new d0(b, new c(null));
        w0 requestExecutor = a.f;
        requestExecutor.a.execute(requestExecutor.new a(attemptsRequest));
        // The callback runs at once; it does not wait for the report's response.
        b.c.a(b.a());
    }
}
