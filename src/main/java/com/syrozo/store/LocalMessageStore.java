/*
 * Stores one account's chat messages in that account's SQLite database through ORMLite, and keeps
 * a separate list of chat records as JSON in preferences. Each database method builds its own
 * LocalSqliteHelper from the account uuid, gets a DAO through getDao, runs one statement and
 * closes the helper in finally, so no connection outlives the call. Each of these methods rethrows
 * SQLException as SyroZoException. getMessagesCursor differs: it borrows the caller's helper and
 * leaves closing it to the caller. The chat-record methods read the whole JSON list stored under
 * the key Cache in a preferences file named after the uuid plus ChatRecordsCache, change it, and
 * write it back.
 */
package com.syrozo.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.syrozo.Account;
import com.syrozo.BaseApplication;
import com.syrozo.db.LocalPreferencesHelper;
import com.syrozo.db.LocalSqliteHelper;
import com.syrozo.db.model.MessageModel;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ChatRecordBean;
import com.syrozo.http.bean.ChatRecordListBean;
import com.syrozo.util.GsonUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LocalMessageStore {

	/**
	 * Only its uuid is read, and that uuid names both the database helper and the preferences file
	 * used by every method except getMessagesCursor.
	 */
	private Account mAccount;

	public LocalMessageStore(Account account) {
		mAccount = account;
	}

	/**
	 * Inserts a new row and returns the row count ORMLite reports, normally 1. A null message is
	 * rejected before any database is opened.
	 */
	public int saveMessage(MessageModel message) throws SyroZoException {
		if (message == null)
			throw new SyroZoException("message is null");

		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());
			return dao.create(message);
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}
	}

	/**
	 * Finds the row by the model's id field and overwrites its columns. Returns the number of rows
	 * changed, which is 0 when no row has that id.
	 */
	public int updateMessage(MessageModel message) throws SyroZoException {
		if (message == null)
			throw new SyroZoException("message is null");

		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());
			return dao.update(message);
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}

	}

	public int deleteMessage(MessageModel message) throws SyroZoException {
		if (message == null)
			throw new SyroZoException("message is null");
		
		// Deletes by primary key only, so any other field of the passed model is ignored.
		return deleteMessage(message._id);
	}
	
	/**
	 * Returns 1 when the row existed and 0 otherwise, so deleting the same id a second time
	 * returns 0 rather than failing.
	 */
	public int deleteMessage(int messageId) throws SyroZoException {
		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());
			return dao.deleteById(messageId);
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}
	}

	/**
	 * Removes every message of this target type across all target ids; the two-argument overload
	 * clears a single conversation.
	 */
	public void deleteMessageByTarget(int targetType) throws SyroZoException {
		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());
			DeleteBuilder<MessageModel, Integer> deleteBuilder = dao
					.deleteBuilder();
			deleteBuilder.where().eq("targetType", targetType);
			deleteBuilder.delete();
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}

	}
	

	public void deleteMessageByTarget(int targetType, int targetId)
			throws SyroZoException {
		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());
			DeleteBuilder<MessageModel, Integer> deleteBuilder = dao
					.deleteBuilder();
			// Both conditions must hold, so only the one conversation identified by type and id is
			// cleared.
			deleteBuilder.where().eq("targetType", targetType).and()
					.eq("targetId", targetId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}
	}

	/**
	 * Returns at most size rows of one conversation, newest first by _id, and leaves out rows
	 * whose type is 6 or 7. For example, size 20 yields the rows with the 20 highest _id values,
	 * and size 0 yields an empty cursor. The caller must keep the helper open while reading the
	 * cursor and then close both. SQLiteException is wrapped in SyroZoException.
	 */
	public Cursor getMessagesCursor(LocalSqliteHelper localSqliteHelper, int targetId,
			int targetType, int size) throws SyroZoException {
		try {
			SQLiteDatabase database = localSqliteHelper.getReadableDatabase();
			Cursor c = database.query("messages", null,
					"targetType=? AND targetId=? AND type!=6 AND type!=7",
					new String[] { String.valueOf(targetType),
							String.valueOf(targetId) }, null, null, "_id DESC",
					String.valueOf(size));
			return c;
		} catch (SQLiteException e) {
			throw new SyroZoException(e);
		}

	}

	public List<MessageModel> getMessages(String receiver, int receiverType)
			throws SyroZoException {
		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());

			// receiver must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException, which is not wrapped. No ordering is requested.
			List<MessageModel> list = dao.queryBuilder().where()
					.eq("targetId", Integer.parseInt(receiver)).and()
					.eq("targetType", receiverType).query();
			return list;
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}
	}

	public MessageModel getMessageByFlag(long flag) throws SyroZoException {
		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());
			// queryForFirst returns null when no row has this flag, and only one row when several
			// do.
			return dao.queryBuilder().where().eq("flag", flag).queryForFirst();
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}
	}

	public MessageModel getMessageByMessageId(long msgid)
			throws SyroZoException {
		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());
			// Returns null when no stored message has this messageId.
			return dao.queryBuilder().where().eq("messageId", msgid)
					.queryForFirst();
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}
	}

	public long getUnReadedCountForInbox(int targetId, int targetType)
			throws SyroZoException {
		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());
			// Counts unread incoming messages of one conversation, meaning isSend 0 and status 0.
			// setReadedForTarget with the same id and type sets status 1 on exactly these rows,
			// after which this count is 0.
			return dao.queryBuilder().setCountOf(true).where()
					.eq("targetId", targetId).and().eq("targetType", targetType)
					.and().eq("isSend", 0).and().eq("status", 0).countOf();
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}
	}

	public long getUnReadedCountForInbox() throws SyroZoException {
		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());
			// Applies the same unread rule to all conversations, but only to rows whose targetType
			// is below 3: rows with 0, 1 or 2 are counted, and rows with 3 or more are skipped.
			return dao.queryBuilder().setCountOf(true).where().eq("isSend", 0).and().eq("status", 0).and().lt("targetType", 3).countOf();
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}
	}

	public long setReadedForTarget(int targetId, int targetType) throws SyroZoException {
		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());
			UpdateBuilder<MessageModel, Integer> updateBuilder = dao
					.updateBuilder();
			// The filter matches the unread count's filter, so outgoing messages and rows already
			// read keep their status. The method returns the number of rows changed.
			updateBuilder.where().eq("targetId", targetId).and().eq("targetType", targetType).and().eq("isSend", 0).and().eq("status", 0); 
			updateBuilder.updateColumnValue("status", 1);
			return updateBuilder.update();
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}
	}
	
	public long setReadedForTarget(int id) throws SyroZoException {
		LocalSqliteHelper localSqliteHelper = null;
		try {
			localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
			Dao<MessageModel, Integer> dao = getDao(localSqliteHelper
					.getWritableDatabase());
			UpdateBuilder<MessageModel, Integer> updateBuilder = dao
					.updateBuilder();
			// Marks one row read by primary key whatever its isSend or current status. Returns 1,
			// or 0 for an unknown id.
			updateBuilder.where().eq("_id", id);
			updateBuilder.updateColumnValue("status", 1);
			return updateBuilder.update();
		} catch (SQLException e) {
			throw new SyroZoException(e);
		} finally {
			if (localSqliteHelper != null)
				localSqliteHelper.close();
		}
	}


	/**
	 * A new AndroidConnectionSource wraps the database the caller opened, so the returned DAO is
	 * usable only until the caller closes its helper in finally.
	 */
	private synchronized Dao<MessageModel, Integer> getDao(
			SQLiteDatabase writeSqLiteDatabase) throws SQLException {
		// get a connection source to our SQLite instance
		ConnectionSource connectionSource = new AndroidConnectionSource(
				writeSqLiteDatabase);
		Dao<MessageModel, Integer> dao = DaoManager.createDao(connectionSource,
				MessageModel.class);
		return dao;
	}
	
	/**
	 * Records are appended to the end of the stored list, so reversing it puts the newest first;
	 * for example, stored [A, B, C] is returned as [C, B, A]. Returns null when nothing is stored
	 * or the JSON parses to null. Any failure, parsing included, is wrapped in SyroZoException.
	 */
	public ChatRecordListBean getChatRecords() throws SyroZoException {		
		try {
			LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(BaseApplication.app, mAccount.getUuid()+"ChatRecordsCache");
			String json = localPreferencesHelper.getString("Cache");  
			ChatRecordListBean bean = null;
			if (!TextUtils.isEmpty(json)) {
				bean = GsonUtil.getInstance().parseIfNull(
						ChatRecordListBean.class, json);
				if(bean !=null && bean.records != null) {
					Collections.reverse(bean.records);
				}
			}			
			return bean;
		} catch (Exception e) {
			throw new SyroZoException(e);
		}
	}
	
	public void saveToChatRecords(ChatRecordBean record) throws SyroZoException {
		// Removing any record with the same id and type first keeps each pair listed once and
		// moves a re-saved record to the end. For example, [A, B, C] plus B becomes [A, C, B],
		// which getChatRecords shows as B, C, A.
		delToChatRecords(record);
		
		try {
			LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(BaseApplication.app, mAccount.getUuid()+"ChatRecordsCache");			
			
			String json = localPreferencesHelper.getString("Cache");  
			ChatRecordListBean bean = null;
			if (!TextUtils.isEmpty(json)) {
				bean = GsonUtil.getInstance().parseIfNull(
						ChatRecordListBean.class, json);
			}
			// On the first save neither the list object nor its records field exists, so each is
			// created before the record is appended.
			if(bean == null) {
				bean = new ChatRecordListBean();
			}
			if(bean.records == null) {
				bean.records = new ArrayList<ChatRecordBean>();
			}
			bean.records.add(record);
			// The whole list is serialized and replaces the stored string, so the preferences file
			// holds no partial update.
			localPreferencesHelper.saveOrUpdate("Cache", GsonUtil.getInstance().parse(bean));
		} catch (Exception e) {
			throw new SyroZoException(e);
		}
	}
	
	/**
	 * Matches on both id and type, and removes every match. Nothing is written when no list is
	 * stored. Unlike the other chat-record methods, this does not wrap failures in SyroZoException.
	 */
	public void delToChatRecords(ChatRecordBean record) throws SyroZoException {	
		LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(BaseApplication.app, mAccount.getUuid()+"ChatRecordsCache");		
		
		String json = localPreferencesHelper.getString("Cache");  
		if (!TextUtils.isEmpty(json)) {
			ChatRecordListBean bean = GsonUtil.getInstance().parseIfNull(
					ChatRecordListBean.class, json);
			if(bean != null && bean.records != null) {
				Iterator<ChatRecordBean> iterator = bean.records.iterator();
				while(iterator.hasNext()){
					ChatRecordBean r = iterator.next();
				    // Removal goes through the iterator, so several matching entries can be
				    // dropped in one pass without a concurrent-modification failure.
				    if(r.id == record.id && r.type == record.type){
				        iterator.remove();
				    }
				} 
				// The list is written back even when nothing matched, leaving its content
				// unchanged.
				localPreferencesHelper.saveOrUpdate("Cache", GsonUtil.getInstance().parse(bean));
			}
		}				
	}

}
