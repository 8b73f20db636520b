/*
 * Shows mall products in a list, one of three product types at a time, with a radio group to
 * switch between them. initData takes the products for the current type from the MallController's
 * local store and asks the application to run the SQGetProduct request; initView then hands that
 * list to the adapter. Picking a sort button sets showingType to "10", "11" or "12" and reloads
 * the list from the local store. Showing and hiding are reported to TCAgent as page start and end,
 * and a text link opens ExchangeActivity.
 */
package com.dalralio.ads.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.ExchangeActivity;
import com.dalralio.ads.adpter.MallProductAdapter;
import com.dalralio.ads.controller.MallController;
import com.dalralio.ads.model.ModelMallProduct;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class MallFragment extends Fragment {
	ListView mallProductListView;
	MallProductAdapter mallProductAdapter;
	RadioGroup sortRadioGroup;
	TextView exchangeMoretxt;
	/**
	 * Product type key passed to getLocalProduct; it starts at "10", the value the left sort
	 * button sets.
	 */
	String showingType = "10";
	MallController mallController;
	ArrayList<ModelMallProduct> show_list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_mall, container, false);
		// initData must run first, because initView hands show_list to the adapter.
		initData();
		initView(view);
		
		return view;
	}
	public void initView(View view){
		mallProductListView= (ListView)view.findViewById(R.id.mallfragment_mallgood_list);
		mallProductAdapter= new MallProductAdapter(getActivity());
		exchangeMoretxt= (TextView)view.findViewById(R.id.mallfragment_exchange_detailtext);
		exchangeMoretxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(),ExchangeActivity.class);
	    		startActivity(i);
			}
		});
		sortRadioGroup= (RadioGroup)view.findViewById(R.id.mallfragment_radiogroup);
		sortRadioGroup.setOnCheckedChangeListener(changeListener);
		mallProductAdapter.setProduct_list(show_list);
		mallProductListView.setAdapter(mallProductAdapter);
	}
	public void initData(){
		mallController= SqAdApplication.getInstance().mallController;
		
		show_list= mallController.getLocalProduct(showingType);
		// Both extra arguments are null; the request is run by the application object, not this
		// fragment.
		SqAdApplication.getInstance().dobusiness(AppConst.SQGetProduct,null, null);
	}
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int paramId) {
			// Checked ids other than the three sort buttons leave showingType and the list
			// unchanged.
			switch (paramId) {
			case R.id.mallfragment_sort_left:
				showingType="10";
				//请求更改listview数据
				changeShowList();
				break;
			case R.id.mallfragment_sort_center:
				showingType="11";
				changeShowList();
				break;
			case R.id.mallfragment_sort_right:
				showingType="12";
				changeShowList();
				break;
			}
			
		}
	};

	private void changeShowList() {
		//请求更改listview数据
		show_list= mallController.getLocalProduct(showingType);
		mallProductAdapter.setProduct_list(show_list);
		mallProductAdapter.notifyDataSetChanged();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		// This callback fires when a FragmentTransaction hides or shows the fragment, so page
		// timing follows visibility.
		super.onHiddenChanged(hidden);
		if (hidden) {
			// 相当于 Fragment 的 onPause
			TCAgent.onPageEnd(getActivity(), "MallActivity");
		} else {
			// 相当于 Fragment 的 onResume
			TCAgent.onPageStart(getActivity(), "MallActivity");
		}
	}

}
