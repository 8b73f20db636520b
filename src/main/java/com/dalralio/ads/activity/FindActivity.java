/*
 * Lets the user pick interest tags across two fragments that share one container and one tag list,
 * then uploads the selection. On start it requests the tag list if the network is up and records
 * the network state in the static isNetConn flag. The reply replaces tagList and refreshes both
 * fragments. The radio group switches which fragment is visible, and the save button sends tagList
 * once it is non-empty and the network is connected. A successful save triggers an ads list reload
 * and stores the tags, comma-joined, through gSPUtil under tagInfo.
 */
package com.dalralio.ads.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.fragment.FindLeftFragment;
import com.dalralio.ads.fragment.FindRightFragment;
import com.dalralio.ads.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 1.网络请求，保存
 * 2.获取已选兴趣
 */
public class FindActivity extends FragmentActivity implements HttpEventListener {

	private Button btn_save;

	private RadioGroup rg_find;

	private RadioButton rb_left;

	private RadioButton rb_right;

	private FindLeftFragment findLeftFragment;

	private FindRightFragment findRightFragment;

	/**
	 * Raw list exposed through getTagList and setTagList; the tag response replaces it wholesale,
	 * and save uploads it as is.
	 */
	private ArrayList tagList = new ArrayList();

	/**
	 * Static, so it holds the network state from the most recent initData call of any instance.
	 */
	public  static boolean  isNetConn=false;

	public ArrayList getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList tagList) {
		this.tagList = tagList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_find);

		initView();

		initData();

	}

	private void initView() {

		rb_left = (RadioButton) findViewById(R.id.rb_find_left);
		rb_right = (RadioButton) findViewById(R.id.rb_find_right);
		rg_find = (RadioGroup) findViewById(R.id.rg_find);
		rg_find.setOnCheckedChangeListener(checkChangeListener);
		btn_save = (Button) findViewById(R.id.btn_find_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tagList.size() <= 0) {
					Toast.makeText(FindActivity.this, "至少选择一个", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!NetWorkUtils.isNetworkConnected(FindActivity.this)){
					Toast.makeText(FindActivity.this, "请检查网络连接是否正常?", Toast.LENGTH_SHORT).show();
					return;
				}
				// The reply arrives in onComplete under SQPushTagInfo.
				SqAdApplication.getInstance().userController.pushTagInfo(FindActivity.this, tagList);
			}
		});

		findRightFragment = new FindRightFragment();
		findLeftFragment = new FindLeftFragment();
		FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
		// Both fragments sit in the same container; setTabSelection hides one so only the chosen
		// tab shows.
		transation.add(R.id.frag_find, findRightFragment);
		transation.add(R.id.frag_find, findLeftFragment);
		transation.commit();

		// Starts on the left tab, which also sets the initial text colors.
		setTabSelection(R.id.rb_find_left);

	}

	private void initData() {
		//判断是否有网络
		if(NetWorkUtils.isNetworkConnected(this)){
			SqAdApplication.getInstance().userController.getTagInfo(FindActivity.this);
			isNetConn=true;
		}else{
			isNetConn=false;
		}
		

	}
	
	RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			setTabSelection(checkedId);
		}
	};
	
	
	/**
	 * Hides both fragments first, then shows the one matching the checked id in the same
	 * transaction; an unknown id leaves both hidden. The selected button's text turns black and
	 * the other's white.
	 */
	private void setTabSelection(int id) {
		FragmentTransaction hideTransation = getSupportFragmentManager().beginTransaction();
		hideTransation.hide(findLeftFragment);
		hideTransation.hide(findRightFragment);
		switch (id) {
		case R.id.rb_find_left:
			rb_left.setTextColor(Color.BLACK);
			rb_right.setTextColor(Color.WHITE);
			hideTransation.show(findLeftFragment);
			break;
		case R.id.rb_find_right:
			rb_left.setTextColor(Color.WHITE);
			rb_right.setTextColor(Color.BLACK);
			hideTransation.show(findRightFragment);
			break;
		default:
			break;
		}
		hideTransation.commit();
	}
	
	public void onTitleBack(View v) {
		this.finish();
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		switch (reqindex) {
		case AppConst.SQGetTagInfo:
			// The parsed list replaces tagList before both fragments are refreshed from it.
			tagList = SqAdApplication.getInstance().userController.parseGetTagInfo(reponse);
			findRightFragment.refreshRightView(tagList);
			findLeftFragment.refreshLeftView(tagList);
			break;

		case AppConst.SQPushTagInfo:
			if (SqAdApplication.getInstance().userController.parsePushTagInfo(reponse) == 0) {
				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				
				// A successful save reloads the ads list through the application's dobusiness
				// call.
				SqAdApplication.getInstance().dobusiness(this, AppConst.SQGetAdsList, null,
						null);
				//提交成功后,将选择兴趣标签保存到sp
				Map<String, String> userMap = new HashMap<String,String>();
				StringBuilder sb = new StringBuilder();
				for(int i = 0; i<tagList.size();i++){
					sb.append(tagList.get(i)+",");
				}
				// Drops the trailing comma: tags a and b build "a,b," and are stored as "a,b".
				userMap.put("tagInfo", sb.substring(0, sb.length()-1));
				SqAdApplication.getInstance().gSPUtil.add(userMap);
				
				
				
			} else {
				Toast.makeText(this, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	public void onError(Exception e) {
		// The same message is shown whether the tag fetch or the save failed.
		Toast.makeText(this, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
	}
}
