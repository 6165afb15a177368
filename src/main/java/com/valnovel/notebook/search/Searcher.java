package com.valnovel.notebook.search;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.valnovel.notebook.AppContentProvider;

import java.util.ArrayList;
import java.util.List;

public class Searcher {
	private String userId;
	private int type;
	private ContentResolver resolver;
	private Handler mainHandler;
	private String lastKeyword;

	/**
	 *
	 * @param type SearchActivity.NOTE SearchActivity.NOTEBOOK SearchActivity.TODO_LIST
	 * @param mainHandler 在ui线程里创建，接收message的时候，会处在主线程
	 */
	public Searcher(Context context, String userId, int type, Handler mainHandler) {
		this.userId = userId;
		this.type = type;
		this.mainHandler = mainHandler;
		this.resolver = context.getContentResolver();
	}

	/**
	 * Each call starts a new thread. An empty or null keyword returns without posting a message.
	 * Results arrive only for the keyword of the last call, an empty one included.
	 */
	public void search(final String keyword) {
		lastKeyword = keyword;
		if(keyword == null || keyword.isEmpty()) return;

		new Thread(() -> {
			Uri uri = null;
			String selection = null;
			String[] selectionArgs = null;
			// % and _ in the keyword match themselves, not any text.
			String pattern = "%" + keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";

			if(type == SearchActivity.NOTE) {
				uri = AppContentProvider.URI_NOTE;
				// The keyword is passed as a bound argument, and wrapping it in % makes the query
				// a substring match on the column.
				selection = String.format("%s=? and %s like ? escape '\\'", "userId", "allText");
				selectionArgs = new String[] { userId, pattern };

			} else if(type == SearchActivity.NOTEBOOK) {
				uri = AppContentProvider.URI_NOTEBOOK;
				selection = String.format("%s=? and %s like ? escape '\\'", "userId", "name");
				selectionArgs = new String[] { userId, pattern };

			} else if(type == SearchActivity.TODO_LIST) {
				uri = AppContentProvider.URI_TODO_LIST;
				selection = String.format("%s=? and %s like ? escape '\\'", "userId", "content");
				selectionArgs = new String[] { userId, pattern };

			} else {
				return;
			}

			// Only _id is queried, because the adapter binds by id.
			Cursor cursor = resolver.query(uri, new String[] { "_id" }, selection, selectionArgs, null);
			if (cursor == null) return;

			List idList = new ArrayList();
			while(cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				idList.add(id);
			}
			cursor.close();

			// what carries the type so the shared handler can tell which list these ids belong to.
			Message message = new Message();
			message.what = type;
			message.obj  = idList;
			// Checked on the main thread, where search is called: a slower query of an older
			// keyword must not replace the newer results.
			mainHandler.post(() -> {
				if (keyword.equals(lastKeyword)) mainHandler.dispatchMessage(message);
			});
		}).start();
	}
}
