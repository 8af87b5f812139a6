/*
 * Runs commands one at a time on a single background daemon thread, in the order set by a priority
 * queue. Foreground commands run before all others, and within each group commands run in the
 * order they were submitted. The first getInstance call builds the singleton, and its constructor
 * starts the worker thread. putCommand wraps each runnable in a Command and puts it in the queue.
 * run takes commands and runs them in an endless loop, logging any RuntimeException so that one
 * failing command does not stop the later ones.
 */
package com.syrozo.controller;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public class CommandQueueRunner implements Runnable {
	
	private static class Command implements Comparable<Command> {
		public String description;
		public Runnable runnable;
		boolean isForeground;
		private static final AtomicLong sSequence = new AtomicLong();
		/**
		 * Each Command takes its number from one shared static counter when it is built, so the
		 * numbers follow creation order across all commands.
		 */
		final long sequence = sSequence.getAndIncrement();
		
		/**
		 * Foreground commands sort first, then lower sequence numbers; for example A (background,
		 * 0), B (foreground, 1) and C (background, 2) run as B, A, C.
		 */
		@Override
		public int compareTo(Command another) {
			if (another.isForeground && !this.isForeground) {
				return 1;
			} else if (!another.isForeground && this.isForeground) {
				return -1;
			}
			return this.sequence < another.sequence ? -1 : (this.sequence > another.sequence ? 1 : 0);
		}
		
	}
	
	private static class SingletonHolder {
		public static final CommandQueueRunner INSTANCE = new CommandQueueRunner();
	}
	
	public static CommandQueueRunner getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private final BlockingQueue<Command> mCommands = new PriorityBlockingQueue<Command>();
	
	private Thread mThread;
	
	private CommandQueueRunner() {
		mThread = new Thread(this);
		mThread.setName("CommandQueueRunner");
		mThread.setDaemon(true);
		mThread.start();
	}
	
	/**
	 * Drops pending commands only; a command already taken by the worker keeps running.
	 */
	public void clearQueue() {
		mCommands.clear();
	}
	
	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		for (;;) {
			try {
				Command cmd = mCommands.take();
				
				if (cmd != null) {
					cmd.runnable.run();
				}
			} catch (InterruptedException e) {
			} catch (RuntimeException e) {
				Log.e("CommandQueueRunner", "command failed", e);
			}
		}
	}

	public void putCommand(String description, Runnable runnable) {
		putCommand(description, runnable, false);
	}
	
	/**
	 * Makes up to ten put attempts, sleeping 200 ms after each interrupted attempt, then throws an
	 * Error that wraps the last InterruptedException.
	 */
	public void putCommand(String description, Runnable runnable, boolean immedately) {
		Throwable tr = null;
		int times = 10;// max 10 times
		while (times-- > 0) {
			try {
				
				Command command = new Command();
				command.runnable = runnable;
				command.description = description;
				command.isForeground = immedately;
				mCommands.put(command);
				return;
			} catch (InterruptedException e) {
				tr = e;
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
				}
			}
		}
		
		Error error = new Error(tr);
		throw error;
	}
}
