/*
 * Lists income detail records, one row per record, showing the time, the amount and a unit.
 * Records of type 0 are converted through changeF2Y and shown with 元. All other types show the raw
 * income with 分.
 */
package com.dalralio.ads.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalralio.ads.R;
import com.dalralio.ads.model.ModelIncomeDetail;
import com.dalralio.ads.utils.StringUtil;

import java.util.ArrayList;

public class IncomeMoreAdapter extends BaseAdapter{
	Context mContext;
	ArrayList<ModelIncomeDetail> showList;
	
	
	
	public IncomeMoreAdapter(Context mContext) {
		super();
		this.mContext = mContext ;
		// Starts with an empty list, so getCount returns 0 until setShowList is called.
		showList = new ArrayList<ModelIncomeDetail>();
	}
	
	/**
	 * The caller's list is stored as the same reference, and nothing here refreshes the view;
	 * passing null makes getCount throw.
	 */
	public void setShowList(ArrayList<ModelIncomeDetail> showList) {
		this.showList = showList;
	}

	@Override
	public int getCount() {
		return showList.size();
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
		if (convertView==null) {
			convertView = new View(mContext);
		}	
		convertView =View.inflate(mContext, R.layout.item_income_more, null);
		ViewHolder holder = new ViewHolder();
		holder.time = (TextView)convertView.findViewById(R.id.income_more_item_time);
		holder.num = (TextView)convertView.findViewById(R.id.income_more_item_num);
		holder.unit = (TextView)convertView.findViewById(R.id.income_more_item_unit);
		holder.time.setText(showList.get(position).getAdd_time());
		if (showList.get(position).getType()==0) {
			holder.unit.setText("元");
			// If the conversion throws, the amount view keeps whatever text the freshly inflated
			// layout gives it.
			try {
				holder.num.setText(StringUtil.changeF2Y(showList.get(position).getIncome()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else {
			holder.num.setText(showList.get(position).getIncome());
			holder.unit.setText("分");
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView time;
		TextView num;
		TextView unit;
	}
}
