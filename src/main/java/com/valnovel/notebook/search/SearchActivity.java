/*
 * Shows a search box and one combined result list of note, notebook and to-do list ids for the
 * current user. Each text change passes the keyword to three Searcher objects, one per kind. They
 * query on worker threads and hand their id lists back on the main thread through a shared
 * handler. The handler replaces only the list of the matching kind. The adapter reads all three
 * lists directly, so a refresh shows notes, then notebooks, then to-do lists.
 */
package com.valnovel.notebook.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.valnovel.notebook.BaseActivity;
import com.valnovel.notebook.R;
import com.valnovel.notebook.RecyclerViewWrap;
import com.valnovel.notebook.user.UserLocal;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	/**
	 * These values are both the Message.what codes the handler switches on and the adapter's view
	 * types, so they must stay distinct.
	 */
	public static final int NOTE = 1;
	public static final int NOTEBOOK = 2;
	public static final int TODO_LIST = 3;

	public static void startMyself(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.abc_ic_action_back);
		toolbar.setNavigationOnClickListener(v -> finish());


		// The adapter keeps these very list objects, so they are cleared and refilled in place
		// rather than replaced.
		List<Integer> noteIds = new ArrayList<>();
		List<Integer> notebookIds = new ArrayList<>();
		List<Integer> todoListIds = new ArrayList<>();

		SearchResultAdapter adapter = new SearchResultAdapter(this, noteIds, notebookIds, todoListIds);
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		new RecyclerViewWrap(this, recyclerView, adapter);

		// The handler is built on the main thread, so its callback runs there and may touch the
		// lists and the adapter; message.obj is the List of Integer ids that Searcher builds.
		Handler mainHandler = new Handler(message -> {
			if (message.what == NOTE) {
				noteIds.clear();
				noteIds.addAll((List<Integer>) message.obj);
				adapter.notifyDataSetChanged();

			} else if (message.what == NOTEBOOK) {
				notebookIds.clear();
				notebookIds.addAll((List<Integer>) message.obj);
				adapter.notifyDataSetChanged();

			} else if (message.what == TODO_LIST) {
				todoListIds.clear();
				todoListIds.addAll((List<Integer>) message.obj);
				adapter.notifyDataSetChanged();
			}
			return true;
		});

		// Each Searcher fixes its user id here, so results stay those of the user who was current
		// when the screen opened.
		UserLocal.UserBean currUser = UserLocal.getCurrUser(this, true);
		Searcher noteSearcher = new Searcher(this, currUser.userId, NOTE, mainHandler);
		Searcher notebookSearcher = new Searcher(this, currUser.userId, NOTEBOOK, mainHandler);
		Searcher todoListSearcher = new Searcher(this, currUser.userId, TODO_LIST, mainHandler);

		EditText searchEditText = findViewById(R.id.searchEditText);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String keyword = editable.toString();
				// Searcher ignores an empty keyword and posts nothing, so the lists are cleared
				// here instead to empty the results when the field is cleared; the searchers are
				// still told, so results of an older keyword no longer arrive.
				if(keyword.isEmpty()) {
					noteSearcher.search(keyword);
					notebookSearcher.search(keyword);
					todoListSearcher.search(keyword);
					noteIds.clear();
					notebookIds.clear();
					todoListIds.clear();
					adapter.notifyDataSetChanged();
				} else {
					noteSearcher.search(keyword);
					notebookSearcher.search(keyword);
					todoListSearcher.search(keyword);
				}
			}
		});
	}
}
