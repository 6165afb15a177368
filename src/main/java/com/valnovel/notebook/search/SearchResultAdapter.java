/*
 * Presents three id lists as one sequence: notes first, then notebooks, then to-do lists. Each
 * kind gets its own view holder type, keyed by the SearchActivity constants. The lists are held by
 * reference, so the owner changes them in place and calls notifyDataSetChanged.
 */
package com.valnovel.notebook.search;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovel.notebook.BaseViewHolder;
import com.valnovel.notebook.note.holder.item.LinearNoteItemViewHolder;
import com.valnovel.notebook.notebook.NotebookItemViewHolder;
import com.valnovel.notebook.todolist.TodolistItemViewHolder;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<BaseViewHolder> {
	private Context context;
	private List<Integer> notes;
	private List<Integer> notebooks;
	private List<Integer> todolists;

	public SearchResultAdapter(Context context, List<Integer> notes, List<Integer> notebooks, List<Integer> todolists) {
		this.context = context;
		this.notes = notes;
		this.notebooks = notebooks;
		this.todolists = todolists;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if(viewType == SearchActivity.NOTE) {
			return LinearNoteItemViewHolder.newInstance(context, parent);
		} else if(viewType == SearchActivity.NOTEBOOK) {
			return NotebookItemViewHolder.newInstance(context, parent);
		} else if(viewType == SearchActivity.TODO_LIST) {
			return TodolistItemViewHolder.newInstance(context, parent);
		}

		return null;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {

		int bindVal = inNote(position)? notes.get(position) : inNotebook(position)? notebooks.get(position - notes.size()): todolists.get(position - notebooks.size() - notes.size());
		holder.bind(bindVal);
	}

	@Override
	public int getItemViewType(int position) {
		return inNote(position)? SearchActivity.NOTE : inNotebook(position)? SearchActivity.NOTEBOOK: SearchActivity.TODO_LIST;
	}

	@Override
	public int getItemCount() {
		// Sizes are read live from the shared lists on each call, so the count follows any
		// in-place change.
		return notes.size() + notebooks.size() + todolists.size();
	}

	private boolean inNote(int position) {
		return position >= 0 && position < notes.size();
	}

	private boolean inNotebook(int position) {
		// Covers positions from notes.size() up to, but not including, notes.size() +
		// notebooks.size().
		return position >= notes.size() && position < (notes.size() + notebooks.size());
	}

	private boolean inTodolist(int position) {
		return position >= notebooks.size() && position < (notes.size() + notebooks.size() + todolists.size());
	}
}
