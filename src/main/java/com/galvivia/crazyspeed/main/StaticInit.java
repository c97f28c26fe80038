package com.galvivia.crazyspeed.main;

import android.app.Activity;
import android.content.Context;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.Constant;
import com.galvivia.crazyspeed.pay.platform.Fee_GameBase;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.skill.Skill;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PayController;
import com.belletra.thirdparty.pay.PaySdkFactory;
import com.belletra.thirdparty.report.Report;
import com.galvivia.pluginactivator.behavior.ReporterUtil;

/**
 * 功能:
 * <p>
 * 程序的一次性初始化，每个Activity的onCreate经ActivityShare调用。
 * 
 */
public final class StaticInit {
	private static boolean mHasInited = false;

	public static void init(Activity activity) {
		if (mHasInited) {
			return;
		}
		Context context = activity.getApplicationContext();

		Constant.init(context);

		AudioPlayer.createSingleton(context);
		SoundPlayer.createSingleton(context);
		// 2D界面的音效，3D的由SceneRoad加载
		SoundPlayer.getSingleton().addSound(R.raw.btn_voice);
		SoundPlayer.getSingleton().addSound(R.raw.scroller_2d);
		SoundPlayer.getSingleton().addSound(R.raw.sound_enhance);
		SoundPlayer.getSingleton().addSound(R.raw.strengh_success);

		Report.init(context, Report.ReportSdkType.OWN, context.getString(R.string.plugin_id),
				context.getString(R.string.umeng_channel));
		ReporterUtil.init(context, context.getString(R.string.plugin_id), context.getString(R.string.umeng_channel));

		// 电信渠道：计费走Fee_GameBase(PlatformDX)
		Fee.createSingleton(activity, new PaySdkFactory() {
			@Override
			public Fee build(Activity activity) {
				return new Fee_GameBase(activity, PaySdkType.DIAN_XIN);
			}
		}, new PayController() {
			@Override
			public void pauseGame() {
				Handler3D.pauseGameWithoutMenu();
			}

			@Override
			public void resumeGame() {
				Handler3D.resumeGame();
			}
		});
		Fee.getSingleton().setPayInfo(Item.getInstance().getPayInfo());

		Skill.init();
		Init.load(context);
		Init.ReadCar(context);
		Init.ReadMap(context);
		Init.readShop(context);
		Init.readExchange(context);

		PersisitenceHelper.createSingleton(context, PersisitenceHelper.PersisitenceType.DATABASE);

		mHasInited = true;
	}
}
