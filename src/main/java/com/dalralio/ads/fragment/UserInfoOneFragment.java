/*
 * Lets the user edit sex, age and hobbies on the first page of the user-info setting screen,
 * pre-filled from the application's shared modelUser. Choices made in the dialogs live only in the
 * on-screen TextViews and the hobby tag layout until save or next is pressed. updataInfo then
 * validates them, builds a map and sends it through the shared UserController, with this fragment
 * as listener. onComplete handles the push result, asks for the full profile again, stores it
 * locally, and uses status to either finish the activity or move to tab 1.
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.dalralio.ads.widget.DefaultDialog;
import com.dalralio.ads.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * UserInfoSettingActivity  中使用到的基础信息第一张图片
 */
public class UserInfoOneFragment extends Fragment implements HttpEventListener{

	/**
	 * Save and next both submit the form and differ only in the status they set; the click handler
	 * gives back no action.
	 */
	Button back;
	Button save;
	Button next;
	
	LinearLayout sexlay;
	LinearLayout agelay;
	LinearLayout hobbylay;
	/**
	 * Rebuilt on every save from the tags currently in hobbyflowlayout, not from the dialog's
	 * selection list.
	 */
	String hobbystr = "";
	TextView sextxt;
	TextView agetxt;
	String sexstr;
	String agestr;
	private FlowLayout hobbyflowlayout;
	
	UserInfoSettingActivity parent;
	UserController userController; 
	Loading load;
	/**
	 * Set to 0 by save and 1 by next. onComplete finishes the activity only on 0, so the initial
	 * -1 would also lead to tab 1.
	 */
	private int status = -1;
	
    @Override
      public View onCreateView(LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_userinfo_one, container, false);
    	// initData runs before initView so load and userController already exist when the click
    	// listeners are attached.
    	initData();
    	initView(view);
    	return view;
    }
	
    private void initData()
    {
    	load = new Loading(getActivity());
    	
    	parent = (UserInfoSettingActivity) getActivity();
    	userController = SqAdApplication.getInstance().userController;
    	// The field initializer for dbOperate runs during construction, before onCreateView, so it
    	// does not overwrite this assignment.
    	dbOperate = new DbOperate(getActivity());
    }
    
	private void initView(View view)
	{
		back = (Button) view.findViewById(R.id.userinfo_fragment_back);
		save = (Button) view.findViewById(R.id.userinfo_fragment_save);
		next = (Button) view.findViewById(R.id.userinfo_fragment_next);
		back.setOnClickListener(onClick);
		save.setOnClickListener(onClick);
		next.setOnClickListener(onClick);
		
		sexlay = (LinearLayout) view.findViewById(R.id.userinfofragment_one_sexlayout);
		agelay = (LinearLayout) view.findViewById(R.id.userinfofragment_one_agelayout);
		hobbylay = (LinearLayout) view.findViewById(R.id.userinfofragment_one_hobbylayout);
		hobbyflowlayout = (FlowLayout) view.findViewById(R.id.userinfofragment_one_hobbytxtlayout);
		sextxt = (TextView) view.findViewById(R.id.userinfofragment_one_sex);
		agetxt = (TextView) view.findViewById(R.id.userinfofragment_one_age);
		// A stored sex that parses to 0 shows "男" and any other value shows "女". A missing sex
		// also shows "男", so a save would then send "0".
		if(StringUtil.stringIsValid(SqAdApplication.getInstance().modelUser.getSex()))
		{
			int intSex = StringUtil.getInt(SqAdApplication.getInstance().modelUser.getSex());
			if(intSex == 0)
				sextxt.setText("男");
			else
				sextxt.setText("女");
		}
		else
		{
			sextxt.setText("男");
		}
		
		if(StringUtil.stringIsValid(SqAdApplication.getInstance().modelUser.getAge()))
		{
			// An age of "0" counts as unset and shows the placeholder, which updataInfo rejects
			// until an age is picked.
			if(SqAdApplication.getInstance().modelUser.getAge().equals("0"))
				agetxt.setText("点击选择");
			else
				agetxt.setText(SqAdApplication.getInstance().modelUser.getAge());
		}
		else
		{
			agetxt.setText("点击选择");
		}
		
		if(StringUtil.stringIsValid(SqAdApplication.getInstance().modelUser.getHobby()))
		{
			// Stored hobbies are comma-separated. Each one becomes a gray tag, and the layout is
			// cleared first so only these tags appear.
			String[] hobbys = SqAdApplication.getInstance().modelUser.getHobby().split(",");
			hobbyflowlayout.removeAllViews();
			for (int i = 0; i < hobbys.length; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				TextView txtTag = new TextView(getActivity());
				String str = hobbys[i];
				txtTag.setText(str);
				txtTag.setBackgroundResource(R.drawable.corners_gray_shape);
				txtTag.setPadding(10, 5, 10, 5);
				txtTag.setLayoutParams(params);
				hobbyflowlayout.addView(txtTag);
			}
		}
		
		sexlay.setOnClickListener(onClick);
		agelay.setOnClickListener(onClick);
		hobbylay.setOnClickListener(onClick);
		
	}
	
	private void updataInfo()
	{
		// Saving needs at least one hobby tag and an age other than the placeholder. Sex always
		// has text. The non-empty check also guarantees the trailing comma trimmed below exists.
		if(hobbyflowlayout.getChildCount() == 0 || "点击选择".equals(agetxt.getText().toString()))
		{
			Toast.makeText(getActivity(), "请完善信息再保存！", Toast.LENGTH_LONG).show();
			return;
		}
			
		Map<String, String> info = new HashMap<String, String>();
		hobbystr = "";
		// Tags "a" and "b" build "a,b," here; the substring then drops the final comma to give
		// "a,b".
		for (int k = 0; k < hobbyflowlayout.getChildCount(); k++) {
			TextView textv = (TextView) hobbyflowlayout.getChildAt(k);
			hobbystr += textv.getText()+",";
		}
		hobbystr = hobbystr.substring(0,hobbystr.length()-1);
		// Any sex text other than "男" is sent as "1".
		if(sextxt.getText().toString().equals("男"))
			info.put("sex","0");
		else
			info.put("sex","1");
		info.put("age",agetxt.getText().toString());
		info.put("interest_hobby", hobbystr);
		
		// If pushUserInfoRequest returns false, only the network toast shows. Otherwise the
		// loading dialog runs until onComplete, onError or onCancel stops it.
		if(userController.pushUserInfoRequest(this, info,1))
		     load.start("保存信息中...", "请等待...", 8);
		else
			Toast.makeText(getActivity(),"请检查您的网络！",Toast.LENGTH_LONG).show();
		
	}
	
	
    //show the select age dialog
	private void showAgeDialog() {
		ArrayList<String> agesList = new ArrayList<String>();
		// Builds 90 entries, the ages 10 through 99.
		for(int i = 0 ;i< 90;i++)
		{
			agesList.add(10+i+"");
		}
		
		final CharSequence[] agesChar = agesList.toArray(new CharSequence[agesList.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());    //先得到构造器
		builder.setTitle("请选择您的年龄"); //设置标题
        builder.setAdapter(new ArrayAdapter<CharSequence>(getActivity(),R.layout.item_simple_spinner,agesChar), 
        					new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row index maps back by adding 10, so row 0 gives "10" and row 89 gives "99".
				agetxt.setText((which+10)+"");
				agestr = (which+10) + "";
			}
		});
        
        AlertDialog dialog = builder.create();
        dialog.show();
        
    	// Resizes the shown dialog to three quarters of the screen width and four fifths of its
    	// height. On a 1080x1920 display, (1080/4)*3 = 810 and (1920/5)*4 = 1536.
    	WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    	WindowManager wm = getActivity().getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();

		params.width = (screenWidth/4)*3;
		params.height = (screenHeight/5)*4;
		dialog.getWindow().setAttributes(params);
	}
	
	//show the select hobby Dialog
	private void showHobbyDialog()
	{
        // Holds indexes into hobbylist in the order they were checked. Each time the dialog opens,
        // nothing is checked, so earlier tags are not pre-selected.
        final ArrayList<Integer> selectid = new ArrayList<Integer>();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());    //先得到构造器
        final String[] hobbylist = getActivity().getResources().getStringArray(R.array.hobby);
        
        boolean[] defaultselect = new boolean[hobbylist.length];
        for(int i= 0; i< defaultselect.length; i++)
        	defaultselect[i] = false;
        
        selectid.clear();
        
        builder.setTitle("请选择爱好");
        
        builder.setMultiChoiceItems(R.array.hobby, defaultselect,
                new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which,
                    boolean isChecked) {
            	if (isChecked) {
                    selectid.add(which);
                } else {
                	// Unchecking removes that index so the confirm step will not create its tag.
                	for(int i=0;i<selectid.size();i++){
                		if(which == selectid.get(i)){
                			selectid.remove(i);
                		}
                	}
                }
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Confirming replaces every existing tag with the current selection, in check
            	// order. Confirming with nothing checked leaves the layout empty, which save then
            	// rejects.
            	hobbyflowlayout.removeAllViews();
            	for (int i = 0; i < selectid.size(); i++) {
        			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        					LinearLayout.LayoutParams.MATCH_PARENT);
        			TextView txtTag = new TextView(getActivity());
        			String str = hobbylist[selectid.get(i)];
        			txtTag.setText(str);
        			txtTag.setBackgroundResource(R.drawable.corners_gray_shape);
        			txtTag.setPadding(10, 5, 10, 5);
        			txtTag.setLayoutParams(params);
        			hobbyflowlayout.addView(txtTag);
        		}
            }
        });
      // Cancel leaves the existing tags unchanged.
      builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
          
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
      });   
      AlertDialog dialog = builder.create();
      dialog.show();
	}
	
    View.OnClickListener onClick = new View.OnClickListener(){
  		@Override
  		public void onClick(View v) {
  			int id = v.getId();
  			switch (id) {
			case R.id.userinfo_fragment_back:
				
				break;
			case R.id.userinfo_fragment_next:
				// status is assigned after updataInfo returns, including when validation stopped
				// the request.
				updataInfo();
				status = 1;
				break;
			case R.id.userinfo_fragment_save:
				updataInfo();
                status = 0;
				break;
			case R.id.userinfofragment_one_sexlayout:
				// Only the submit button is handled. If the first option, buttonone, is checked,
				// the sex becomes "男", otherwise "女", and the dialog closes.
				final DefaultDialog dialog = new DefaultDialog(getActivity(), R.style.MyDialog, 2);
				dialog.setDefaultDialoglistener(new DefaultDialog.DefaultDialogListener() {
					
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.dialog_default_submit:
								if(dialog.buttonone.isChecked())
									sexstr = "男";
								else
									sexstr = "女";
								sextxt.setText(sexstr);
								dialog.dismiss();
							break;
						}
					}
				});
				dialog.show();
				break;
			case R.id.userinfofragment_one_agelayout:
				
				showAgeDialog();
				
				break;
			case R.id.userinfofragment_one_hobbylayout:

				showHobbyDialog();
				
				break;

			default:
				break;
			}
  		}
  	};
  	
  
	private DbOperate dbOperate = null;
	/**
	 * Prefix for the debug log of the raw profile response.
	 */
	private static final String TAG = "BussinessService-->onComplete-->";

    @Override
	public void onComplete(String reponse, int reqindex) {
    	// Saving takes two requests: the push result (SQPushUserInfo) and then the reloaded
    	// profile (SQGetUserInfo), both delivered to this listener.
    	switch (reqindex) {
		case AppConst.SQPushUserInfo:
			// On a successful push, the loading dialog stays up while the full profile is
			// requested. On failure it stops and the page stays open.
			if(userController.parsePushInfoResult(reponse))
    		{
    			userController.getUserInfoJson(this);
    		}
    		else
    		{
    			Toast.makeText(getActivity(),"保存失败，请检查网络状况",Toast.LENGTH_LONG).show();
    			load.stop();
    		}
			break;
		case AppConst.SQGetUserInfo:
			Log.d(TAG+"SQGetUserInfo", reponse);
    		// A non-empty UUID in the parsed profile is treated as success, and that profile is
    		// written to local storage through dbOperate.
    		ModelUser updataUser = userController.parseModelUser(reponse);
    		if(StringUtil.stringIsValid(updataUser.getUUID()))
    		{
    			// 保存
    			userController.updateUserInfoInLocak(dbOperate, updataUser);
    			Toast.makeText(getActivity(),"基本资料保存成功",Toast.LENGTH_LONG).show();
    		}
    		else
    			Toast.makeText(getActivity(),"保存失败，请检查网络状况",Toast.LENGTH_LONG).show();
    		load.stop();
    		// 关闭页面或切换到下一页
    		if(status == 0)
    		{
    			getActivity().finish();
    		}
    		else
    		{
    			parent.setTabSelection(1);
    		}
			break;
		}
    	
	}

	@Override
	public void onError(Exception e) {
		// The toast is built on the application instance rather than getActivity().
		Toast.makeText(SqAdApplication.getInstance(),"连接超时，请检查您的网络！", Toast.LENGTH_SHORT).show();
		load.stop();
	}

	@Override
	public void onCancel() {
		// Cancelling only hides the loading dialog; status and the form stay as they were.
		load.stop();
	}

}
