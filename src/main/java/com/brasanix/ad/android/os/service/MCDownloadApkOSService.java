/*
 * Runs a started service whose background monitor thread, once a second, starts every queued
 * AdDownloadFileThread and then empties the queue. Any code can queue a thread through the static
 * addThread; it shares the class lock with the monitor's sweep, so queueing and sweeping never
 * interleave. onCreate must build the monitor before onStart starts it, and onDestroy raises a
 * stop flag that ends the loop after its current sleep.
 */
package com.brasanix.ad.android.os.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brasanix.ad.android.service.impl.AdDownloadFileThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MCDownloadApkOSService extends Service {

    /**
     * Read by the monitor loop on every pass; only stopService sets it, so the loop ends after at
     * most one more sleep.
     */
    private boolean isStopMonitorServer;

    /**
     * Static, so the queue outlives any one service instance; every access holds the class lock.
     */
    private static List<AdDownloadFileThread> downloadFileThreads;

    public static ExecutorService executorThreadPool = Executors
            .newFixedThreadPool(10);

    /**
     * Milliseconds the monitor sleeps between sweeps, read again on each pass.
     */
    public static int HEART_BEAT_INTERVAL = 1000;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initService();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        startService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();

    }

    private void initService() {
        synchronized (MCDownloadApkOSService.class) {
            // addThread also creates the list lazily, so whichever runs first creates it and both
            // do so under the same class lock.
            if (downloadFileThreads == null) {
                downloadFileThreads = new ArrayList<AdDownloadFileThread>();
            }
        }
        monitorThread = new DownloadMonitorThread();

    }

    private void startService() {
        // onStart can run many times for one instance, and starting an already running Thread
        // throws IllegalThreadStateException.
        if (!monitorThread.isAlive()) {
            monitorThread.start();
        }

    }

    private void stopService() {
        // The thread is not interrupted, so a sweep already under way finishes first.
        setStopMonitorServer(true);
        monitorThread = null;
    }

    private DownloadMonitorThread monitorThread;

    public boolean isStopMonitorServer() {
        return isStopMonitorServer;
    }

    public void setStopMonitorServer(boolean isStopMonitorServer) {
        this.isStopMonitorServer = isStopMonitorServer;
    }

    /**
     * A static synchronized method locks the class object, the same lock the monitor holds, so a
     * thread added mid-sweep waits for the next pass, up to one interval later.
     */
    public static synchronized void addThread(AdDownloadFileThread downloadFileThread) {
        if (downloadFileThreads == null) {
            downloadFileThreads = new ArrayList<AdDownloadFileThread>();
        }
        downloadFileThreads.add(downloadFileThread);
    }

    private class DownloadMonitorThread extends Thread {

        @Override
        public void run() {
            // Any exception, including an interrupt during sleep, ends the monitor without
            // logging.
            try {
                while (!isStopMonitorServer()) {
                    synchronized (MCDownloadApkOSService.class) {
                        if (downloadFileThreads.size() > 0) {

                            // The lock is held, so the size cannot change while the loop runs.
                            int size = downloadFileThreads.size();

                            for (int i = 0; i < size; i++) {
                                try {
                                    // A failing start, such as a thread already started, is
                                    // swallowed so the rest of the queue still starts.
                                    downloadFileThreads.get(i).start();
                                } catch (RuntimeException e) {

                                }
                            }

                            // Clearing after the loop gives each queued thread exactly one start
                            // attempt, failed ones included.
                            downloadFileThreads.clear();
                        }
                    }

                    // Sleeping outside the synchronized block keeps addThread from blocking for
                    // the whole interval.
                    Thread.sleep(HEART_BEAT_INTERVAL);
                }

            } catch (InterruptedException e) {

            } catch (Exception e) {

            }
        }

    }

}
