/*
 * Lets the user choose which alerts to use (ring, shake, lights) and which page opens by default.
 * Each choice is stored in the private "NotesDiary" shared preferences as soon as it changes. Each
 * control is first set from the stored value and only then given its listener, so filling in the
 * screen writes nothing back.
 */
package com.valnovel.notebook.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.valnovel.notebook.BaseActivity;
import com.valnovel.notebook.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity {
	public static void startMyself(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.abc_ic_action_back);
		toolbar.setNavigationOnClickListener(view -> finish());

		initNotificationType();
		initDefaultPage();
	}

	private void initNotificationType() {
		CheckBox ringBox = findViewById(R.id.ringBox);
		CheckBox shakeBox = findViewById(R.id.shakeBox);
		CheckBox lightsBox = findViewById(R.id.lightsBox);

		// Mode 0 is Context.MODE_PRIVATE; a key that was never stored reads as true, so all three
		// alerts start switched on.
		SharedPreferences sPreferences = getSharedPreferences("NotesDiary", 0);
		ringBox.setChecked(sPreferences.getBoolean("Ring", true));
		// The key is spelled "Shark" here and in the listener, and both must match for the shake
		// choice to persist.
		shakeBox.setChecked(sPreferences.getBoolean("Shark", true));
		lightsBox.setChecked(sPreferences.getBoolean("Lights", true));

		// One listener serves all three boxes and tells them apart by view id; an unknown id
		// stores nothing but still calls apply.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			SharedPreferences preferences = getSharedPreferences("NotesDiary", 0);
			SharedPreferences.Editor editor = preferences.edit();

			@Override
			public void onCheckedChanged(CompoundButton checkBox, boolean b) {
				int id = checkBox.getId();
				if(id == R.id.ringBox) {
					editor.putBoolean("Ring", b);
				}  else if(id == R.id.shakeBox) {
					editor.putBoolean("Shark", b);
				} else if(id == R.id.lightsBox) {
					editor.putBoolean("Lights", b);
				}
				// apply writes asynchronously, and the same editor is reused for every change.
				editor.apply();
			}
		};
		ringBox.setOnCheckedChangeListener(listener);
		shakeBox.setOnCheckedChangeListener(listener);
		lightsBox.setOnCheckedChangeListener(listener);
	}

	private void initDefaultPage() {
		RadioGroup radioGroup = findViewById(R.id.default_page);
		SharedPreferences preferences = getSharedPreferences("NotesDiary", 0);

		// Maps each stored page number to its radio button id; the same table converts both ways,
		// for reading and for saving.
		List<Pair<Integer, Integer>> list = new ArrayList<>();
		list.add(new Pair<>(0, R.id.recent_note_default));
		list.add(new Pair<>(1, R.id.notebook_default));
		list.add(new Pair<>(2, R.id.todolist_default));

		// With no stored value, page 0 (the recent_note_default button) is checked; a stored value
		// outside 0 to 2 leaves no button checked.
		final int defaultPage = preferences.getInt("DefaultPage", 0);
		for(Pair<Integer, Integer> pair: list) {

			if(pair.first == defaultPage) {
				RadioButton radioButton = radioGroup.findViewById(pair.second);
				radioButton.setChecked(true);
				break;
			}
		}

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			SharedPreferences.Editor editor = preferences.edit();

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				for(Pair<Integer, Integer> pair: list) {

					if(pair.second == checkedId) {
						editor.putInt("DefaultPage", pair.first);
						editor.apply();
						break;
					}
				}
			}
		});
	}
}
