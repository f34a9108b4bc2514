package com.zenbevio.exit;

/**
 * Running this ends the whole process with status 0, skipping any remaining lifecycle callbacks.
 */
final class ExitHelper$1 implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
