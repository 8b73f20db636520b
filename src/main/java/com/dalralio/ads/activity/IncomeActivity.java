/*
 * Shows income details with a radio switch between money and points, backed by one IncomeAdapter
 * that receives both models. initData reads the locally stored money and point models from the
 * shared IncomeController and asks the application to refresh both. initView then picks the
 * starting type from the intent, and each radio change updates the adapter's type and the
 * update-time label.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.adpter.IncomeAdapter;
import com.dalralio.ads.controller.IncomeController;
import com.dalralio.ads.model.ModelMoney;
import com.dalralio.ads.model.ModelPoint;
import com.dalralio.ads.utils.StringUtil;

public class IncomeActivity extends Activity {

	IncomeController incomeController ;
	ModelMoney mMoney ;
	ModelPoint mPoint ;
	RadioGroup radioGroup;
	RadioButton moneyBT ;
	RadioButton pointsBT ;
	TextView tv_upateTime ;
	ListView detaillist;
	IncomeAdapter incomeAdapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		initData();
		initView();
	}
	private void  initData(){
		incomeController = SqAdApplication.getInstance().incomeController ;
		// The adapter receives these stored models, which are read before the two refresh requests
		// below are sent.
		mMoney = incomeController.getLocalMoney() ;
		mPoint = incomeController.getLocalPoint() ;
		// 请求更新赚钱和得分数据
		SqAdApplication.getInstance().dobusiness(this,
				AppConst.SQGetMoneyIncome, null,null);
		SqAdApplication.getInstance().dobusiness(this,
				AppConst.SQGetPointIncome, null,null);
	}
	private void initView(){
		tv_upateTime = (TextView) findViewById(R.id.income_detail_time);
		detaillist = (ListView) findViewById(R.id.income_detail_lv);
		radioGroup = (RadioGroup) findViewById(R.id.income_detail_rg);
		moneyBT = (RadioButton) findViewById(R.id.income_detail_rbt_money);
		pointsBT = (RadioButton) findViewById(R.id.income_detail_rbt_points);

		// The intent must carry a "type" extra: "money" opens on money (type 0), and any other
		// value opens on points (type 1).
		if(getIntent().getStringExtra("type").equals("money")){
			changeUpdateTime(0);
			moneyBT.setChecked(true);
			incomeAdapter = new IncomeAdapter(this, 0, mMoney,mPoint);
		}else{
			changeUpdateTime(1);
			pointsBT.setChecked(true);
			incomeAdapter = new IncomeAdapter(this, 1, mMoney,mPoint);
		}

		detaillist.setAdapter(incomeAdapter);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The same adapter is kept and only its type is switched, followed by
				// notifyDataSetChanged so the list redraws for the new type.
				int radioButtonId = group.getCheckedRadioButtonId();
				switch(radioButtonId){
				case R.id.income_detail_rbt_money://赚钱
					changeUpdateTime(0);
					incomeAdapter.setIncomeType(0);
					incomeAdapter.notifyDataSetChanged();
					break;
				case R.id.income_detail_rbt_points://得分
					changeUpdateTime(1);
					incomeAdapter.setIncomeType(1);
					incomeAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		});
	}
	private void changeUpdateTime(int type){
		// Type 0 reads the money model and any other value the point model; an empty or invalid
		// update time shows a placeholder meaning no recent income.
		if(tv_upateTime != null)
		{
			if(type == 0)
			{
				if(StringUtil.stringIsValid(mMoney.getUpdate_time()))
				{
					tv_upateTime.setText(mMoney.getUpdate_time());
				}else{
					tv_upateTime.setText("暂无最新收入消息");
				}
			}else{
				if(StringUtil.stringIsValid(mPoint.getUpdate_time()))
				{
					tv_upateTime.setText(mPoint.getUpdate_time());
				}else{
					tv_upateTime.setText("暂无最新收入消息");
				}
			}
		}
	}


	public void onTitleBack(View v) {
		finish();
	}
}
