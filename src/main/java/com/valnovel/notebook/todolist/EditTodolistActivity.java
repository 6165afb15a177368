/*
 * Edits one to-do item, or creates one when started with id -1, and writes it to the app's content
 * provider only when the screen is destroyed. onCreate loads the matching row into the fields and
 * checkbox, or fills the date and time fields with the current ones. Only after that does it
 * attach the listeners, so filling the fields does not set anythingChanged. The flag survives
 * recreation through the saved-state pair. onDestroy uses it to decide whether to insert or
 * update, then schedules or cancels an exact reminder alarm keyed by the item id. The two inner
 * listeners open pickers that write dates as year-month-day and times as hour:minute back into the
 * tapped field.
 */
package com.valnovel.notebook.todolist;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.BaseActivity;
import com.valnovel.notebook.R;
import com.valnovel.notebook.synchronize.todolist.TodolistLocal;
import com.valnovel.notebook.user.UserLocal;
import com.valnovel.notebook.util.DateTimeUtil;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.util.Calendar;

public class EditTodolistActivity extends BaseActivity {
  private static final String TAG = "EditTodolistActivity";

  private EditText contentEt;
  private EditText execDateEt;
  private EditText execTimeEt;
  private CheckBox needRemindCb;
  private EditText remindDateEt;
  private EditText remindTimeEt;
  private View layout;

  /**
   * -1 marks a new item; onDestroy replaces it with the inserted row's id so the alarm below can
   * be keyed to the real row.
   */
  private long todolistId;
  private boolean anythingChanged = false;  // 只有在更改了已编辑对话后才保存，保护待办事项的最后更新时间字段

  /**
   * Passing -1 opens the editor for a new item; any other value is looked up by _id in onCreate.
   */
  public static void startMyself(Context context, long todolistId) {
    Intent intent = new Intent(context, EditTodolistActivity.class);
    intent.putExtra("todolistId", todolistId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_edit_todolist);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(getResources().getString(R.string.titleedittodo));
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.mipmap.abc_ic_action_back);
    toolbar.setNavigationOnClickListener(v -> finish());

    contentEt = findViewById(R.id.content);
    execDateEt = findViewById(R.id.execDate);
    execTimeEt = findViewById(R.id.execTime);
    needRemindCb = findViewById(R.id.needRemind);
    remindDateEt = findViewById(R.id.remindDate);
    remindTimeEt = findViewById(R.id.remindTime);
    layout = findViewById(R.id.remindDateTimeLayout);

    // The default -1 applies when the extra is absent; a new item skips the query below.
    todolistId = getIntent().getExtras().getLong("todolistId", -1);

    TodolistLocal todolistLocal = null;
    if (todolistId != -1) {
      Cursor cursor = getContentResolver().query(AppContentProvider.URI_TODO_LIST, null, "_id=?", new String[]{String.valueOf(todolistId)}, null);
      if (cursor != null && cursor.moveToFirst()) {
        todolistLocal = TodolistLocal.from(cursor);
        cursor.close();
      } else if (cursor != null) {
        cursor.close();
      }
    }
    // A new item gets empty content and the current date and time in all four date and time
    // fields.
    contentEt.setText(todolistLocal != null ? todolistLocal.getContent() : "");
    execDateEt.setText(todolistLocal != null ? todolistLocal.getExecDate() : DateTimeUtil.getCurrDate());
    execTimeEt.setText(todolistLocal != null ? todolistLocal.getExecTime() : DateTimeUtil.getCurrTimeNoSecond());
    remindDateEt.setText(todolistLocal != null ? todolistLocal.getRemindDate() : DateTimeUtil.getCurrDate());
    remindTimeEt.setText(todolistLocal != null ? todolistLocal.getRemindTime() : DateTimeUtil.getCurrTimeNoSecond());
    // With the reminder off, the reminder date and time layout is hidden, though its fields still
    // hold values.
    if (todolistLocal == null || todolistLocal.getNeedRemind() == 0) {
      needRemindCb.setChecked(false);
      layout.setVisibility(View.GONE);
    } else {
      needRemindCb.setChecked(true);
      layout.setVisibility(View.VISIBLE);
    }

    // Toggling the reminder counts as an edit. It also shows or hides the reminder date and time
    // fields. Like the watchers below, it is attached only after the box is set from the item.
    needRemindCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
      anythingChanged = true;
      layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    });

    // One watcher is shared by all five text fields; any change, including text written by a
    // picker, marks the item as edited.
    TextWatcher textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        anythingChanged = true;
      }
    };
    contentEt.addTextChangedListener(textWatcher);
    execDateEt.addTextChangedListener(textWatcher);
    execTimeEt.addTextChangedListener(textWatcher);
    remindDateEt.addTextChangedListener(textWatcher);
    remindTimeEt.addTextChangedListener(textWatcher);

    // Tapping a date or time field opens a picker preset from that field's current text.
    execDateEt.setOnClickListener(new OnDateEditTextClickListener(execDateEt));
    execTimeEt.setOnClickListener(new OnTimeEditTextClickListener(execTimeEt));
    remindDateEt.setOnClickListener(new OnDateEditTextClickListener(remindDateEt));
    remindTimeEt.setOnClickListener(new OnTimeEditTextClickListener(remindTimeEt));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // This lets onRestoreInstanceState put the flag back, overriding the changes fired when the
    // fields' text is restored.
    outState.putBoolean("anythingChanged", anythingChanged);
  }

  /**
   * Restoring the fields' text fires the watchers; the item counts as changed only if it was
   * before the screen was recreated.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    anythingChanged = savedInstanceState.getBoolean("anythingChanged");
  }

  /**
   * Saves on destroy, and only if something was edited since the screen opened. A destroy for a
   * configuration change saves nothing: the recreated screen holds the edits and saves them.
   */
  @Override
  protected void onDestroy() {
    if (!anythingChanged || isChangingConfigurations()) {
      super.onDestroy();
      return;
    }
    // Content is trimmed, so whitespace-only content counts as empty; the edit is then dropped
    // with an error toast and nothing is written or scheduled.
    String content = contentEt.getText().toString().trim();
    if (content.isEmpty()) {
      Toasty.error(this, getResources().getString(R.string.cannotsaveemtpy), Toast.LENGTH_LONG).show();
      super.onDestroy();
      return;
    }
    // These columns are written on both insert and update; modifyDateTime is refreshed on every
    // save, which is why the save is skipped when nothing was edited.
    ContentValues cv = new ContentValues();
    boolean needRemind = needRemindCb.isChecked();
    // The reminder date and time are stored even when the reminder is off.
    String saveRemindDate = remindDateEt.getText().toString();
    String saveRemindTime = remindTimeEt.getText().toString();
    cv.put("content", content);
    cv.put("modifyDateTime", DateTimeUtil.getCurrDateTime());
    cv.put("execDate", execDateEt.getText().toString());
    cv.put("execTime", execTimeEt.getText().toString());
    cv.put("needRemind", needRemind ? 1 : 0);
    cv.put("remindDate", saveRemindDate);
    cv.put("remindTime", saveRemindTime);
    ContentResolver contentResolver = getContentResolver();
    if (todolistId == -1) {// 新待办
      // createDateTime and userId are set only on insert, so an update keeps the row's original
      // creator and creation time.
      cv.put("createDateTime", DateTimeUtil.getCurrDateTime());
      cv.put("userId", UserLocal.getCurrUser(this, true).userId);
      Uri uri = contentResolver.insert(AppContentProvider.URI_TODO_LIST, cv);
      // parseId reads the id from the last path segment of the returned URI; the id is needed for
      // the alarm's action and extra below.
      todolistId = ContentUris.parseId(uri);
    } else {
      contentResolver.update(AppContentProvider.URI_TODO_LIST, cv, "_id=?", new String[]{String.valueOf(todolistId)});
    }
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    // Intent matching for PendingIntent ignores extras but compares the action. Setting the action
    // to the item id gives each item its own PendingIntent, even though every item uses request
    // code 0.
    Intent intent = new Intent(this, AlarmBroadcastReceiver.class);
    intent.setAction(String.valueOf(todolistId));
    intent.putExtra("content", content);
    intent.putExtra("todoid", todolistId);
    // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a re-saved
    // item's alarm carries its latest content.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    // When the reminder is off, the alarm with the same action is cancelled, which removes any
    // alarm set for this item by an earlier save.
    if (needRemind) {
      try {
        // The stored date and time are joined with a space before parsing. If parsing fails, only
        // a log line is written and any alarm set earlier for this item stays in place.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, DateTimeUtil.parseDateTime(saveRemindDate + " " + saveRemindTime), pendingIntent);
        Log.e("Alarm", "Alarm set");
      } catch (ParseException e) {
        Log.e(TAG, "Failed parsing time: " + saveRemindDate + " " + saveRemindTime);
      }
    } else {
      alarmManager.cancel(pendingIntent);
    }
    super.onDestroy();
  }

  /**
   * Reads "hour:minute" from the field to preset a 24-hour picker and falls back to the current
   * time when the text does not split into exactly two parts. The picked time is written back
   * unpadded, so 9 and 5 become "9:5".
   */
  class OnTimeEditTextClickListener implements View.OnClickListener {
    private EditText et;

    public OnTimeEditTextClickListener(EditText et) {
      this.et = et;
    }

    @Override
    public void onClick(View v) {
      String str = et.getText().toString().trim();
      int hour;
      int minute;
      String[] strs = str.split(":");
      if (strs.length == 2) {
        hour = Integer.valueOf(strs[0]);
        minute = Integer.valueOf(strs[1]);
      } else {
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
      }

      final boolean b24Hour = true;
      TimePickerDialog dialog = new TimePickerDialog(EditTodolistActivity.this, new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
          et.setText(String.format("%d:%d", hour, minute));
        }
      }, hour, minute, b24Hour);
      dialog.show();// 先显示对话框先，后面getButton才可获得button对象
      // Both buttons exist only after show(); they are recoloured with the app's day/night text
      // colour.
      dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textcolordaynight));
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.textcolordaynight));
    }
  }

  /**
   * Reads "year-month-day" from the field to preset the picker and falls back to today when the
   * text does not split into exactly three parts. The picked date is written back unpadded.
   */
  class OnDateEditTextClickListener implements View.OnClickListener {
    private EditText et;

    public OnDateEditTextClickListener(EditText et) {
      this.et = et;
    }

    @Override
    public void onClick(View v) {
      String date = et.getText().toString().trim();
      String[] strs = date.split("-");
      int year;
      int month;
      int day;
      if (strs.length == 3) {
        year = Integer.valueOf(strs[0]);
        // The text keeps months one-based while DatePickerDialog uses zero-based months; "3"
        // becomes index 2 here, and onDateSet adds 1 back so index 2 is written as "3".
        month = Integer.valueOf(strs[1]) - 1;
        day = Integer.valueOf(strs[2]);
      } else {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
      }
      DatePickerDialog dialog = new DatePickerDialog(EditTodolistActivity.this, new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
          et.setText(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
        }
      }, year, month, day);
      dialog.show();// 先显示对话框先，后面getButton才可获得button对象
      // As in the time listener, the buttons can be recoloured only after show().
      dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textcolordaynight));
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.textcolordaynight));
    }
  }
}
