/*
 * Shows a fixed ten-row breakdown of income, as either money or points. setMoneyValue and
 * setPointValue fill two string arrays, and income_unit picks which array and label set getView
 * uses. Row 2 has no value and is styled as a section heading. Rows below it use smaller text.
 */
package com.dalralio.ads.adpter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.model.ModelMoneyDetail;
import com.dalralio.ads.model.ModelPointDetail;
import com.dalralio.ads.utils.StringUtil;

public class IncomeDetailAdapter extends BaseAdapter {
	Context context;
	String[] Moneystr = { "总收入", "可用收入", "收入明细", "解锁收入", "绑定收入", "今日收入", "本周收入", "本月收入", "前周收入", "前月收入" };
	String[] Pointstr = { "总收入", "可用收入", "收入明细", "解锁收入", "分享收入", "今日收入", "本周收入", "本月收入", "前周收入", "前月收入" };
	/**
	 * Index 2 is never written by either setter, so the heading row always shows an empty value.
	 */
	String[] points = { "", "", "", "", "", "", "", "", "", "" };
	String[] money = { "", "", "", "", "", "", "", "", "", "" };
	int income_unit = 0;// 0：金钱， 1：积分
	/**
	 * Both colours are read once in the constructor and then applied to every row.
	 */
	int moneycolor,detailcolor;

	public IncomeDetailAdapter(Context context) {
		this.context = context;
		moneycolor = context.getResources().getColor(R.color.title_gray);
		detailcolor = context.getResources().getColor(R.color.black);
	}

	public int getIncome_unit() {
		return income_unit;
	}

	public void setIncome_unit(int income_unit) {
		this.income_unit = income_unit;
	}

	/**
	 * A null argument changes nothing. If one changeF2Y call throws, the slots before it hold the
	 * new values and the slots after it keep their old ones, which start as "".
	 */
	public void setMoneyValue(ModelMoneyDetail modelMoneyDetail) {
		if (modelMoneyDetail != null) {
			try {
				money[0] = StringUtil.changeF2Y(modelMoneyDetail.getTotal());
				money[1] = StringUtil.changeF2Y(modelMoneyDetail.getMoney());
				money[3] = StringUtil.changeF2Y(modelMoneyDetail
						.getUnlock_money());
				money[4] = StringUtil.changeF2Y(modelMoneyDetail
						.getBind_money());
				money[5] = StringUtil.changeF2Y(modelMoneyDetail
						.getToday_money());
				money[6] = StringUtil.changeF2Y(modelMoneyDetail
						.getWeek_money());
				money[7] = StringUtil.changeF2Y(modelMoneyDetail
						.getMonth_money());
				money[8] = StringUtil.changeF2Y(modelMoneyDetail
						.getLastweek_money());
				money[9] = StringUtil.changeF2Y(modelMoneyDetail
						.getLastmonth_money());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Point values are stored as returned, with no conversion, unlike the money values.
	 */
	public void setPointValue(ModelPointDetail modelPointDetail) {
		if (modelPointDetail != null) {
			points[0] = modelPointDetail.getTotal();
			points[1] = modelPointDetail.getPoints();
			points[3] = modelPointDetail.getUnlock_points();
			points[4] = modelPointDetail.getShare_points();
			points[5] = modelPointDetail.getToday_points();
			points[6] = modelPointDetail.getWeek_points();
			points[7] = modelPointDetail.getMonth_points();
			points[8] = modelPointDetail.getLastweek_points();
			points[9] = modelPointDetail.getLastmonth_points();
		}
	}

	@Override
	public int getCount() {
		// Fixed at 10 to match the length of all four arrays.
		return 10;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new View(context);
		}
		// Inflating anew on every call keeps the heading and last-row styling from leaking into
		// other positions.
		convertView = View.inflate(context,
				com.dalralio.ads.R.layout.item_income_detail, null);

		ViewHolder holder = new ViewHolder();
		holder.num = (TextView) convertView.findViewById(R.id.income_detail_num);
		holder.num.setTextColor(moneycolor);
		holder.type = (TextView) convertView.findViewById(R.id.rebate_detail_type);
		holder.type.setTextColor(moneycolor);
		holder.div = (LinearLayout) convertView
				.findViewById(R.id.income_detail_divider);
		holder.unit = (TextView) convertView.findViewById(R.id.income_detail_unit);
		holder.unit.setTextColor(moneycolor);
		holder.marview = convertView.findViewById(R.id.income_detail_marview);

		// The heading row gets a divider 3 pixels tall (LayoutParams sizes are in pixels), a
		// hidden unit and black label text.
		if (position == 2) {
			holder.div.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 3));
			holder.div.setVisibility(View.VISIBLE);
			holder.unit.setVisibility(View.GONE);
			holder.type.setTextColor(detailcolor);
			holder.marview.setVisibility(View.GONE);
		}
		if (income_unit == 0) {
			holder.type.setText(Moneystr[position]);
			holder.num.setText(money[position]);
			holder.unit.setText("元");
		} else {
			holder.type.setText(Pointstr[position]);
			holder.num.setText(points[position]);
			holder.unit.setText("分");
		}
		// Only the last row hides its second divider.
		if (position == 9) {
			holder.div2 = (LinearLayout) convertView
					.findViewById(R.id.income_detail_divider2);
			holder.div2.setVisibility(View.GONE);
		}
		// Rows 0 to 2 keep the layout's text sizes; rows from 3 on use set dip sizes.
		if (position > 2) {
			holder.type.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			holder.num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			holder.unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		}

		return convertView;
	}

	class ViewHolder {
		TextView type;
		TextView num;
		TextView unit;
		LinearLayout div, div2;
		View marview;
	}
}
