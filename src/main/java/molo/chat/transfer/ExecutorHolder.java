/*
 * Holds one Executor backed by a fixed pool of two threads.
 */
package molo.chat.transfer;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutorHolder
{
    Executor executor = Executors.newFixedThreadPool(2);
}
