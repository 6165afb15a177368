/*
 * Resolves binding objects for two layouts, activity_sudoku and activity_wordsearch. A layout
 * resource id is first mapped to a small local code, then the root view's tag is checked against
 * the expected string, and the matching binding class is constructed. getLayoutId does the reverse
 * lookup from tag to layout id, and convertBrIdToString maps binding variable ids to names.
 * collectDependencies adds the library's mapper so that layouts unknown here can be resolved
 * there.
 */
package com.valnovel.notebook;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valnovel.notebook.databinding.ActivitySudokuBindingImpl;
import com.valnovel.notebook.databinding.ActivityWordsearchBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYSUDOKU = 1;

  private static final int LAYOUT_ACTIVITYWORDSEARCH = 2;

  /**
   * SparseIntArray.get gives 0 for a missing key, which is why the local codes start at 1 and the
   * callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sudoku, LAYOUT_ACTIVITYSUDOKU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wordsearch, LAYOUT_ACTIVITYWORDSEARCH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts not in the lookup fall through to null rather than throwing.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSUDOKU: {
          // The tag must equal this exact string; any other non-null tag throws.
          if ("layout/activity_sudoku_0".equals(tag)) {
            return new ActivitySudokuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sudoku is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWORDSEARCH: {
          if ("layout/activity_wordsearch_0".equals(tag)) {
            return new ActivityWordsearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wordsearch is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array gives null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for a known layout whose first view has a tag this overload returns
      // null; a missing tag still throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown tags give 0: "layout/activity_sudoku_0" yields R.layout.activity_sudoku, and any
    // string not in the map yields 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known and gives "_all"; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_sudoku_0", com.valnovel.notebook.R.layout.activity_sudoku);
      sKeys.put("layout/activity_wordsearch_0", com.valnovel.notebook.R.layout.activity_wordsearch);
    }
  }
}
