/*
 * Lists the income entries of one period and one source, with their summed total. The period
 * (belongType) and the choice of money or points (incomeType) come from the intent, together with
 * serialized money and point models. The source (unlockType) starts at unlock and is changed by
 * the radio group. Every change runs changeType to rewrite the labels and changeShowList to
 * refilter the chosen model's detail list into showList, push it to the adapter and recompute the
 * total.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.adpter.IncomeMoreAdapter;
import com.dalralio.ads.model.ModelIncomeDetail;
import com.dalralio.ads.model.ModelMoney;
import com.dalralio.ads.model.ModelPoint;
import com.dalralio.ads.utils.StringUtil;

import java.util.ArrayList;

public class IncomeMoreActivity extends Activity {

	IncomeMoreAdapter incomeMoreAdapter ;
	ModelMoney mMoney ;
	ModelPoint mPoint ;
	RadioGroup radioGroup ;
	TextView tv_titile ,tv_incomeType,tv_total,tv_unit,tv_listType,tv_typeFront;
	ListView incomeList ;
	int belongType = 1 ,unlockType = 1 ,incomeType = 0;//belongType：1今日，2本周，其他本月；unlockType：1解锁，2分享，3链接；incomeType：0赚钱，其他得分
	ArrayList<ModelIncomeDetail> showList ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_more);
		initData();
		initView();
	}
	private void initData(){
		incomeMoreAdapter = new IncomeMoreAdapter(this);
		// Missing extras default to today (1) and money (0); unlockType is not read from the
		// intent and always starts at 1.
		belongType = getIntent().getIntExtra("belongtype", 1);
		incomeType = getIntent().getIntExtra("incometype",0);
		// changeShowList reads the detail list of whichever model incomeType selects, so that
		// model must be present in the intent.
		mMoney = (ModelMoney) getIntent().getSerializableExtra("money");
		mPoint = (ModelPoint) getIntent().getSerializableExtra("point");
		showList = new ArrayList<ModelIncomeDetail>();
	}
	private void initView(){
		radioGroup = (RadioGroup) findViewById(R.id.income_more_rg);
		tv_titile = (TextView) findViewById(R.id.income_more_title);
		tv_incomeType = (TextView) findViewById(R.id.income_more_type);
		tv_total = (TextView) findViewById(R.id.income_more_total);
		tv_unit = (TextView) findViewById(R.id.income_more_unit);
		tv_listType = (TextView) findViewById(R.id.income_more_lvtype);
		tv_typeFront = (TextView) findViewById(R.id.income_more_type_front);
		incomeList = (ListView) findViewById(R.id.income_more_lv);

		// The adapter is attached before changeShowList fills it, and changeShowList also sets the
		// total, so the first screen is complete.
		incomeList.setAdapter(incomeMoreAdapter);
		changeShowList();//更新listview
		changeType();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				switch(radioButtonId){
				case R.id.income_more_rbt_unlock://解锁
					unlockType = 1 ;
					changeType();
					changeShowList();
					break;
				case R.id.income_more_rbt_share://分享
					unlockType = 2 ;
					changeType();
					changeShowList();
					break;
				case R.id.income_more_rbt_link://链接
					unlockType = 3;
					changeType();
					changeShowList();
					break;
				default:
					break;
				}
			}
		});
	}
	private void changeType(){//根据incometype、belongtype和unlocktype重置标题
		if(incomeType == 0){
			tv_unit.setText("元");
		}else{
			tv_unit.setText("分");
		}
		if(belongType == 1){
			tv_titile.setText("今日收入");
			tv_typeFront.setText("本日");
		}else if(belongType == 2){
			tv_titile.setText("本周收入");
			tv_typeFront.setText("本周");
		}else{
			tv_titile.setText("本月收入");
			tv_typeFront.setText("本月");
		}
		if(unlockType ==1)
		{
			tv_incomeType.setText("解锁收入");
			tv_listType.setText("解锁时间");
		}else if(unlockType == 2){
			tv_incomeType.setText("分享收入");
			tv_listType.setText("分享时间");
		}else{
			tv_incomeType.setText("链接收入");
			tv_listType.setText("链接时间");
		}
	}
	private void changeShowList(){
		showList.clear();
		if(incomeType == 0)
		{//money
			// Keeps entries that match both the period and the source exactly; with belongType 2
			// and unlockType 3, only weekly link entries remain.
			for(ModelIncomeDetail it : mMoney.getDetailList())
			{
				if(it.getBelong_type() == belongType && it.getUnlock_type() == unlockType
						)
				{
					showList.add(it);
				}
			}
		}else{
			for(ModelIncomeDetail it : mPoint.getDetailList())
			{
				if(it.getBelong_type() == belongType && it.getUnlock_type() == unlockType )
				{
					showList.add(it);
				}
			}
		}
		incomeMoreAdapter.setShowList(showList);
		incomeMoreAdapter.notifyDataSetChanged();
		
		//自动计算总数
		double totalnum = 0 ;
		// Sums the income strings of the filtered entries; for points the total is cast to int, so
		// 150 and 250.5 sum to 400.5 and show as 400.
		for(ModelIncomeDetail it : showList)
		{
			String num = it.getIncome();
			totalnum += StringUtil.getDouble(num);
		}
		if(incomeType == 0)
			{
				// Money totals go through StringUtil.changeF2Y; if it throws, the total falls back
				// to 0.00.
				try {
					tv_total.setText(StringUtil.changeF2Y(String.valueOf(totalnum)));
				} catch (Exception e) {
					tv_total.setText("0.00");
					e.printStackTrace();
				}
			}else{
				tv_total.setText(String.valueOf((int)totalnum));
			}
	}
	public void onTitleBack(View v) {
		finish();
	}
}
