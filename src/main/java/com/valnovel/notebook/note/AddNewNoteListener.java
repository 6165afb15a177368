package com.valnovel.notebook.note;

import android.content.Context;
import android.view.View;

import com.valnovel.notebook.ui.FloatingActionMenu;

/**
 * Click listeners for the three buttons of the new-note FAB menu. Each collapses the menu and
 * hands its choice ("TEXT", "PIC" or "CAMERA") to the screen, which decides how the note starts.
 */
public class AddNewNoteListener {

    public interface FabbuttonChoice {
        void Fabresult(String facchoice);
    }

    public static class ChoiceListener implements View.OnClickListener {
        private final FabbuttonChoice choice;
        private final FloatingActionMenu menu;
        private final String result;

        ChoiceListener(FabbuttonChoice choice, FloatingActionMenu menu, String result) {
            this.choice = choice;
            this.menu = menu;
            this.result = result;
        }

        @Override
        public void onClick(View v) {
            if (menu != null) {
                menu.collapse();
            }
            choice.Fabresult(result);
        }
    }

    public static class TextListener extends ChoiceListener {
        public TextListener(Context context, FabbuttonChoice choice, long notebookId, FloatingActionMenu menu) {
            super(choice, menu, "TEXT");
        }
    }

    public static class PhotoListener extends ChoiceListener {
        public PhotoListener(Context context, FabbuttonChoice choice, long notebookId, FloatingActionMenu menu) {
            super(choice, menu, "PIC");
        }
    }

    public static class CameraListener extends ChoiceListener {
        public CameraListener(Context context, FabbuttonChoice choice, long notebookId, FloatingActionMenu menu) {
            super(choice, menu, "CAMERA");
        }
    }
}
