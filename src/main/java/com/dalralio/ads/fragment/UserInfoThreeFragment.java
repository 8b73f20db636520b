/*
 * Third page of a user-profile form: it shows and edits an income choice, marriage, bear and car
 * flags and a car brand, prefilled from the application-wide user model. The shared loader,
 * database helper and user controller are fetched first, then views are wired to one click
 * listener and one check listener. Saving sends a string map through the controller; a successful
 * push triggers a profile fetch whose result is stored locally before the activity finishes. The
 * loading dialog starts only when the request is accepted and stops on failure, error, cancel, or
 * after the fetched profile arrives.
 */
package com.dalralio.ads.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.UserInfoSettingActivity;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.controller.UserController;
import com.dalralio.ads.model.ModelUser;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.Loading;
import com.dalralio.ads.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UserInfoThreeFragment extends Fragment implements
		HttpEventListener {

	private UserController userController;

	private Loading load;
	private DbOperate dbOperate;

	UserInfoSettingActivity parent;
	public Button back;
	public Button save;
	public Button next;
	LinearLayout incomelay;
	LinearLayout ismarriagelay;
	LinearLayout bearlay;
	LinearLayout carlay;
	LinearLayout brandlay;

	TextView incometxt;
	CheckBox ismarriagecb;
	CheckBox bearscb;
	CheckBox carcb;
	Spinner brandsp;
	/**
	 * Holds an entry of the income array, or stays null until a stored income matches or the
	 * dialog is confirmed; updataInfo refuses to save while it is not valid.
	 */
	String incomestr;
	/**
	 * Index of the checked income dialog item, kept between dialog openings; the prefill below
	 * never sets it, so it starts at 0 whatever income was stored.
	 */
	private int incomeSelect = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_userinfo_three,
				container, false);
		// Loading needs the attached activity, which is available by the time onCreateView runs.
		initData();
		initView(view);
		return view;
	}

	private void initData() {
		load = new Loading(getActivity());
		dbOperate = SqAdApplication.getInstance().dbOperate;
		userController = SqAdApplication.getInstance().userController;

	}

	public void initView(View view) {
		parent = (UserInfoSettingActivity) getActivity();

		back = (Button) view.findViewById(R.id.userinfo_fragment_back);
		save = (Button) view.findViewById(R.id.userinfo_fragment_save);
		next = (Button) view.findViewById(R.id.userinfo_fragment_next);
		back.setOnClickListener(onClick);
		save.setOnClickListener(onClick);
		next.setOnClickListener(onClick);

		incomelay = (LinearLayout) view
				.findViewById(R.id.userinfofragment_three_incomelayout);
		ismarriagelay = (LinearLayout) view
				.findViewById(R.id.userinfofragment_three_ismarriagelayout);
		bearlay = (LinearLayout) view
				.findViewById(R.id.userinfofragment_three_bearlayout);
		carlay = (LinearLayout) view
				.findViewById(R.id.userinfofragment_three_carlayout);
		brandlay = (LinearLayout) view
				.findViewById(R.id.userinfofragment_three_brandlayout);
		incomelay.setOnClickListener(onClick);
		ismarriagelay.setOnClickListener(onClick);
		bearlay.setOnClickListener(onClick);
		carlay.setOnClickListener(onClick);

		incometxt = (TextView) view
				.findViewById(R.id.userinfofragment_three_income);

		ismarriagecb = (CheckBox) view
				.findViewById(R.id.userinfofragment_three_ismarriagecb);
		bearscb = (CheckBox) view
				.findViewById(R.id.userinfofragment_three_bearcb);
		carcb = (CheckBox) view
				.findViewById(R.id.userinfofragment_three_carcb);
		// Only the car checkbox has a listener, and it is registered before the prefill, so
		// setChecked(true) there shows the brand row when the stored user has a car.
		carcb.setOnCheckedChangeListener(onchange);

		brandsp = (Spinner) view
				.findViewById(R.id.userinfofragment_three_brandspinner);
		// The spinner reads the same brand array that the prefill and updataInfo read, so a
		// spinner position indexes that array directly.
		ArrayAdapter<CharSequence> spinAdapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.brand,
						R.layout.item_simple_spinner);
		spinAdapter.setDropDownViewResource(R.layout.item_simple_spinner);
		brandsp.setAdapter(spinAdapter);

		// The stored income must equal an array entry exactly; with no match, the text keeps its
		// layout value and incomestr stays null.
		if (StringUtil.stringIsValid(SqAdApplication.getInstance().modelUser.getIncome())) {
			String[] incomes = getActivity().getResources().getStringArray(
					R.array.income);
			for (int i = 0; i < incomes.length; i++) {
				if (SqAdApplication.getInstance().modelUser.getIncome().equals(incomes[i])) {
					incometxt.setText(incomes[i]);
					incomestr = incomes[i];
				}
			}
		}
		if (SqAdApplication.getInstance().modelUser.isIsmarriage()) {
			ismarriagecb.setChecked(true);
		}
		if (SqAdApplication.getInstance().modelUser.isBear()) {
			bearscb.setChecked(true);
		}
		if (SqAdApplication.getInstance().modelUser.isCar()) {
			carcb.setChecked(true);
			if (StringUtil.stringIsValid(SqAdApplication.getInstance().modelUser.getCartype())) {
				String[] brands = getActivity().getResources().getStringArray(
						R.array.brand);
				// The brand is matched by text; if several entries were equal, the last matching
				// index would be selected.
				for (int i = 0; i < brands.length; i++) {
					if (SqAdApplication.getInstance().modelUser.getCartype().equals(brands[i])) {
						brandsp.setSelection(i);
					}
				}
			}

		}

	}

	CompoundButton.OnCheckedChangeListener onchange = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				brandlay.setVisibility(View.VISIBLE);
			} else {
				brandlay.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * The next button also uses this listener but has no case here, so its clicks fall through to
	 * default.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.userinfo_fragment_back:
				// Switches the parent activity back to tab 1, the previous page.
				parent.setTabSelection(1);
				break;
			case R.id.userinfo_fragment_save:
				updataInfo();
				break;
			case R.id.userinfofragment_three_incomelayout:
				showIncomeDialog();
				break;
			case R.id.userinfofragment_three_ismarriagelayout:
				// Tapping a whole row toggles its checkbox; for the car row this also fires
				// onchange and toggles the brand row.
				ismarriagecb.setChecked(!ismarriagecb.isChecked());
				break;
			case R.id.userinfofragment_three_bearlayout:
				bearscb.setChecked(!bearscb.isChecked());
				break;
			case R.id.userinfofragment_three_carlayout:
				carcb.setChecked(!carcb.isChecked());
				break;
			default:
				break;
			}
		}
	};

	private void showIncomeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); // 先得到构造器
		builder.setTitle("选择月收入"); // 设置标题
		// The item tap stores its index at once, so a choice made before pressing cancel stays
		// preselected next time, while incomestr and the shown text remain unchanged.
		builder.setSingleChoiceItems(R.array.income, incomeSelect,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 点击事件  
						incomeSelect = which;
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 设置确定按钮

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Confirming copies the indexed entry into both incomestr and the text
						// view, keeping them equal.
						if (incomeSelect >= 0) {
							String[] incomeItems = getActivity().getResources()
									.getStringArray(R.array.income);
							incomestr = incomeItems[incomeSelect];
							incometxt.setText(incomeItems[incomeSelect]);
						}
					}

				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 设置取消按钮

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		// 参数都设置完成了，创建并显示出来
		builder.create().show();
	}

	/**
	 * Builds the form map with flags as "1"/"0"; for example married, no bear, car at spinner
	 * position 2 gives marriage=1, bear=0, car=1, cartype=brand[2]. cartype is sent only while car
	 * is checked.
	 */
	private void updataInfo() {
		if (StringUtil.stringIsValid(incomestr)) {
			Map<String, String> info = new HashMap<String, String>();
			info.put("income", incomestr);
			info.put("marriage", ismarriagecb.isChecked() ? "1" : "0");
			info.put("bear", bearscb.isChecked() ? "1" : "0");
			info.put("car", carcb.isChecked() ? "1" : "0");
			if (carcb.isChecked()) {
				String[] branks = getActivity().getResources()
						.getStringArray(R.array.brand);
				info.put("cartype", branks[brandsp.getSelectedItemPosition()]);
			}

			// The loader starts only when the controller accepts the request; otherwise the
			// network toast is shown and nothing is pending.
			if (userController.pushUserInfoRequest(this, info, 3)) {
				load.start("保存信息中...", "请等待...", 8);
			} else {
				Toast.makeText(getActivity(), "请检查您的网络！", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getActivity(), "请完善信息再保存！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		switch (reqindex) {
		case AppConst.SQPushUserInfo:
			// On a successful push the loader keeps running, because the follow-up profile request
			// completes the save.
			if (userController.parsePushInfoResult(reponse)) {
				userController.getUserInfoJson(this);
			} else {
				Toast.makeText(getActivity(), "保存失败，请检查网络状况",
						Toast.LENGTH_LONG).show();
				load.stop();
			}
			break;
		case AppConst.SQGetUserInfo:
			Log.d("BussinessService-->onComplete-->SQGetUserInfo", reponse);
			ModelUser updataUser = userController.parseModelUser(reponse);
			// A non-empty UUID in the parsed profile is taken as success, and only then is the
			// local copy updated.
			if (StringUtil.stringIsValid(updataUser.getUUID())) {
				userController.updateUserInfoInLocak(dbOperate,updataUser);
				Toast.makeText(getActivity(), "详细资料保存成功", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getActivity(), "保存失败，请检查网络状况",
						Toast.LENGTH_LONG).show();
			}
			// In both outcomes the loader stops and the activity finishes, so a failed fetch also
			// closes the screen.
			load.stop();
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(Exception e) {
		// Unlike the other toasts, this one uses the application instance as its context; the
		// activity stays open so the user can retry.
		Toast.makeText(SqAdApplication.getInstance(), "连接超时，请检查您的网络！",
				Toast.LENGTH_SHORT).show();
		load.stop();
	}

	@Override
	public void onCancel() {
		// Cancelling only hides the loader; no form state is reset.
		load.stop();
	}

}
