/*
 * Runs the dialog that redeems a code for an award. show opens an input dialog that cannot be
 * cancelled. Its confirm button checks a stored attempt limit and the code format, then
 * getExchangeThread queries the service off the UI thread and passes the reply to handleResult. On
 * success, handleResult grants the award, saves player data and reports the code as used.
 * Subclasses can replace the service, result mapping, award and format check. mIsShowing stops a
 * second dialog from opening and isLoading stops a second request.
 */
package com.galvivia.crazyspeed.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.widget.EditText;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import java.lang.reflect.Field;

public class Exchange {
	protected static int CODE_NOT_FOUND = 0;
	protected static int CODE_OK = 1;
	protected static int CODE_USED = 2;
	protected static final String PREF_NAME = "tries";
	protected static final int MAX_RETRY = 3;
	/**
	 * 60 * 30 * 1000 = 1,800,000 ms, a 30 minute lockout once MAX_RETRY failures are stored.
	 */
	protected static final long RETRY_INTERVAL = 60 * 30 * 1000L;
	/**
	 * 500 * 10000 = 5,000,000 gold, added by the base giveAward.
	 */
	protected static final int AWARD_GOLD = 500 * 10000;
	protected AlertDialog inputDialog;
	protected AlertDialog progressDialog;
	protected boolean isLoading = false;
	protected String APP_TYPE = null;
	protected String currCode = null;
	protected final int CODE_LENGTH = 5;
	protected Activity mActivity;
	protected boolean mIsShowing;

	public Exchange(Activity activity) {
		mActivity = activity;

		// The last segment of the package name is the app identifier sent to the server, so
		// "com.galvivia.crazyspeed" gives "crazyspeed". A name with no dot leaves it null.
		String pkgName = mActivity.getPackageName();
		int pos = pkgName.lastIndexOf('.');
		if (pos >= 0) {
			APP_TYPE = pkgName.substring(pos + 1);
		}
	}

	protected ExchangeService getExchangeService() {
		return new ExchangeService();
	}

	/**
	 * Takes params[0] as the app identifier and params[1] as the code. onPreExecute and
	 * onPostExecute run on the UI thread around the network call, so the progress dialog and
	 * isLoading cover exactly one request.
	 */
	class getExchangeThread extends AsyncTask<String, Void, ExchangeService> {
		@Override
		protected ExchangeService doInBackground(String... params) {
			ExchangeService exchgServ = getExchangeService();
			exchgServ.getExchangeResult(params[0], params[1]);
			return exchgServ;
		}

		@Override
		protected void onPostExecute(ExchangeService result) {
			System.out.println("result:" + result.getResult());
			progressDialog.dismiss();
			handleResult(result);
			isLoading = false;
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			isLoading = true;
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setTitle(mActivity.getResources().getString(
					R.string.TITLE_EXCHANGE_WAITING));
			progressDialog.setMessage(mActivity.getResources().getString(
					R.string.MESSAGE_EXCHANGE_WAITING));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			super.onPreExecute();
		}
	}

	/**
	 * Only CODE_NOT_FOUND counts as a failed attempt. A used code, or a value such as -1 from a
	 * failed request, leaves the count unchanged.
	 */
	public void handleResult(ExchangeService resultSer) {
		int result = transformResult(resultSer);
		if (result == CODE_NOT_FOUND) {
			showNotify(mActivity.getResources().getString(
					R.string.MESSAGE_EXCHANGE_CODE_ERROR));
			increaseTryTimes();
		} else if (result == CODE_USED) {
			showNotify(mActivity.getResources().getString(
					R.string.MESSAGE_EXCHANGE_CODE_USED));
		} else if (result == CODE_OK) {
			// Declare the dialog as closable
			setDialogClosable(inputDialog, true);
			// The dialog was made non-closable when the code was submitted, so it must be made
			// closable again before dismiss can close it.
			inputDialog.dismiss();
			// Player data is saved only when giveAward reports that something was granted.
			if (giveAward(resultSer)) {
				Init.save(mActivity);
			}
			setTryTimes(0);
			mIsShowing = false;
			sendUseExchange();
		} else {
			showNotify(mActivity.getResources().getString(
					R.string.MESSAGE_EXCHANGE_NETERROR));
		}
	}

	protected int transformResult(ExchangeService resultSer) {
		return resultSer.getResult();
	}

	/**
	 * Runs on a plain thread with no follow-up, and the reply is ignored.
	 */
	protected void sendUseExchange() {
		new Thread(new Runnable() {
			public void run() {
				ExchangeService exchgServ = getExchangeService();
				exchgServ.setExchangeCodeUsed(APP_TYPE, currCode);
			}
		}).start();
	}

	public void show() {
		if (mIsShowing) {
			return;
		} else {
			mIsShowing = true;
		}
		final EditText input = new EditText(mActivity);
		input.setSingleLine();
		input.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			}

			@Override
			protected char[] getAcceptedChars() {
				// Allows 62 characters: indexes 0 to 25 hold 'a' to 'z', 26 to 51 hold 'A' to 'Z',
				// and 52 to 61 hold '0' to '9'. For example, index 61 gives '0' + 9 = '9'.
				char[] numberChars = new char[62];
				for (int i = 0; i < 26; i++) {
					numberChars[i] = (char) ('a' + i);
				}
				for (int i = 26; i < 52; i++) {
					numberChars[i] = (char) ('A' + i - 26);
				}
				for (int i = 52; i < 62; i++) {
					numberChars[i] = (char) ('0' + i - 26 - 26);
				}

				return numberChars;
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle(
						mActivity.getResources().getString(
								R.string.TITLE_EXCHANGE))
				.setMessage(
						String.format(mActivity.getResources().getString(
								R.string.MESSAGE_EXCHANGE_INPUTCODE),
								mActivity.getResources().getString(
										R.string.app_name)))
				.setIcon(android.R.drawable.ic_dialog_info).setView(input)
				.setPositiveButton(
						mActivity.getResources().getString(
								R.string.BUTTON_EXCHANGE),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// A press while a request is loading leaves canTry false and does
								// nothing.
								boolean canTry = false;
								if (!isLoading) {
									if (getTryTimes() < MAX_RETRY) {
										canTry = true;
									} else {
										long lastTryTime = getLastTryTime();
										long currTime = System
												.currentTimeMillis();
										// When no time is stored, the lockout starts now, so the
										// first press after reaching MAX_RETRY always shows the
										// limit message. A press more than 30 minutes later resets
										// both stored values.
										if (lastTryTime < 0) {
											lastTryTime = System
													.currentTimeMillis();
											setLastTryTime(lastTryTime);
										}
										// 时间跨度超过30分钟，初始化尝试次数
										if (currTime - lastTryTime > RETRY_INTERVAL) {
											canTry = true;
											setTryTimes(0);
											setLastTryTime(-1);
										} else {
											// MAX!
											showNotify(String
													.format(mActivity
															.getResources()
															.getString(
																	R.string.MESSAGE_EXCHANGE_ERRTIMEMAX),
															MAX_RETRY,
															(int) (RETRY_INTERVAL / 1000 / 60)));
											setDialogClosable(dialog, true);
											mIsShowing = false;
										}
									}
								}

								if (canTry) {
									// 先设为不关闭，成功后才关闭
									setDialogClosable(dialog, false);
									String code = input.getText().toString();
									if (!codeIsValid(code)) {
										showNotify(mActivity
												.getResources()
												.getString(
														R.string.MESSAGE_EXCHANGE_CODE_INVALID));
										// A code in the wrong format counts as a failed attempt
										// without contacting the server.
										increaseTryTimes();
									} else {
										currCode = code;
										new getExchangeThread()
												.execute(APP_TYPE, code);
									}
								}
							}
						}).setNegativeButton(
						mActivity.getResources()
								.getString(R.string.BUTTON_CANCEL),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								setDialogClosable(dialog, true);
								mIsShowing = false;
							}
						});

		inputDialog = builder.create();
		inputDialog.setCanceledOnTouchOutside(false);
		// Neither Back nor a touch outside can close the dialog, so only its two buttons end it.
		inputDialog.setCancelable(false);
		inputDialog.show();
	}

	protected boolean codeIsValid(String code) {
		return (code.length() == CODE_LENGTH);
	}

	protected long getLastTryTime() {
		SharedPreferences preference = mActivity.getSharedPreferences(
				PREF_NAME, 0);
		long result = preference.getLong("LastTryTime", -1);
		return result;
	}

	protected int getTryTimes() {
		SharedPreferences preference = mActivity.getSharedPreferences(
				PREF_NAME, 0);
		int result = preference.getInt("TryTimes", 0);
		return result;
	}

	protected boolean giveAward(ExchangeService resultSer) {
		showNotify(String
				.format(mActivity.getResources().getString(
						R.string.MESSAGE_EXCHANGE_SUCCESS), 500));
		PlayerInfo.getInstance().setMoney(
				PlayerInfo.getInstance().getMoney() + AWARD_GOLD);
		return true;
	}

	protected void increaseTryTimes() {
		int time = getTryTimes();
		time += 1;
		setTryTimes(time);
	}

	/**
	 * Sets the private mShowing field on the dialog's superclass through reflection. This flow
	 * relies on false keeping the dialog open after a button press and true letting it close.
	 * Reflection errors are only printed.
	 */
	protected void setDialogClosable(DialogInterface dialog, boolean close) {
		Field shownField;
		try {
			shownField = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			shownField.setAccessible(true);
			shownField.set(dialog, close);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	protected void setLastTryTime(long time) {
		SharedPreferences preference = mActivity.getSharedPreferences(
				PREF_NAME, 0);
		preference.edit().putLong("LastTryTime", time).commit();
	}

	protected void setTryTimes(int tries) {
		SharedPreferences preference = mActivity.getSharedPreferences(
				PREF_NAME, 0);
		preference.edit().putInt("TryTimes", tries).commit();
	}

	protected void showNotify(String message) {
		Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
	}
}
