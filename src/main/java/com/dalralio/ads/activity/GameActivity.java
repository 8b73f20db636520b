/*
 * Runs a single-pick card game: nine face-down card images wait for a tap, the tap records which
 * card was picked and asks the user controller for a result, and the reply decides the face that
 * card turns to. The picked index is the state shared by the tap handler, the server callbacks and
 * the try-again button; it blocks further picks until the player resets, and error or cancel clear
 * it so the player can pick again. The outcome is shown both on the card and in a dialog.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.utils.ParseJsonUtil;
import com.dalralio.ads.utils.StringUtil;

/**
 * 翻牌游戏: nine face-down cards; the server (61) decides what the picked card holds.
 */
public class GameActivity extends Activity implements HttpEventListener {

	/**
	 * The position in this array is the card index stored in picked.
	 */
	private static final int[] PUKE_IDS = { R.id.game_img_puke1, R.id.game_img_puke2,
			R.id.game_img_puke3, R.id.game_img_puke4, R.id.game_img_puke5, R.id.game_img_puke6,
			R.id.game_img_puke7, R.id.game_img_puke8, R.id.game_img_puke9 };
	// A won prize shows its card by the points won; anything else shows the empty card.
	private static final String[] PRIZE_POINTS = { "9", "18", "36" };
	/**
	 * Parallel to PRIZE_POINTS: the image at index i goes with the points string at index i.
	 */
	private static final int[] PRIZE_IMGS = { R.drawable.puke_result9jf,
			R.drawable.puke_result18jf, R.drawable.puke_result36jf };

	private ImageView[] pukes = new ImageView[PUKE_IDS.length];
	private TextView tv_result;
	private int picked = -1;// 已选的牌，-1为未选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		String phone = SqAdApplication.modelUser.getMobile();
		((TextView) findViewById(R.id.tv_game_userphone))
				.setText(StringUtil.stringIsValid(phone) ? phone : "未绑定手机");
		((TextView) findViewById(R.id.tv_game_userpoint)).setText(SqAdApplication.modelUser.getPoints());
		tv_result = (TextView) findViewById(R.id.game_resulttext);
		for (int i = 0; i < PUKE_IDS.length; i++) {
			pukes[i] = (ImageView) findViewById(PUKE_IDS[i]);
			pukes[i].setOnClickListener(pickListener);
		}
		findViewById(R.id.game_rule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog rule = new Dialog(GameActivity.this);
				rule.requestWindowFeature(Window.FEATURE_NO_TITLE);
				rule.setContentView(R.layout.activity_game_rule);
				rule.show();
			}
		});
		findViewById(R.id.game_tryagain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting picked back to -1 is what lets pickListener accept a tap again; every
				// card returns to its back and the result text is emptied.
				picked = -1;
				for (ImageView puke : pukes) {
					puke.setImageResource(R.drawable.puke_back);
				}
				tv_result.setText("");
			}
		});
	}

	// 只能翻一张牌，再来一次后才能再翻
	private View.OnClickListener pickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (picked != -1) {
				return;
			}
			// Finds the tapped view's index by comparing it with each card view.
			for (int i = 0; i < pukes.length; i++) {
				if (pukes[i] == v) {
					picked = i;
				}
			}
			// The reply comes to onComplete with this activity as listener; picked is already set,
			// so further taps meanwhile are ignored.
			SqAdApplication.getInstance().userController.getGameResutl(GameActivity.this);
		}
	};

	@Override
	public void onComplete(String response, int reqIndex) {
		// A reply that arrives after the pick was reset has no card to turn, so it is dropped.
		if (reqIndex != AppConst.SQGetGameResult || picked == -1) {
			return;
		}
		// Index 0 is the flag, 1 the message text and 2 the points.
		String[] result = ParseJsonUtil.parseGameResult(response);// flag, result, points
		int img = R.drawable.puke_resultxx;
		// Example: flag "1" with points "18" chooses the 18-point image; flag "1" with "20", or
		// any flag other than "1", keeps the empty-card image.
		for (int i = 0; i < PRIZE_POINTS.length; i++) {
			if ("1".equals(result[0]) && PRIZE_POINTS[i].equals(result[2])) {
				img = PRIZE_IMGS[i];
			}
		}
		pukes[picked].setImageResource(img);
		// picked is not reset on success, so the player must press try again before picking once
		// more.
		tv_result.setText(result[1]);
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_gameresult);
		((ImageView) dialog.findViewById(R.id.img_gameresult)).setImageResource(img);
		((TextView) dialog.findViewById(R.id.game_resulttext)).setText(result[1]);
		dialog.show();
	}

	@Override
	public void onError(Exception e) {
		picked = -1;
		Toast.makeText(this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		picked = -1;
	}
}
