/*
 * Passes a remote file fetch for an account and URL to the shared HttpProtocolHelper instance.
 */
package com.syrozo.store;

import com.syrozo.Account;
import com.syrozo.http.HttpProtocolHelper;
import com.squareup.okhttp.Callback;

public class RemoteFileStore {

	public void getRemoteFile(Account account, String url,Callback callback) {
		HttpProtocolHelper.getInstance().getRemoteFile(account,url, callback);
	}

}
