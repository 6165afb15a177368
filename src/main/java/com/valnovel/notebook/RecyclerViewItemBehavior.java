/*
 * Tracks multi-selection of RecyclerView items by id and paints selected items light blue. An
 * action-mode callback sets OPERATE_MODE when the mode starts and COMMON_MODE when it ends,
 * clearing selectedIds both times. In between, onItemClick toggles each tapped item's id, and
 * setItemViewBackgroundColor brings a rebound view's colour into line with selectedIds. Subclasses
 * supply onItemLongClick and a concrete action-mode callback.
 */
package com.valnovel.notebook;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewItemBehavior {
    protected static final int COMMON_MODE = 1;
    protected static final int OPERATE_MODE = 2;
    protected int currMode = COMMON_MODE;
    private Context context;
    /**
     * Maps a holder to its row id; a result of Common.INVALID_ID makes both click handling and
     * colour handling skip that holder.
     */
    private IdGetter idGetter;
    /**
     * Ids are stored rather than positions, so a selection stays with its item when views are
     * recycled.
     */
    public List<Long> selectedIds = new ArrayList<>();

    public interface IdGetter {
        long getId(RecyclerView.ViewHolder holder);
    }

    public RecyclerViewItemBehavior(Context context, IdGetter idGetter) {
        this.context = context;
        this.idGetter = idGetter;
    }

    /**
     * It is an inner class so it can reset the enclosing behaviour's currMode and selectedIds;
     * subclasses must still implement onPrepareActionMode and onActionItemClicked.
     */
    public abstract class SimpleActionModeCallbackImpl implements ActionMode.Callback {

        protected SimpleActionModeCallbackImpl() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Starting from an empty list stops ids from an earlier mode from counting as
            // selected; returning true lets the mode start.
            currMode = OPERATE_MODE;
            selectedIds.clear();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Views already painted blue change colour only when setItemViewBackgroundColor or
            // onItemClick next runs on them.
            currMode = COMMON_MODE;
            selectedIds.clear();
        }
    }

    public abstract void onItemLongClick(RecyclerView.ViewHolder holder);


    /**
     * Reapplies the highlight to a holder whose id is selected, and takes it off one whose id is
     * not, for example after its view is rebound.
     */
    public void setItemViewBackgroundColor(RecyclerView.ViewHolder holder) {
        long id = idGetter.getId(holder);
        if (id == Common.INVALID_ID) {
            return;
        }
        // contains boxes the long to a Long, and Long.equals compares values, so the lookup is by
        // id value.
        if (selectedIds.contains(id)) {
            if (holder.itemView instanceof CardView) {
                ((CardView) holder.itemView).setCardBackgroundColor(
                        ContextCompat.getColor(context, R.color.lightblue));
            } else {
                holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.lightblue));
            }
        } else {
            // A rebound card may still show the highlight of the item it held before; a card in
            // its own colour (the night theme's, say) keeps it.
            if (holder.itemView instanceof CardView) {
                CardView card = (CardView) holder.itemView;
                if (card.getCardBackgroundColor().getDefaultColor()
                        == ContextCompat.getColor(context, R.color.lightblue)) {
                    card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
            }
        }
    }

    /**
     * Outside OPERATE_MODE a click changes nothing here. Inside it, a tap toggles the id: tapping
     * id 7 once adds 7 and paints the view blue, and tapping it again removes 7 and paints it
     * white.
     */
    public void onItemClick(RecyclerView.ViewHolder holder) {
        long id = idGetter.getId(holder);
        if (id == Common.INVALID_ID) {
            return;
        }
        if (currMode == OPERATE_MODE) {
            if (selectedIds.contains(id)) {
                // With a long argument Java boxes it and calls remove(Object), so the value id is
                // removed; an int argument would instead remove the element at that position.
                selectedIds.remove(id);
                if (holder.itemView instanceof CardView) {
                    ((CardView) holder.itemView).setCardBackgroundColor(
                            ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.itemView.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.white));
                }
            } else {
                selectedIds.add(id);
                if (holder.itemView instanceof CardView) {
                    ((CardView) holder.itemView).setCardBackgroundColor(
                            ContextCompat.getColor(context, R.color.lightblue));
                } else {
                    holder.itemView.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.lightblue));
                }
            }
        }
    }
}
