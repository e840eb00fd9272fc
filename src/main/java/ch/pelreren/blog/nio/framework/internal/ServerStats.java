/*
 * Keeps process-wide counters in static fields: connections, requests, bytes, and busy and idle
 * milliseconds. The server loop updates them, and a daemon timer prints them every ten seconds.
 */
package ch.pelreren.blog.nio.framework.internal;

import java.util.Timer;
import java.util.TimerTask;

public class ServerStats {

	protected static long numConns = 0;
	protected static long numRequests = 0;
	protected static long numRequestsOnLastLog = 0;
	protected static long numBytesProcessed = 0;
	protected static long numMsBusy;
	protected static long numMsIdle;
	
	protected static void setupLogger() {
		Timer t = new Timer("logger", true);
		t.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Counts the requests since the previous tick; on the first tick it compares
				// against zero.
				double reqsPerSec = numRequests - numRequestsOnLastLog;
				numRequestsOnLastLog = numRequests;
				// Load is busy time divided by busy plus idle time. For example, 3000 ms busy and
				// 7000 ms idle gives 30.0%.
				System.out.println("until now, received " + numRequests + " requests, in last sec it was " + (reqsPerSec) + " reqs/sec, total conns: " + numConns + ", totalThroughput: " + numBytesProcessed + " bytes." + " idle for " + numMsIdle + " ms and active for " + numMsBusy + " ms - load is " + (100.0 * numMsBusy / (numMsBusy+numMsIdle)) + "%");
			}
		}, 10000l, 10000l);	
	}

	protected void closeClient() {
		numConns--; 
	}

	protected void incrementRequests() {
		numRequests++;
	}
	
	/**
	 * Adds the time since the last mark to the idle total and returns now as the next mark, so
	 * callers must pass the returned value back in on the next call.
	 */
	protected long recordIdleTime(long lastRecordedTime) {
		long now = System.currentTimeMillis();
		numMsIdle += (now - lastRecordedTime);
		lastRecordedTime = now;
		return lastRecordedTime;
	}
	
	protected long recordBusyTime(long lastRecordedTime) {
		long now = System.currentTimeMillis();
		numMsBusy += (now - lastRecordedTime);
		lastRecordedTime = now;
		return lastRecordedTime;
	}
}
