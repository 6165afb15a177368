/*
 * Screen for setting or clearing the note lock password. On create it sets up the toolbar,
 * prepares an interstitial ad only when the user has not purchased and ads are serving, and opens
 * the "locknotas" preferences. If a key is already stored, an indefinite snackbar offers to clear
 * it; the change button checks both fields, stores a fresh salt, a numeric flag and the salted
 * hash, then closes the screen.
 */
package com.valnovel.notebook.note;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.valnovel.admobstuff.InterstitAdvertising;
import com.valnovel.constentstuff.ConsentFunctionsKotlin;
import com.valnovel.notebook.BaseActivity;
import com.valnovel.notebook.R;
import com.valnovel.notebook.databinding.ActivitySettingBinding;
import com.valnovel.notebook.utilskotlin.Prefs;
import com.google.android.material.snackbar.Snackbar;

import es.dmoral.toasty.Toasty;

import java.security.SecureRandom;

public class PasswordSetActivity extends BaseActivity {
	
	/**
	 * Opened in onCreate; the editor writes the salt, numeric and key entries.
	 */
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	private CoordinatorLayout coordinatorLayout;
    /**
     * Stays null unless prepareinterstitial ran, which showInterstitAd checks before showing.
     */
    private InterstitAdvertising mInterstitial;

	private Context mContext;

    private Prefs prefs;

    private ConsentFunctionsKotlin consentFunctionsKotlin;

	private ActivitySettingBinding binding;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding= ActivitySettingBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		binding.toolbar.setTitle(getResources().getString(R.string.set_password));
		binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_back));
		binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

        mContext = this;
        prefs = new Prefs(mContext);
        consentFunctionsKotlin = new ConsentFunctionsKotlin(mContext);

        // Ads are set up only for users who have not purchased and when AdsAreServing reports
        // true.
        if ((!prefs.isPurchased())&&  consentFunctionsKotlin.AdsAreServing()) {
            prepareinterstitial();
        }

		mSharedPreferences = getSharedPreferences("locknotas", MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		
		
		// An empty or absent key means no password is set, so the clear offer appears only when
		// one exists.
		if (!TextUtils.isEmpty(mSharedPreferences.getString("key", ""))) {
            Snackbar.make(coordinatorLayout, getResources().getString(R.string.deletepw), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getResources().getString(R.string.delete), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing writes an empty key rather than removing it, which the
                            // check above reads as no password; the stored salt and numeric flag
                            // are left in place.
                            mEditor.putString("key", "");
                            mEditor.apply();
                            Snackbar.make(coordinatorLayout, getResources().getString(R.string.deletedpassword), Snackbar.LENGTH_SHORT).
                                    show();
                        }
                    }).show();
		}
		
		binding.changepass.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				EditText pass =  findViewById(R.id.newpassword);
				EditText rePass =  findViewById(R.id.renewpassword);
	    		String s_pass = pass.getText().toString();
	    		String s_rePass = rePass.getText().toString();
	    		// An empty password is rejected first, then a mismatch with the confirmation; only
	    		// when both checks pass is anything written.
	    		if(!s_pass.equals("")){
		    		if(s_pass.equals(s_rePass)){            
		                // A new 16-byte random salt is drawn on every change, stored as Base64
		                // without line breaks (24 characters) and passed with the password to
		                // LockActivity.hash.
		                byte[] salt = new byte[16];
		                new SecureRandom().nextBytes(salt);
		                String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);
		                mEditor.putString("salt", saltText);
		                mEditor.putBoolean("numeric", s_pass.matches("\\d+"));//the lock screen's keyboard; the hash can't show it
		                mEditor.putString("key", LockActivity.hash(s_pass, saltText));//only the salted hash is kept
		                // apply commits the three entries together in the background before the
		                // activity finishes.
		                mEditor.apply();
                        Toasty.success(PasswordSetActivity.this, getResources().getString(R.string.reset_password_complete), Toast.LENGTH_SHORT).show();
		                finish();
	                }else{
                        Toasty.error(PasswordSetActivity.this, getResources().getString(R.string.new_password_notmatch), Toast.LENGTH_SHORT).show();
	                }
	    		}else{
                    Toasty.error(PasswordSetActivity.this, getResources().getString(R.string.new_password_not_empty), Toast.LENGTH_SHORT).show();
	    		}
	    		
			}
		});
		
		
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    void prepareAdmobBanner() {
    }

    /**
     * Does nothing when no interstitial was prepared.
     */
    void showInterstitAd() {

        if (mInterstitial != null) {
            mInterstitial.showInterstitial();
        }

    }

    void prepareinterstitial() {
        mInterstitial = new InterstitAdvertising(this, mContext);
    }
}
