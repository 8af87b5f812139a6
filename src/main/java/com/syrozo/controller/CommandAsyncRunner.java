/*
 * Runs commands concurrently on one shared pool of five threads, built on the first getInstance
 * call through the holder-class singleton, so submitted runnables run in no fixed order and at
 * most five run at a time.
 */
package com.syrozo.controller;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandAsyncRunner {
	private ExecutorService mExecutorService;
	
	private static class SingletonHolder {
		public static final CommandAsyncRunner INSTANCE = new CommandAsyncRunner();
	}
	
	public static CommandAsyncRunner getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private CommandAsyncRunner() {
		mExecutorService = Executors.newFixedThreadPool(5);
	}
	
	public void putCommand(String description, Runnable runnable) {
		mExecutorService.execute(runnable);
	}
}
