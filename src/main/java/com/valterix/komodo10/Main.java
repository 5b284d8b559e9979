/*
 * Guards the settings screen behind a verification activity. onCreate starts Verify for a result,
 * and onActivityResult sets the static verified flag from the result code. On success the status
 * text shows thanks. On failure, a dialog that cannot be cancelled offers either a retry of Verify
 * or a store page, and coming back from the store without RESULT_OK starts verification again. The
 * settings button opens UCISettings only while verified is true. Every view update is posted
 * through mHandler.
 */
package com.valterix.komodo10;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

public class Main extends Activity implements View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult so onActivityResult can tell which launch
	 * returned.
	 */
	private static final int VERIFY_CREATE = 0;
	private static final int VERIFY_RESUME = 1;
	private static final int VERIFY_RETRY = 2;
	private static final int VERIFY_DESTROY = 3;
	private static final int PURCHASE = 10;
	private Handler mHandler;
	private TextView mStatusText;
	/**
	 * Static, so the result is shared by every Main instance in the process.
	 */
	private static Boolean verified = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the store request, only a result other than RESULT_OK starts a new verification.
		if (requestCode == PURCHASE) {
			if(resultCode != RESULT_OK) {
				Intent intent = new Intent(this, Verify.class);
				startActivityForResult(intent, VERIFY_CREATE);
			}
		} else if (resultCode == RESULT_OK) {
			verified = true;
			// Only the create and retry launches show the thanks message; an OK for any other code
			// is just logged.
			if (requestCode == VERIFY_CREATE || requestCode == VERIFY_RETRY) {
				showSuccess();
			} else {
				Log.i("komodo10", "wrong requestCode: " + requestCode);
			}
		} else {
			verified = false;
			Log.i("komodo10", "wrong resultCode: " + resultCode);
			displayResult(getString(R.string.dont_allow));
			// A failed first check gets the retry dialog, and a failed retry gets the buy dialog.
			displayDialog(requestCode != VERIFY_RETRY);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Verification starts before the layout is set; its result comes back through
		// onActivityResult.
		Intent intent = new Intent(this, Verify.class);
		startActivityForResult(intent, VERIFY_CREATE);

        setContentView(R.layout.main);
		
		TextView t = (TextView) findViewById(R.id.main_text);
		if (t != null) {
			t.setMovementMethod(LinkMovementMethod.getInstance());
		}

        mHandler = new Handler();
		mStatusText = (TextView) findViewById(R.id.status_text);
		
		// Set up a button that opens the engine settings once verified
		Button button = (Button) findViewById(R.id.configure_komodo_button);
		button.setOnClickListener(this);
		
		Context c = getApplicationContext();
        TextView versionText = (TextView) findViewById(R.id.version_text);
		try {
			// If the lookup fails, the version field keeps its layout text.
			String versionName = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
			versionText.setText(versionName);
		} catch (Throwable t2) {}
		
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clicks before a successful verification do nothing.
		if (verified) {
			Intent intent = new Intent(this, UCISettings.class);
			startActivity(intent);
		}
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 builds the retry form and any other id builds the buy form.
        final boolean bRetry = id == 1;
        Dialog d = new AlertDialog.Builder(this)
            .setTitle(R.string.unlicensed_dialog_title)
            .setMessage(bRetry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
            .setPositiveButton(bRetry ? R.string.retry_button : R.string.buy_button, new DialogInterface.OnClickListener() {
                // Keeps the form's choice, so the button acts on the form it was built for.
                boolean mRetry = bRetry;
                public void onClick(DialogInterface dialog, int which) {
                    if (mRetry) {
						Log.i("komodo10", "calling Verify from mRetry");
						Intent intent = new Intent(Main.this, Verify.class);
						startActivityForResult(intent, VERIFY_RETRY);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, 
                            Uri.parse("http://market.android.com/details?id=" + getPackageName()));
                        // Started for a result, so returning from the store reaches
                        // onActivityResult with PURCHASE.
                        startActivityForResult(marketIntent, PURCHASE);
                    }
                }
            })
            .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
					finish();
                }
            })
            .create();
        // Back and outside touches cannot dismiss the dialog, so the user must retry, buy or quit.
        d.setCancelable(false);
		d.setCanceledOnTouchOutside(false);
        return d;
    }

    private void displayResult(final String result) {
        // Posted to the handler created on the main thread, so the view changes on the thread that
        // owns it.
        mHandler.post(new Runnable() {
            public void run() {
                mStatusText.setText(result);
                setProgressBarIndeterminateVisibility(false);
            }
        });
    }

    private void displayDialog(final boolean showRetry) {
        mHandler.post(new Runnable() {
            public void run() {
                setProgressBarIndeterminateVisibility(false);
                // showDialog reaches onCreateDialog with id 1 for the retry form or 0 for the buy
                // form.
                showDialog(showRetry ? 1 : 0);
            }
        });
    }

    private void showSuccess() {
        mHandler.post(new Runnable() {
            public void run() {
                mStatusText.setText("\nThank you for purchasing Komodo 10!");
				
				// Show the offer only in 2014, up to November 15.
				Calendar c = Calendar.getInstance();
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DATE);
				int year = c.get(Calendar.YEAR);
				if (year == 2014 && ((month < Calendar.NOVEMBER) || (month == Calendar.NOVEMBER && day <= 15))) {
					// The offer is HTML, shown with clickable links.
					TextView offer = (TextView) findViewById(R.id.misc_text);
					if (offer != null) {
						offer.setMovementMethod(LinkMovementMethod.getInstance());
						offer.setText(Html.fromHtml(getString(R.string.misc_message)));
					}
				}
				
                setProgressBarIndeterminateVisibility(false);
            }
        });
    }
}
