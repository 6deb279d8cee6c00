/*
 * Collects event records in a queue and uploads them in batches from a background thread. Each
 * pass sleeps 30 seconds, drains the whole queue into a JSONArray, and sends it as the "data"
 * parameter of a "cdn" trackCustomerEvent request. enqueue and the worker both lock the queue, and
 * the running flag tells enqueue whether a stopped worker must be replaced.
 */
package app.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

public class EventBatchUploader {
	private LinkedBlockingQueue< EventRecord > queue = new LinkedBlockingQueue< EventRecord >();
	/**
	 * This flag is volatile so enqueue sees the worker clearing it.
	 */
	private volatile boolean running = false;
	private Thread worker;
	
	private EventBatchUploader() {
		worker = createWorker();
	}
	
	/**
	 * Starts the worker immediately. Every 30 seconds it checks the queue, and it exits the first
	 * time it finds the queue empty; the next enqueue starts a new one.
	 */
	public static EventBatchUploader create() {
		EventBatchUploader uploader = new EventBatchUploader();
		uploader.worker.start();
		return uploader;
	}
	
	/**
	 * 添加日志
	 */
	public void enqueue(EventRecord record) {
		if (queue == null) {
			queue = new LinkedBlockingQueue< EventRecord >();
		}
		synchronized (queue) {
			queue.offer(record);
			// Both this check and the worker's empty check run under the queue lock. A record
			// offered just after the worker finds the queue empty therefore starts a fresh worker.
			if (!running) {
				running = true;
				worker = createWorker();
				worker.start();
			}
		}
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public Thread createWorker() {
		return new Thread() {
			@Override
			public void run() {
				running = true;
				while (running) {
					try {
						// 30秒一次
						Thread.sleep(30 * 1000);
					} catch (InterruptedException err) { }
					// 队列尚未创建时无法加锁，直接停止
					if (queue == null) {
						running = false;
						continue;
					}
					synchronized (queue) {
						if (queue == null || queue.size() <= 0) {
							running = false;
							continue;
						}
						JSONArray json = new JSONArray();
						// poll returns null once the queue is empty. Every record queued before
						// the lock was taken goes into this one batch.
						while (true) {
							EventRecord record = queue.poll();
							if (record != null) {
								json.put(record.toJson());
							} else {
								break;
							}
						}
						
						// 请求CDN上报服务器
						Map< String, Object > params = new HashMap<>();
						params.put("data", json.toString());
						// The request is started while the lock is still held, so enqueue calls
						// wait until it returns.
						RequestFactory.trackCustomerEvent("cdn", params).start();
					}
				}
			}
		};
	}
}
