/*
 * Turns note content written by NoteContentBuilder back into a list of Media, then answers queries
 * on it: all text joined, the first text, or a bitmap of the first stored picture. The constructor
 * parses at once and caches the list, so the query methods only read that cache; when the JSON
 * fails to parse the list is null and they return "" or null.
 */
package com.valnovel.notebook.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.valnovel.notebook.util.bitmaputil.BitmapSource;
import com.valnovel.notebook.util.bitmaputil.BitmapUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses note content JSON into a list of text and picture media.
 */
public class NoteContentParser {

    private final static String TAG = "NoteContentParser";
    private final String content;
    private Context context;
    private List<Media> list = null;

    public NoteContentParser(Context context, String content) {
        this.context = context;
        this.content = content;
        parse();
    }

    public List<Media> parse() {
        // Later calls return the cached list without reparsing.
        if (list != null) {
            return list;
        }

        list = new ArrayList<Media>();
        try {
            JSONTokener jsonParser = new JSONTokener(content);
            JSONArray array = (JSONArray) jsonParser.nextValue();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                Iterator<String> keys = object.keys();
                // Objects with no key are skipped; for the rest only the first key decides the
                // entry type, matching the one-key objects the builder writes, and unknown keys
                // are ignored.
                if (!keys.hasNext()) {
                    continue;
                }
                String key = keys.next();
                if (key.equals(NoteContentBuilder.JSON_TYPE_TEXT)) {
                    list.add(Media.ofTxt(object.getString(key)));
                } else if (key.equals(NoteContentBuilder.JSON_TYPE_IMAGE_ID)) {
                    list.add(Media.ofPic(object.getLong(key)));
                } else if (key.equals(NoteContentBuilder.JSON_TYPE_IMAGE_PATH)){
                    list.add(Media.ofPic(object.getString(key)));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            // Null marks a failed parse; entries gathered before the error are dropped.
            list = null;
        }
        return list;
    }

    /**
     * The separator follows every text entry, the last included: texts "a" and "b" with "\n" give
     * "a\nb\n".
     */
    public String getAllStringAsOne(String split) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Media element : list) {
            if (element.isTxt()) {
                sb.append(element.getTxt());
                sb.append(split);
            }
        }
        return sb.toString();
    }

    public String getFirstString() {
        if (list == null) {
            return "";
        }
        for (Media element : list) {
            if (element.isTxt()) {
                return element.getTxt();
            }
        }
        return "";
    }

    /**
     * Only entries where isPicInDb() is true are considered; the first one is loaded by its id and
     * scaled by way, and null comes back when there is none.
     */
    public Bitmap getFirstBitmap(BitmapUtil.ZoomWay way) {
        if (list == null) {
            return null;
        }
        for (Media element : list) {
            if (element.isPicInDb()) {
                BitmapSource src = new BitmapSource(element.getPicId());
                return BitmapUtil.createBitmap(context, src, way);
            }
        }
        Log.i(TAG, "First image failed to take note, no note image");
        return null;
    }
}
