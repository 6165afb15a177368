package com.valnovel.notebook.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.R;
import com.valnovel.notebook.utilskotlin.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class TodolistTest extends AppTestBase {
    /**
     * Application context used by every helper to reach the content resolver and the system
     * services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks queued on the main looper, so picker callbacks and posted work finish before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() carries the activity through create, start and resume; -1 opens a blank new item,
     * any other id opens that existing row.
     */
    private ActivityController<EditTodolistActivity> editor(long id) {
        return Robolectric.buildActivity(EditTodolistActivity.class,
                new Intent(app, EditTodolistActivity.class).putExtra("todolistId", id)).setup();
    }

    private static EditText field(ActivityController<EditTodolistActivity> c, int id) {
        return c.get().findViewById(id);
    }

    /**
     * The month is 1-based here and shifted for DatePickerDialog, which counts from 0: pickDate(f,
     * 2030, 3, 5) selects March 5, and the tests expect "2030-3-5" in the table.
     */
    private static void pickDate(EditText field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Same click-update-confirm sequence as pickDate; hour and minute go in as given, and 9:05 is
     * stored as "9:5".
     */
    private static void pickTime(EditText field, int hour, int minute) {
        field.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A null selection returns every row; each entry of args fills one "?" of the selection in
     * order.
     */
    private Cursor todos(String selection, String... args) {
        return app.getContentResolver().query(AppContentProvider.URI_TODO_LIST, null, selection, args, null);
    }

    /**
     * Shadow of the system alarm manager, whose scheduled-alarm list stands in for real alarms.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void newTodoIsSavedWithThePickedTimes() {
        // Content with surrounding spaces must come back trimmed, date and time unpadded, and
        // needRemind 0 because the checkbox was never touched.
        ActivityController<EditTodolistActivity> c = editor(-1);
        field(c, R.id.content).setText(" Buy milk ");
        pickDate(field(c, R.id.execDate), 2030, 3, 5);
        pickTime(field(c, R.id.execTime), 9, 5);
        c.pause().stop().destroy();

        try (Cursor cur = todos(null)) {
            assertTrue(cur.moveToFirst());
            assertEquals("Buy milk", cur.getString(cur.getColumnIndexOrThrow("content")));
            assertEquals("2030-3-5", cur.getString(cur.getColumnIndexOrThrow("execDate")));
            assertEquals("9:5", cur.getString(cur.getColumnIndexOrThrow("execTime")));
            assertEquals(0, cur.getInt(cur.getColumnIndexOrThrow("needRemind")));
        }
        // With the reminder off, closing the editor must leave no alarm scheduled.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void rotatingWhileWritingANewItemSavesItOnce() {
        // Recreating the activity must keep the typed text and still end with exactly one row, so
        // the rotation writes no second copy.
        ActivityController<EditTodolistActivity> c = editor(-1);
        field(c, R.id.content).setText("Buy milk");
        c.recreate();
        assertEquals("Buy milk", field(c, R.id.content).getText().toString());
        c.pause().stop().destroy();

        try (Cursor cur = todos(null)) {
            assertEquals(1, cur.getCount());
        }
    }

    @Test
    public void openingOrRotatingAnItemWithReminderKeepsItUntouched() {
        // The row is inserted directly with a past modifyDateTime, so any rewrite by the editor
        // would show up as a changed timestamp.
        ContentValues cv = new ContentValues();
        cv.put("content", "Call the vet");
        cv.put("createDateTime", "2020-01-01 10:00:00");
        cv.put("modifyDateTime", "2020-01-01 10:00:00");
        cv.put("userId", "0");
        cv.put("execDate", "2030-3-5");
        cv.put("execTime", "9:5");
        cv.put("needRemind", 1);
        cv.put("remindDate", "2030-3-5");
        cv.put("remindTime", "8:30");
        // parseId reads the numeric last path segment of the URI returned for the new row.
        long id = ContentUris.parseId(app.getContentResolver().insert(AppContentProvider.URI_TODO_LIST, cv));
        editor(id).pause().stop().destroy();
        // Second pass: open, recreate, close; both passes must leave modifyDateTime as inserted.
        editor(id).recreate().pause().stop().destroy();

        try (Cursor cur = todos(null)) {
            assertTrue(cur.moveToFirst());
            assertEquals("2020-01-01 10:00:00", cur.getString(cur.getColumnIndexOrThrow("modifyDateTime")));
        }
    }

    @Test
    public void emptyContentIsRefused() {
        // Content of spaces only must be refused: the test expects the cannotsaveemtpy toast and
        // an empty table.
        ActivityController<EditTodolistActivity> c = editor(-1);
        field(c, R.id.content).setText("   ");
        c.pause().stop().destroy();

        assertEquals(app.getString(R.string.cannotsaveemtpy), ShadowToast.getTextOfLatestToast());
        try (Cursor cur = todos(null)) {
            assertEquals(0, cur.getCount());
        }
    }

    @Test
    public void reminderSchedulesAlarmThatPostsTheNotificationAndOffCancelsIt() throws Exception {
        ActivityController<EditTodolistActivity> c = editor(-1);
        field(c, R.id.content).setText("Call the vet");
        ((CheckBox) c.get().findViewById(R.id.needRemind)).setChecked(true);
        pickDate(field(c, R.id.remindDate), 2030, 3, 5);
        pickTime(field(c, R.id.remindTime), 8, 30);
        c.pause().stop().destroy();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // GregorianCalendar counts months from 0, so (2030, 2, 5, 8, 30) is March 5 08:30 local
        // time, the moment picked through the 1-based helper.
        assertEquals(new GregorianCalendar(2030, 2, 5, 8, 30).getTimeInMillis(), alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent delivers its broadcast; idling lets the receiver post
        // the notification.
        alarm.operation.send();
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Call the vet", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.todoexpires), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        long id;
        try (Cursor cur = todos(null)) {
            cur.moveToFirst();
            id = cur.getLong(cur.getColumnIndexOrThrow("_id"));
        }
        // Reopening the saved item must restore its content and the checked reminder box from the
        // row.
        ActivityController<EditTodolistActivity> edit = editor(id);
        assertEquals("Call the vet", field(edit, R.id.content).getText().toString());
        CheckBox remind = edit.get().findViewById(R.id.needRemind);
        assertTrue(remind.isChecked());
        remind.setChecked(false);
        edit.pause().stop().destroy();
        // Unchecking the reminder and closing must cancel the alarm, leaving the scheduled list
        // empty.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void belowAndroid8TheChosenRingtoneSounds() {
        // A ringtone URI saved in Prefs before the receiver runs; only its identity matters here.
        String ringtone = "content://media/internal/audio/media/7";
        new Prefs(app).setSavedRingtone(ringtone);
        int sdk = Build.VERSION.SDK_INT;
        // N_MR1 is API 25, the last level before Android 8, so the receiver takes its pre-channel
        // path where the notification itself carries the sound.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            new AlarmBroadcastReceiver().onReceive(app, new Intent().putExtra("content", "Call the vet"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(Uri.parse(ringtone), posted.sound);
        // The chosen ringtone must replace the default sound, so the DEFAULT_SOUND bit must be
        // clear.
        assertEquals(0, posted.defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void dialogEditsAndDeletesAfterConfirming() {
        // A saved item is needed first, because the dialog works on an existing id.
        ActivityController<EditTodolistActivity> c = editor(-1);
        field(c, R.id.content).setText("Water plants");
        c.pause().stop().destroy();
        long id;
        try (Cursor cur = todos(null)) {
            cur.moveToFirst();
            id = cur.getLong(cur.getColumnIndexOrThrow("_id"));
        }
        ActivityController<EditTodolistActivity> host = editor(id);

        // actionRight0 in the item dialog must start the editor for the same id.
        TodolistCommon.showTodolistDialog(host.get(), id);
        ShadowDialog.getLatestDialog().findViewById(R.id.actionRight0).performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(EditTodolistActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getLongExtra("todolistId", -1));

        TodolistCommon.showTodolistDialog(host.get(), id);
        // actionLeft0 only opens a confirmation: no row may be marked deleted yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionLeft0).performClick();
        try (Cursor cur = todos("deleted=1")) {
            assertEquals(0, cur.getCount());
        }
        // The newest dialog is now the confirmation; its actionRight0 marks the row with deleted=1
        // rather than removing it.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionRight0).performClick();
        try (Cursor cur = todos("_id=? and deleted=1", String.valueOf(id))) {
            assertEquals(1, cur.getCount());
        }
    }
}
