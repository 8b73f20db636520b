/*
 * Collects a user's education, job and profession from string-array spinners, and a province, city
 * and district from cascading spinners filled by DbOperate lookups, then pushes them to the server
 * through UserController. initView must run before initData, which preselects entries to match the
 * user stored on SqAdApplication. Spinner listeners write the chosen values into string fields,
 * which updataInfo reads. A successful push triggers a second request that fetches the user again
 * and stores it locally. The status field then decides whether the activity closes or moves to tab
 * 2.
 */
package com.dalralio.ads.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.UserInfoSettingActivity;
import com.dalralio.ads.adpter.SpinnerAdapter;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.controller.UserController;
import com.dalralio.ads.model.ModelSpinnerItem;
import com.dalralio.ads.model.ModelUser;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.Loading;
import com.dalralio.ads.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoTwoFragment extends Fragment implements HttpEventListener {

	public Button back;
	public Button save;
	public Button next;
	
	LinearLayout joblay;
	LinearLayout edulay;
	LinearLayout prolay;
	
	private UserController userController;
	
	Spinner edusp;
	Spinner worksp;
	Spinner prosp;
	/**
	 * Filled only by the spinner listeners; updataInfo refuses to send anything while any of these
	 * three is still empty.
	 */
	String workstr = "";
	String prostr = "";
	String edustr = "";
	
	Spinner provincesp;
	Spinner citysp;
	Spinner districtsp;
	/**
	 * Sent to the server as they are, with no emptiness check, unlike the three fields above.
	 */
	String provincestr = "";
	String citystr = "";
	String districtstr = "";
	
	private Loading load;
	
	UserInfoSettingActivity parent;
	String[] degreesList;
	
	/**
	 * Stays -1 until save or next is clicked; onComplete finishes the activity when it is 0 and
	 * shows tab 2 for any other value.
	 */
	private int status = -1;
	
	/**
	 * Indices found while restoring saved values; the province and city listeners reuse citySelect
	 * and districtSelect to preselect rows in freshly rebuilt lists.
	 */
	private int provinceSelect = 0;
	private int citySelect = 0;
	private int districtSelect = 0;
	
	DbOperate dbOperate;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_userinfo_two, container, false);
		
		// initView must run first because initData calls setSelection and setAdapter on the
		// spinner fields it assigns.
		initView(view);
		
		initData();
		
		return view;
	}
	
	public void initData(){
		userController = SqAdApplication.getInstance().userController;
		dbOperate = new DbOperate(getActivity(), 0);
		
		String[] degreesList = getActivity().getResources().getStringArray(R.array.degrees);
		// Exact string match; if a value appeared twice in the array, the later index would win.
		for (int i = 0; i < degreesList.length; i++) {
			if (SqAdApplication.getInstance().modelUser.getEdu()
					.equals(degreesList[i])) {
				edusp.setSelection(i);
			}
		}
		String[] workList = getActivity().getResources().getStringArray(R.array.work);
		for (int i = 0; i < workList.length; i++) {
			if (SqAdApplication.getInstance().modelUser.getJob()
					.equals(workList[i])) {
				worksp.setSelection(i);
			}
		}
		String[] proList = getActivity().getResources().getStringArray(R.array.profession);
		for (int i = 0; i < proList.length; i++) {
			if (SqAdApplication.getInstance().modelUser.getProfession()
					.equals(proList[i])) {
				prosp.setSelection(i);
			}
		}
		
		List<ModelSpinnerItem> provincelist = dbOperate.findAllProvince();
		// Saved place names are restored only when province, city and district are all valid;
		// otherwise the province list is shown with nothing preselected.
		if(StringUtil.stringIsValid(SqAdApplication.getInstance().modelUser.getProvince()) && StringUtil.stringIsValid(SqAdApplication.getInstance().modelUser.getCity()) && StringUtil.stringIsValid(SqAdApplication.getInstance().modelUser.getDistrict())){
			String pcode = "";
			for (int i = 0;  i < provincelist.size(); i++) {
				// Matching uses contains, so the first province whose name includes the saved text
				// wins, e.g. a saved "Hebei" matches a list name "Hebei Province".
				if(provincelist.get(i).getName().contains(SqAdApplication.getInstance().modelUser.getProvince())){
					provinceSelect = i;
					initProvinceSP();
					provincesp.setSelection(provinceSelect);
					// pcode carries the province code into the city block, and once a city matches
					// it is replaced with that city's code for the district lookup.
					pcode = provincelist.get(i).getCode();
					break;
				}
			}
			// A saved province that matches no name still gets the province list to choose from.
			if(!StringUtil.stringIsValid(pcode)){
				initProvinceSP();
			}
			
			if(StringUtil.stringIsValid(pcode)){
				List<ModelSpinnerItem> citylist = dbOperate.findAllCity(pcode);
				// The city list is shown at once; initCitySP below rebuilds it and attaches
				// CitySelectedListener only when a saved city matches.
				SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), citylist);
				citysp.setAdapter(adapter);
				for (int j = 0 ; j < citylist.size(); j++) {
					if(citylist.get(j).getName().contains(SqAdApplication.getInstance().modelUser.getCity())){
						citySelect = j;
						initCitySP(pcode);	
						citysp.setSelection(citySelect);
						pcode = citylist.get(j).getCode();
						break;
					}
				}
			}
			
			if(StringUtil.stringIsValid(pcode)){
				List<ModelSpinnerItem> districtlist ;
				// The districts are fetched here for display, and the same list is fetched again
				// below for matching against the saved district.
				List<ModelSpinnerItem> list  = dbOperate.findAllDistrict(pcode);
                SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), list);
                districtsp.setAdapter(adapter);
				districtlist = dbOperate.findAllDistrict(pcode);
				for (int k = 0; k < districtlist.size(); k++) {
					if(districtlist.get(k).getName().contains(SqAdApplication.getInstance().modelUser.getDistrict())){
						districtSelect = k;
						// Rebuilds the district list and adds its listener, so later picks update
						// districtstr.
						initDistrictsp(pcode);
						districtsp.setSelection(districtSelect);
						break;
					}
				}
			}
		}else{
			initProvinceSP();
		}
	}
	
	/**
	 * Attaching ProvinceSelectedListener makes each province pick rebuild the city and district
	 * spinners in turn.
	 */
	public void initProvinceSP(){
		List<ModelSpinnerItem> list  = dbOperate.findAllProvince();
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), list);
        provincesp.setAdapter(adapter);
		provincesp.setOnItemSelectedListener(new ProvinceSelectedListener());
	}
	
	public void initCitySP(String pcode){
		List<ModelSpinnerItem> list  = dbOperate.findAllCity(pcode);
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), list);
        citysp.setAdapter(adapter);
		citysp.setOnItemSelectedListener(new CitySelectedListener());
	}
	
	public void initDistrictsp(String pcode){
		List<ModelSpinnerItem> list  = dbOperate.findAllDistrict(pcode);
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), list);
        districtsp.setAdapter(adapter);
		districtsp.setOnItemSelectedListener(new DistrictSelectedListener());
	}
	
	public void initView(View view){
		load = new Loading(getActivity());
		
		parent = (UserInfoSettingActivity) getActivity();
		
		back = (Button) view.findViewById(R.id.userinfo_fragment_back);
		save = (Button) view.findViewById(R.id.userinfo_fragment_save);
		next = (Button) view.findViewById(R.id.userinfo_fragment_next);
		
		// The three buttons and three row layouts share one listener, which branches on the view
		// id.
		back.setOnClickListener(onClick);
		save.setOnClickListener(onClick);
		next.setOnClickListener(onClick);
		
		joblay = (LinearLayout) view.findViewById(R.id.userinfofragment_two_joblayout);
		joblay.setOnClickListener(onClick);
		edulay = (LinearLayout) view.findViewById(R.id.userinfofragment_two_edulayout);
		edulay.setOnClickListener(onClick);
		prolay = (LinearLayout) view.findViewById(R.id.userinfofragment_two_prolayout);
		prolay.setOnClickListener(onClick);
		
		edusp = (Spinner) view.findViewById(R.id.userinfofragment_two_eduspinner);
		provincesp = (Spinner) view.findViewById(R.id.userinfofragment_two_shengspinner);
		citysp= (Spinner) view.findViewById(R.id.userinfofragment_two_shispinner);
		districtsp= (Spinner) view.findViewById(R.id.userinfofragment_two_quspinner);
		worksp = (Spinner) view.findViewById(R.id.userinfofragment_two_workspinner);
		prosp = (Spinner) view.findViewById(R.id.userinfofragment_two_prospinner);
		edusp.setOnItemSelectedListener(new eduChangeListener());
		worksp.setOnItemSelectedListener(new workChangeListener());
		prosp.setOnItemSelectedListener(new proChangeListener());
		
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int view = v.getId();
			switch(view){
			case R.id.userinfo_fragment_back :
				// Back switches the parent activity to tab 0 without saving.
				parent.setTabSelection(0);
				break;
			case R.id.userinfo_fragment_save :
				updataInfo();
				status = 0;
				break;
			case R.id.userinfo_fragment_next :
				updataInfo();
				status = 1;
				break;
			case R.id.userinfofragment_two_joblayout :
				// Clicking a whole row opens its spinner's dropdown, so the user is not limited to
				// tapping the spinner itself.
				worksp.performClick();
				break;
			case R.id.userinfofragment_two_edulayout :
				edusp.performClick();
				break;
			case R.id.userinfofragment_two_prolayout :
				prosp.performClick();
				break;
			}
		}
	};
	
	/**
	 * Validates the three required fields, then maps every field to the key the request sends. A
	 * true result from pushUserInfoRequest means the request was sent and the loading dialog is
	 * shown; false shows a network toast and nothing is sent.
	 */
	private void updataInfo(){
		if (!StringUtil.stringIsValid(prostr)||!StringUtil.stringIsValid(workstr)||!StringUtil.stringIsValid(edustr)) {
			Toast.makeText(getActivity(), "请完善信息再保存！",
					Toast.LENGTH_LONG).show();
		} else {
			Map<String, String> info = new HashMap<String, String>();
			info.put("profession", prostr);
			info.put("job_position", workstr);
			info.put("exp_edu", edustr);
			info.put("province", provincestr);
			info.put("city", citystr);
			info.put("district", districtstr);
			// Passing this fragment as the listener routes the reply to onComplete, onError or
			// onCancel.
			if (userController.pushUserInfoRequest(UserInfoTwoFragment.this, info,
					2)) {
				load.start("保存信息中...","请等待...",8);
			} else {
				Toast.makeText(getActivity(), "请检查您的网络！",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onComplete(String reponse, int reqindex) {
		switch(reqindex){
		case AppConst.SQPushUserInfo:
			// A successful push does not end the flow; the reply to getUserInfoJson arrives as
			// SQGetUserInfo below.
			if(userController.parsePushInfoResult(reponse)){
				userController.getUserInfoJson(UserInfoTwoFragment.this);
			}else{
				Toast.makeText(getActivity(), "保存失败，请检查网络状况",
						Toast.LENGTH_LONG).show();
				load.stop();
			}
			break;
		case AppConst.SQGetUserInfo:
			Log.d("BussinessService-->onComplete-->SQGetUserInfo", reponse);
			ModelUser updataUser = userController.parseModelUser(reponse);
			// A parsed user with a valid UUID counts as success and replaces the locally stored
			// user; either way the loading stops and navigation follows.
			if (StringUtil.stringIsValid(updataUser.getUUID())) {
				userController.updateUserInfoInLocak(dbOperate, updataUser);
				Toast.makeText(getActivity(), "进阶资料保存成功",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "保存失败，请检查网络状况",
						Toast.LENGTH_LONG).show();
			}
			load.stop();
			// Navigation runs even when the refetched user had no UUID and the failure toast was
			// shown.
			if(status==0){
				getActivity().finish();
			}else{
				parent.setTabSelection(2);
			}
		}
	}
	
	@Override
	public void onError(Exception e) {
		// Only stops the loading dialog; status is left as it is, so no navigation happens.
		Toast.makeText(SqAdApplication.getInstance(), "连接超时，请检查您的网络！", Toast.LENGTH_SHORT).show();
		load.stop();
	}

	@Override
	public void onCancel() {
		load.stop();
	}
	
	/**
	 * Each of these three listeners stores the row's toString text, which updataInfo later sends
	 * under the matching key.
	 */
	class eduChangeListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			edustr = adapterView.getItemAtPosition(position).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}
	
	class workChangeListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			workstr = adapterView.getItemAtPosition(position).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}
	
	class proChangeListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			prostr = adapterView.getItemAtPosition(position).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}
	
	class ProvinceSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			// The trimmed name is what gets sent, and the code keys the city query that follows.
			provincestr = ((ModelSpinnerItem)adapterView.getItemAtPosition(position)).getName().trim();
			String pcode = ((ModelSpinnerItem)adapterView.getItemAtPosition(position)).getCode();
			initCitySP(pcode);
			// Reuses the restored city index only if the new list is long enough, e.g. a
			// citySelect of 3 with two cities leaves the spinner's default row.
			if(citySelect < citysp.getAdapter().getCount()){
				citysp.setSelection(citySelect);
			}
			
			// Districts are keyed by the selected city's code, not the province's.
			initDistrictsp(((ModelSpinnerItem) citysp.getSelectedItem()).getCode());
			// Same bound check for the district index against the freshly built district list.
			if(districtSelect < districtsp.getAdapter().getCount()){
				districtsp.setSelection(districtSelect);
			}
			
		}
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	class CitySelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			// Trims the name the same way as the province listener before it is stored for
			// sending.
			citystr = ((ModelSpinnerItem)adapterView.getItemAtPosition(position)).getName().trim();
			// District lists are keyed by city code, the same code the restore path passes in
			// initData.
			String pcode = ((ModelSpinnerItem)adapterView.getItemAtPosition(position)).getCode();
			initDistrictsp(pcode);
			// Keeps the earlier district index when it still fits the new city's list, otherwise
			// the default row stays.
			if(districtSelect < districtsp.getAdapter().getCount()){
				districtsp.setSelection(districtSelect);
			}
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	class DistrictSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			// The last step of the cascade; it only records the trimmed name and rebuilds nothing.
			districtstr = ((ModelSpinnerItem)adapterView.getItemAtPosition(position)).getName().trim();
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}
	
}
