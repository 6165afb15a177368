/*
 * Accumulates a note body as a JSON array in which each element is a one-key object tagged text,
 * imageId or imagePath; toString serialises it, and NoteContentParser reads the same keys back.
 * Example: addText("hi") then addImage(7) yields [{"text":"hi"},{"imageId":7}].
 */
package com.valnovel.notebook.note;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds note content as a JSON array of text and image entries.
 */
public class NoteContentBuilder {

    private static final String TAG = "NoteContentBuilder";

    public  static final String JSON_TYPE_TEXT = "text";


    public static final String JSON_TYPE_IMAGE_ID = "imageId";


    public static final String JSON_TYPE_IMAGE_PATH = "imagePath";
    /**
     * Entries keep the order of the add calls.
     */
    private JSONArray mNote;

    public NoteContentBuilder() {
        mNote = new JSONArray();
    }

    @Override
    public String toString() {
        return mNote.toString();
    }

    /**
     * Returns false and leaves the array unchanged for null text or a failed put, so a caller can
     * tell an entry was skipped.
     */
    public boolean addText(String text) {
        if (text == null) {
            return false;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(JSON_TYPE_TEXT, text);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
        mNote.put(object);
        return true;
    }

    public boolean addImage(long imageId) {
        // -1 is taken to mean no image and is rejected.
        if (imageId == -1) {
            return false;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(JSON_TYPE_IMAGE_ID, imageId);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
        mNote.put(object);
        return true;
    }

    public boolean addImage(String imagePath) {
        if (imagePath == null) {
            return false;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(JSON_TYPE_IMAGE_PATH, imagePath);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
        mNote.put(object);
        return true;
    }

}
