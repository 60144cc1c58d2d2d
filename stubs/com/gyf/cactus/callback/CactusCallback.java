// Replacement for the Cactus keep-alive library, which no registry here serves: the callback of a keep-alive run.
package com.gyf.cactus.callback;

public interface CactusCallback {
    /** The keep-alive started; times counts the runs since the process started. */
    void doWork(int times);

    void onStop();
}
