/*
 * Builds the rows of an income summary list for either money or points. Each row can drill down to
 * a detail view. The constructor fills label and value lists once through initData. getView picks
 * one set of them by incometype. The click listener either changes incometype and redraws the
 * list, which turns row 4 of the money view into the share view (type 2) and row 3 of the points
 * view into the profile-income view (type 3), or starts IncomeMoreActivity with both models.
 */
package com.dalralio.ads.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.activity.IncomeMoreActivity;
import com.dalralio.ads.model.ModelIncomeDetail;
import com.dalralio.ads.model.ModelMoney;
import com.dalralio.ads.model.ModelPoint;
import com.dalralio.ads.utils.StringUtil;

import java.util.ArrayList;

public class IncomeAdapter extends BaseAdapter {
	
	/**
	 * getCount and getView read this field, and OnClick changes it, so one adapter instance moves
	 * between the four views without being rebuilt.
	 */
	int incometype = 0;  //数据类型 0：金钱  1：积分 2：金钱明细  3：积分明细
	
	
	Context mContext;
	ModelMoney mMoney;
	ModelPoint mPoint;
	String[] strsMoney= {"今日收入","本周收入","本月收入","可兑换余额","分享收入"};
	String[] strsPoint = {"今日收入","本周收入","本月收入","完善资料收入","活动积分收入"};
	String[] strsShare = {"分享软件收入","今日收入","本周收入","本月收入"};
	/**
	 * strsInfo and numsInfo run in parallel: index 0 is the profile-income total, and each later
	 * index is one point detail of belong_type 4, in list order.
	 */
	ArrayList<String> strsInfo = new ArrayList<String>();
	
	ArrayList<String> numsMoney = new ArrayList<String>();
	ArrayList<String> numsPoint = new ArrayList<String>();
	ArrayList<String> numsInfo = new ArrayList<String>();
	/**
	 * These three stay "0" when no matching detail exists or when its conversion throws; a later
	 * detail with the same belong_type overwrites an earlier one.
	 */
	String numTodayShare = "0";
	String numWeekShare = "0";
	String numMonthShare = "0";
	
	
	public IncomeAdapter(Context context,int type,ModelMoney money,ModelPoint point){
		this.mContext = context;
		this.incometype = type;
		this.mMoney = money;
		this.mPoint = point;
		initData();
	}
	/**
	 * Runs once, from the constructor, so mMoney, mPoint and both of their detail lists must be
	 * non-null; a for-each over a null list throws.
	 */
	private void initData(){
		// If a changeF2Y call throws, the adds after it are skipped, and the rows from that one
		// on show 0, so numsMoney always has five entries.
		try {
			numsMoney.add(StringUtil.changeF2Y(mMoney.getToday()));
			numsMoney.add(StringUtil.changeF2Y(mMoney.getWeek()));
			numsMoney.add(StringUtil.changeF2Y(mMoney.getMonth()));
			numsMoney.add(StringUtil.changeF2Y(mMoney.getUse()));
			numsMoney.add(StringUtil.changeF2Y(mMoney.getShare()));
		} catch (Exception e) {
			e.printStackTrace();
			while (numsMoney.size() < 5) {
				numsMoney.add("0");
			}
		}
		
		// Point values are stored exactly as the model returns them, with no changeF2Y conversion.
		numsPoint.add(mPoint.getToday());
		numsPoint.add(mPoint.getWeek());
		numsPoint.add(mPoint.getMonth());
		numsPoint.add(mPoint.getInfo());
		numsPoint.add(mPoint.getActive());
		ArrayList<ModelIncomeDetail> moneyDetail = mMoney.getDetailList();
		// Only belong_type 5, 6 and 7 are read, as the today, week and month share amounts; every
		// other type is skipped.
		for (ModelIncomeDetail temp: moneyDetail) {
			try {
				if (temp.getBelong_type()==5) {
					numTodayShare =StringUtil.changeF2Ysave5(temp.getIncome());
				}else if (temp.getBelong_type()==6) {
					numWeekShare = StringUtil.changeF2Ysave5(temp.getIncome());
				}else if (temp.getBelong_type()==7) {
					numMonthShare = StringUtil.changeF2Ysave5(temp.getIncome());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		ArrayList<ModelIncomeDetail> pointDetail = mPoint.getDetailList();
		strsInfo.add("完善资料总收入");
		numsInfo.add(mPoint.getInfo());
		for (ModelIncomeDetail temp : pointDetail) {
			if (temp.getBelong_type()==4) {
				strsInfo.add(temp.getAdd_time());
				numsInfo.add(temp.getIncome());
			}
			
		}
	}
	/**
	 * 设置显示明细类型 
	 * @param type  0：金钱  1：积分  2：金钱明细(分享软件收入)
	 */
	public void setIncomeType(int type){
		this.incometype = type;
	}
	/**
	 * These setters only replace the models sent as extras to IncomeMoreActivity; the lists built
	 * by initData keep their earlier values.
	 */
	public void setmMoney(ModelMoney mMoney) {
		this.mMoney = mMoney;
	}
	public void setmPoint(ModelPoint mPoint) {
		this.mPoint = mPoint;
	}
	@Override
	public int getCount() {
		// For example, type 2 gives 4 rows, and type 3 with two type-4 details gives 1 + 2 = 3
		// rows; types 0, 1 and any other value give 5 rows.
		if (incometype == 2) {
			return strsShare.length;
		}else if (incometype == 3) {
			return strsInfo.size();
		}else {
			return 5;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView ==null) {
			convertView = new View(mContext);
		}
		// A fresh row is inflated on every call, so image visibility changed for one position
		// never carries over to another.
		convertView = View.inflate(mContext, R.layout.item_income_detail, null);	
		ViewHolder holder = new ViewHolder();
		holder.type =(TextView)convertView.findViewById(R.id.rebate_detail_type);
		holder.num = (TextView)convertView.findViewById(R.id.income_detail_num);	
		holder.unit = (TextView)convertView.findViewById(R.id.income_detail_unit);	
		holder.img = (ImageView)convertView.findViewById(R.id.income_detail_img);
		if (incometype == 0) {   //点击金钱明细
			holder.num.setText(numsMoney.get(position));
			holder.type.setText(strsMoney[position]);
			holder.unit.setText("元");
			// Row 3 hides its image but keeps the space; OnClick starts nothing for row 3 in the
			// money view.
			if (position==3) {
				holder.img.setVisibility(View.INVISIBLE);
			}
			
		}else if (incometype == 2) {     //点击分享软件收入
			holder.type.setText(strsShare[position]);
			holder.unit.setText("元");
			holder.img.setVisibility(View.GONE);
			// Row 0, the heading, falls to the else branch and shows numMonthShare, as row 3 does.
			if (position==1) {
				holder.num.setText(numTodayShare);				
			}else if (position==2) {
				holder.num.setText(numWeekShare);
			}else {
				holder.num.setText(numMonthShare);
			}
			
		}else if (incometype ==3) {   //点击完善资料收入
			holder.type.setText(strsInfo.get(position));
			holder.num.setText(numsInfo.get(position));
			// Rows after the total are the individual dated entries, so their label uses a smaller
			// text size.
			if (position>0) {
				holder.type.setTextSize(15);
			}
			holder.unit.setText("分");
			holder.img.setVisibility(View.GONE);
		}
		else{   //点击积分明细
			holder.type.setText(strsPoint[position]);
			holder.num.setText(numsPoint.get(position));
			holder.unit.setText("分");
			if (position==4) {
				holder.img.setVisibility(View.INVISIBLE);
			}
			
		}		
		// The row stores its position as its tag, so the one OnClick class can tell which row was
		// tapped.
		convertView.setTag(position);
		convertView.setOnClickListener(new OnClick());
		return convertView;
	}
	private class OnClick implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			int cellId = Integer.parseInt(view.getTag().toString());
			if (incometype==0 && cellId==4) {
				incometype = 2;     //在金额明细点击分享收入
				notifyDataSetChanged();
			}else if (incometype==1 && cellId ==3) {   //在积分明细点击完善资料收入
				incometype = 3;
				notifyDataSetChanged();
			}else if (incometype != 2 && cellId<3) {   //今日收入、本周收入、本月收入
				Intent intent = new Intent(mContext, IncomeMoreActivity.class);
				intent.putExtra("belongtype", cellId+1);
				intent.putExtra("incometype",incometype);
				intent.putExtra("money", mMoney);
				intent.putExtra("point", mPoint);
				mContext.startActivity(intent);
			}
		}
		
	}
	/**
	 * A new holder is made on each getView call and never kept in the tag; only type, num, unit
	 * and img are filled in this adapter.
	 */
	class ViewHolder{
		TextView type;    //收入类型文本
		TextView num;     //收入数量文本
		TextView unit;    //单位
		LinearLayout div, div2;
		ImageView img;
		View marview;
	}
}
