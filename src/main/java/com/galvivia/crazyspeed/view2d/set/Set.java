/*
 * Shows the settings screen for control mode, vibration and sound. Every change is written into
 * the shared PlayerInfo singleton and persisted with Init.save. onCreate inflates the layout, and
 * then each init method looks up its views, draws the stored state by calling the same click
 * methods the buttons use, and attaches listeners. Each click method marks one option as selected
 * and its partner as unselected, applies side effects such as muting the players or a test
 * vibration, and then saves. The language methods store a new locale through LanguageTool and
 * rerun onCreate to rebuild the screen.
 */
package com.galvivia.crazyspeed.view2d.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.ActivityShare;
import com.galvivia.crazyspeed.main.BaseActivity;
import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.LanguageTool;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;

import java.util.Locale;

public class Set extends BaseActivity {
	private View power_text;
	private View touch_text;

	private View power_state;
	private View touch_state;

	private View vib_on_text;
	private View vib_off_text;
	private View vib_on_state;
	private View vib_off_state;

	private View voice_on_text;
	private View voice_off_text;
	private View voice_on_state;
	private View voice_off_state;

	private View langeuage_english;
	private View langeuage_china;
	private View langeuage_taiwan;

	private View langeuage_englishText;
	private View langeuage_chinaText;
	private View langeuage_taiwanText;

	/**
	 * Raises the shared Init.DontPauseBGMusic flag before starting MainActivity, then finishes
	 * this screen. The view argument is not read, so onBackPressed can pass null.
	 */
	public void back(View view) {
		Init.DontPauseBGMusic = true;
		final Intent intent = new Intent(getApplicationContext(),
				MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Sends the system back key through the same path as the on-screen back button, so the music
	 * flag is set either way.
	 */
	@Override
	public void onBackPressed() {
		back(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout must be inflated before the init methods, because they call findViewById and
		// would get null otherwise.
		setContentView(R.layout.set_activity);
		initVoice();
		initControl();
		initVib();
	}

	/**
	 * Highlights the button option, hides the touch marker, stores the mode and saves it straight
	 * away.
	 */
	private void clickPower() {
		power_text.setBackgroundResource(R.drawable.set_power_ed);
		power_state.setVisibility(View.VISIBLE);
		touch_text.setBackgroundResource(R.drawable.set_touch);
		touch_state.setVisibility(View.INVISIBLE);
		// 0: button control mode
		PlayerInfo.getInstance().OperationMode = 0;
		Init.save(getApplicationContext());
	}

	private void clickTouch() {
		power_text.setBackgroundResource(R.drawable.set_power);
		power_state.setVisibility(View.INVISIBLE);

		touch_text.setBackgroundResource(R.drawable.set_touch_ed);
		touch_state.setVisibility(View.VISIBLE);

		// 1: touch control mode
		PlayerInfo.getInstance().OperationMode = 1;
		Init.save(getApplicationContext());
	}

	/**
	 * Used both on startup and on click. It shows the off state and disables vibration without any
	 * feedback.
	 */
	private void clickVibOFF() {
		vib_on_text.setBackgroundResource(R.drawable.set_on);
		vib_on_state.setVisibility(View.INVISIBLE);

		vib_off_text.setBackgroundResource(R.drawable.set_off_ed);
		vib_off_state.setVisibility(View.VISIBLE);

		PlayerInfo.getInstance().isVibEnable = false;
		Init.save(getApplicationContext());
	}

	/**
	 * Posting the test vibration to the decor view runs it on the UI thread after this click has
	 * been handled. The vibration lasts 500 ms.
	 */
	private void clickVibON() {

		vib_on_text.setBackgroundResource(R.drawable.set_on_ed);
		vib_on_state.setVisibility(View.VISIBLE);

		vib_off_text.setBackgroundResource(R.drawable.set_off);
		vib_off_state.setVisibility(View.INVISIBLE);
		getWindow().getDecorView().post(new Runnable() {

			@Override
			public void run() {
				final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			}
		});

		PlayerInfo.getInstance().isVibEnable = true;
		Init.save(getApplicationContext());
	}

	/**
	 * Same state change as clickVibON but without the test vibration. Opening the screen with
	 * vibration enabled therefore does not make the device buzz.
	 */
	private void clickVibONSilence() {
		vib_on_text.setBackgroundResource(R.drawable.set_on_ed);
		vib_on_state.setVisibility(View.VISIBLE);

		vib_off_text.setBackgroundResource(R.drawable.set_off);
		vib_off_state.setVisibility(View.INVISIBLE);

		PlayerInfo.getInstance().isVibEnable = true;
		Init.save(getApplicationContext());
	}

	/**
	 * Disables sound effects, then stops the music and disables the music player, and only then
	 * records and saves the off state.
	 */
	private void clickVoiceOFF() {
		voice_on_text.setBackgroundResource(R.drawable.set_on);
		voice_on_state.setVisibility(View.INVISIBLE);
		voice_off_text.setBackgroundResource(R.drawable.set_off_ed);
		voice_off_state.setVisibility(View.VISIBLE);
		SoundPlayer.getSingleton().disableSound();
		AudioPlayer.getSingleton().stop();
		AudioPlayer.getSingleton().disable();

		PlayerInfo.getInstance().isVoiceEnable = false;
		Init.save(getApplicationContext());
	}

	/**
	 * Enables both players before starting the menu music. Because initVoice calls this method
	 * when sound is stored as on, opening the screen starts the menu music and saves.
	 */
	private void clickVoiceON() {
		voice_on_text.setBackgroundResource(R.drawable.set_on_ed);
		voice_on_state.setVisibility(View.VISIBLE);

		voice_off_text.setBackgroundResource(R.drawable.set_off);
		voice_off_state.setVisibility(View.INVISIBLE);
		SoundPlayer.getSingleton().enableSound();
		AudioPlayer.getSingleton().enable();
		// 播放菜单音乐
		ActivityShare.playBGMusic2D();

		PlayerInfo.getInstance().isVoiceEnable = true;
		Init.save(getApplicationContext());
	}

	/**
	 * Any stored mode other than 0 is shown as touch. clickTouch then overwrites it with 1, so a
	 * stored 2 is saved as 1.
	 */
	private void initControl() {
		power_text = findViewById(R.id.set_poter_text);
		power_state = findViewById(R.id.set_poter_state);
		touch_text = findViewById(R.id.set_touch_text);
		touch_state = findViewById(R.id.set_touch_state);

		if (PlayerInfo.getInstance().OperationMode == 0) {
			clickPower();
		} else {
			clickTouch();
		}

		power_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickPower();
			}
		});

		touch_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickTouch();
			}
		});

	}

	
	/**
	 * Stored vibration state is drawn with the silent variant. Only a user click on "on" triggers
	 * the test vibration.
	 */
	private void initVib() {
		vib_on_text = findViewById(R.id.set_vib_on_text);
		vib_off_text = findViewById(R.id.set_vib_off_text);
		vib_on_state = findViewById(R.id.set_vib_on_state);
		vib_off_state = findViewById(R.id.set_vib_off_state);
		if (PlayerInfo.getInstance().isVibEnable) {
			clickVibONSilence();
		} else {
			clickVibOFF();
		}

		vib_on_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickVibON();
			}
		});

		vib_off_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickVibOFF();
			}
		});
	}

	/**
	 * Runs first in onCreate. The stored sound state is applied to the audio players as well as to
	 * the views.
	 */
	private void initVoice() {
		voice_on_text = findViewById(R.id.set_voice_on_text);
		voice_off_text = findViewById(R.id.set_voice_off_text);
		voice_on_state = findViewById(R.id.set_voice_on_state);
		voice_off_state = findViewById(R.id.set_voice_off_state);
		if (PlayerInfo.getInstance().isVoiceEnable) {
			clickVoiceON();
		} else {
			clickVoiceOFF();
		}

		voice_on_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickVoiceON();
			}
		});
		voice_off_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickVoiceOFF();
			}
		});
	}

	/**
	 * Clears all three language markers, then lights the one whose locale matches LanguageTool by
	 * reference comparison, so a locale outside these three leaves none selected.
	 */
	private void initLanguage() {
		langeuage_english = findViewById(R.id.set_language_state1);
		langeuage_china = findViewById(R.id.set_language_state2);
		langeuage_taiwan = findViewById(R.id.set_language_state3);

		langeuage_englishText = findViewById(R.id.set_language_text1);
		langeuage_chinaText = findViewById(R.id.set_language_text2);
		langeuage_taiwanText = findViewById(R.id.set_language_text3);
		hideAll();
		Locale local = LanguageTool.getInstance().get();
		if (local == Locale.SIMPLIFIED_CHINESE) {
			langeuage_chinaText.setBackgroundResource(R.drawable.set2_on);
			langeuage_china.setVisibility(View.VISIBLE);
		}
		if (local == Locale.TAIWAN) {
			langeuage_taiwanText.setBackgroundResource(R.drawable.set3_on);
			langeuage_taiwan.setVisibility(View.VISIBLE);
		}

		if (local == Locale.US) {
			langeuage_englishText.setBackgroundResource(R.drawable.set1_on);
			langeuage_english.setVisibility(View.VISIBLE);
		}

		// Reapplies the current locale through LanguageTool with a false flag before the click
		// listeners are attached.
		LanguageTool.getInstance().change(this, false);

		langeuage_englishText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every option is reset before the chosen one is lit, so exactly one language
				// shows as selected after a click.
				hideAll();
				setLanguage1(v);
			}
		});

		langeuage_chinaText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAll();
				setLanguage2(v);
			}
		});

		langeuage_taiwanText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAll();
				setLanguage3(v);
			}
		});
	}

	/**
	 * Marks English as chosen and stores Locale.US. It then reruns onCreate with a null bundle, so
	 * the layout is inflated again in the new language and every view and listener is bound
	 * afresh.
	 */
	public void setLanguage1(View view) {
		langeuage_english.setVisibility(View.VISIBLE);
		langeuage_englishText.setBackgroundResource(R.drawable.set1_on);
		LanguageTool.getInstance().set(Locale.US, this);
		onCreate(null);
	}

	/**
	 * Same flow as setLanguage1, but for simplified Chinese.
	 */
	public void setLanguage2(View view) {
		langeuage_china.setVisibility(View.VISIBLE);
		langeuage_chinaText.setBackgroundResource(R.drawable.set2_on);

		LanguageTool.getInstance().set(Locale.SIMPLIFIED_CHINESE, this);
		onCreate(null);

	}

	/**
	 * Same flow as setLanguage1, but for the Taiwan locale.
	 */
	public void setLanguage3(View view) {
		langeuage_taiwan.setVisibility(View.VISIBLE);
		langeuage_taiwanText.setBackgroundResource(R.drawable.set3_on);
		LanguageTool.getInstance().set(Locale.TAIWAN, this);
		onCreate(null);
	}

	/**
	 * Resets all three language options to their unselected images and hides their markers.
	 */
	private void hideAll() {
		langeuage_china.setVisibility(View.INVISIBLE);
		langeuage_taiwan.setVisibility(View.INVISIBLE);
		langeuage_english.setVisibility(View.INVISIBLE);

		langeuage_englishText.setBackgroundResource(R.drawable.set1_off);
		langeuage_chinaText.setBackgroundResource(R.drawable.set2_off);
		langeuage_taiwanText.setBackgroundResource(R.drawable.set3_off);
	}
}
