/*
 * Clears stored messages off the main thread: each ClearMessageTask names an account and a target,
 * and doInBackground calls that account's local message store once per task.
 */
package com.syrozo.task;

import android.os.AsyncTask;
import android.util.Log;

import com.syrozo.Account;
import com.syrozo.exception.SyroZoException;

public class ClearMessageFromDBTask extends AsyncTask<ClearMessageFromDBTask.ClearMessageTask, Void, Void> {

	@Override
	protected Void doInBackground(ClearMessageTask... args) {
		if (args != null && args.length != 0) {
			for (ClearMessageTask arg : args) {
				// A failure is logged and the loop continues with the next task.
				try {
					if (null != arg.account) {
						int targetType = arg.targetType;
						int targetId = arg.targetId;
						// A targetType of zero or less skips the task; a positive targetId narrows
						// deletion to that one target, otherwise only the type is passed to the
						// store.
						if (targetType > 0) {
							if(targetId>0){
								arg.account.getLocalMessageStore().deleteMessageByTarget(
										targetType,targetId);
							}else{
								arg.account.getLocalMessageStore().deleteMessageByTarget(
										targetType);
							}
						}
					}
				} catch (SyroZoException e) {
					//TODO 做必要的异常处理！！
					Log.e("ClearMessageFromDBTask", "Failed to delete messages for targetType "
							+ arg.targetType + ", targetId " + arg.targetId, e);
				}
			}
		}
		return null;
	}

	public static class ClearMessageTask{
		public Account account;
		public int targetType;
		public int targetId;
	}
}
