/*
 * A manual test screen: the number typed into the sixth input picks one call to a controller, a
 * model object, the local database or another activity, and the other inputs supply its arguments.
 * The activity is handed to every controller and model call and implements HttpEventListener. Its
 * onComplete logs and toasts each reply it receives, and does further parsing for three request
 * codes. onError and onCancel are empty. The click handler only uses fields assigned in onCreate.
 */
package com.dalralio.ads.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.controller.HomePageController;
import com.dalralio.ads.controller.IncomeController;
import com.dalralio.ads.controller.LockAdController;
import com.dalralio.ads.controller.MallController;
import com.dalralio.ads.controller.NearByController;
import com.dalralio.ads.controller.NewsController;
import com.dalralio.ads.controller.OptController;
import com.dalralio.ads.controller.UserController;
import com.dalralio.ads.model.ModelAPK;
import com.dalralio.ads.model.ModelBannerAd;
import com.dalralio.ads.model.ModelHomeNotice;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.model.ModelMallProduct;
import com.dalralio.ads.model.ModelNearBy;
import com.dalralio.ads.model.ModelNews;
import com.dalralio.ads.model.ModelVersion;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.StringUtil;
import com.dalralio.ads.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 
 * @ClassName: AAtestActivity 
 * @Description: 试试Activity
 */
public class AAtestActivity extends  Activity implements HttpEventListener{
	/**
	 * e6 holds the test number. e1 mostly carries an id, a page number or free text, and e2 an
	 * action type or second number. e3 is read only by cases 52 and 63, and e4 and e5 only by case
	 * 52.
	 */
	EditText e1,e2,e3,e4,e5,e6;//输入框
	Button bt;//按钮
	
	HomePageController homePageController;//首页控制器
	MallController mallController;//商城控制器
	NearByController nearByController;//附近控制器
	NewsController newsController;//资讯控制器
	UserController userController;//用户控制器
	LockAdController lockAdController;//锁屏广告控制器
	OptController optController;//工具类（版本检测）相关控制器
	IncomeController incomeController;//收入相关控制器
	/**
	 * The application's shared instance, used by cases 91 to 96; cases 88 and 89 build their own
	 * DbOperate instead.
	 */
	DbOperate dbOperate;//数据库操作类
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.activity_testapi);
	   
	   //----------------------获取控件---------------------//
	   e1=(EditText)findViewById(R.id.test_editText1);
	   e2=(EditText)findViewById(R.id.test_editText2);
	   e3=(EditText)findViewById(R.id.test_editText3);
	   e4=(EditText)findViewById(R.id.test_editText4);
	   e5=(EditText)findViewById(R.id.test_editText5);
	   e6=(EditText)findViewById(R.id.test_editText6);
	   bt=(Button)findViewById(R.id.test_bt);
	   // The listener reads the controller fields assigned below; clicks are delivered on the main
	   // thread after onCreate returns, so they are already set by then.
	   bt.setOnClickListener(onclick);//注册监听	
	   
	  
	   
	   //---------------获取各个控制器实例(用于后去网络数据)-----------------//
	   homePageController=new HomePageController(this);
	   mallController=new MallController(this);//商城控制器
	   nearByController=new NearByController(this);//附近控制器
	   newsController=new NewsController(this);//资讯控制器
	   userController=new UserController(this);//用户控制器
	   lockAdController=new LockAdController(this);//锁屏广告控制器
	   optController=new OptController(this);//工具类控制器
	   incomeController=new IncomeController(this);//收入控制器
	   dbOperate=SqAdApplication.getInstance().dbOperate;//数据库操作实例
	
	
	}
			

    //-------------------------------------main--------------------------------------------------//
	
	/**
	 * @Fields onclick  :注册点击事件，按e6中输入的编号执行对应测试
	 */
	View.OnClickListener onclick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The text in e6 selects the test; a number without a case, such as 28 or 42, reaches
			// default and does nothing.
			switch (StringUtil.getInt(e6.getText().toString())) {
			
            case 24:
	            nearByController.getNearBySortJson(AAtestActivity.this);//获取附近分类的json数据
	
	            break;
            case 25:
	            nearByController.getNearbyListJson(AAtestActivity.this);//分页获取附近商家

	            break;
            case 26:
				//------------测试如何调用-----------------//
            	nearByController.getLocationXY();//更新下座标
				ModelNearBy modelNearBy=new ModelNearBy();//如果需要经纬坐标则填入
				modelNearBy.setShopid(e1.getText().toString());
				modelNearBy.getDetailJsonWithMob(AAtestActivity.this,AAtestActivity.this,1.0,1.0);
	            break;
            case 27:
	            mallController.getProductSortJson(AAtestActivity.this);//获取商城所有商品分类
	            break;
            case 29:
            	ModelMallProduct modelMallProduct=new ModelMallProduct();
               	modelMallProduct.setProductid(e1.getText().toString());//填入产品id
               	modelMallProduct.getDetailJson(AAtestActivity.this, AAtestActivity.this);
	            break;
            case 30:
				// e1 gives the page number and 10 is the page size, so typing 2 asks for page 2
				// with ten records per page.
				mallController.getBuyRecordJson(AAtestActivity.this, StringUtil.getInt(e1.getText()
				        .toString().trim()), 10);//分页获取购买记录json  //输入页码,每页10条记录
				break;
            case 31:
	            homePageController.getBannerAdsJson(AAtestActivity.this);//获取广告信息json
	            break;
            case 32:
            	ModelBannerAd modelBannerAd=new ModelBannerAd();
            	modelBannerAd.setBannerid(e1.getText().toString());//填入广告id
				// The number in e2 goes along with the banner id from e1. Cases 34, 41 and 45
				// follow the same id-plus-number pattern, and so does case 51 through the lock ad
				// controller.
				modelBannerAd.pushAction(AAtestActivity.this, AAtestActivity.this,
				        StringUtil.getInt(e2.getText().toString().trim()));
				break;
            case 33:
	            homePageController.getHomeNoticeJson(AAtestActivity.this);
	            break;
            case 34:
            	ModelHomeNotice modelHomeNotice=new ModelHomeNotice();
            	modelHomeNotice.setNoticeid(e1.getText().toString());//填入通知id
            	modelHomeNotice.pushAction(AAtestActivity.this, AAtestActivity.this,
				        StringUtil.getInt(e2.getText().toString().trim()));
	            break;
            case 35:
	            userController.getUserInfoJson(AAtestActivity.this);//获取用户信息
	            break;
            case 36:
            	userController.getCodeRequest(AAtestActivity.this, e1.getText().toString());//获取验证码
	            break;
            case 37:
            	userController.bindMoblieRequest(AAtestActivity.this, e1.getText().toString());//绑定手机号
	            break;
            case 38:
	            newsController.getNewsSortJson(AAtestActivity.this);//获取新闻类别json
	
	            break;
            case 39:
	            newsController.getNewsJson(AAtestActivity.this,
	                    StringUtil.getInt(e1.getText().toString().trim()), 10);//分页获取新闻列表
	            break;
            case 40:
            	ModelNews modelNews=new ModelNews();
            	modelNews.setNewsid(e1.getText().toString());//填入新闻id
            	modelNews.getDetailJsonWithMob(AAtestActivity.this,AAtestActivity.this);
	            break;
            case 41:
            	//----------------如何加载新闻-----------------------//
            	ModelNews modelNews2=new ModelNews();
            	modelNews2.setNewsid(e1.getText().toString());//填入新闻id
            	modelNews2.pushAction(AAtestActivity.this,AAtestActivity.this,StringUtil.getInt(e2.getText().toString().trim()));
            	//-----------------------------------------------//
	            break;

            case 44:
	            ModelAPK modelAPK1=new ModelAPK();
	            modelAPK1.setAppid(e1.getText().toString());//填入应用id
	            modelAPK1.getDetailJson(AAtestActivity.this, AAtestActivity.this);
            	break;
            case 45:
            	ModelAPK modelAPK=new ModelAPK();
            	modelAPK.setAppid(e1.getText().toString());//填入应用id
            	modelAPK.pushAction(AAtestActivity.this, AAtestActivity.this,StringUtil.getInt(e2.getText().toString().trim()));
            	break;
            case 46://意见反馈
            	//参数列表内容用户反馈内容
            	userController.pushFeedBackRequest(AAtestActivity.this, e1.getText().toString().trim());
            	break;
            case 49://注册用户
            	userController.pushUserRegisterRequest(AAtestActivity.this);
            	break;
            case 50://获取锁屏广告
            	lockAdController.getLockAdsJson(AAtestActivity.this);//获取锁屏广告请求
            	break;
            case 51://推送锁屏广告行为
            	//参数列表   广告id	行为类型
            	lockAdController.pushAction(AAtestActivity.this, e1.getText().toString().trim(), StringUtil.getInt(e2.getText().toString().trim()));
            	break;
            case 52://推送用户信息  
            	//参数列表   性别、年龄、生日、第几次类型。
            	Map<String, String> map = new HashMap<String, String>();
        		map.put("sex", e2.getText().toString().trim());
        		map.put("age", e3.getText().toString().trim());
        		map.put("birthday", e4.getText().toString().trim());
        		userController.pushUserInfoRequest(AAtestActivity.this, map, StringUtil.getInt(e5.getText().toString().trim()));
            	break;
            case 54://检测应用更新
            	optController.checkUpdateVerJson(AAtestActivity.this);
            	break;
            case 58://获取可用余额
            	incomeController.getMoneyJson(AAtestActivity.this);
            	break;
            case 59:	//获取用户积分
            	incomeController.getPointJson(AAtestActivity.this);
            	break;
            case 60:
            	// Sends the fixed text "test!" and reads no input field.
            	userController.pushErrorLogRequest(AAtestActivity.this, "test!");
            	break;
            case 61:
            	userController.getGameResutl(AAtestActivity.this);
            	break;
            case 63:               //推送用户兴趣
            	// Exactly three tags are always sent, taken from e1 to e3, so a blank field still
            	// adds an empty string to the list.
            	ArrayList<String> tagslist=new ArrayList<String>();
            	tagslist.add(e1.getText().toString());
            	tagslist.add(e2.getText().toString());
            	tagslist.add(e3.getText().toString());
            	userController.pushTagInfo(AAtestActivity.this, tagslist);
            	break;
            case 64:              //获取用户兴趣
            	userController.getTagInfo(AAtestActivity.this);
            	break;
            case 65://签到
            	userController.pushSign(AAtestActivity.this);
            	break;
            case 66://提交习惯
            	userController.pushUnlockSetting(AAtestActivity.this);
            	break;
            case 67://获取个人中心数据
            	userController.getSignData(AAtestActivity.this, e1.getText().toString().trim());
            	break;
            case 80:
            	Intent adlisttest = new Intent(AAtestActivity.this,AdListActivity.class);
            	startActivity(adlisttest);
            	break;	
	            
            case 81://测试新的游戏界面
            	Intent gametest = new Intent(AAtestActivity.this,GameActivity.class);
            	startActivity(gametest);
            	break;
            case 82://测试结算金币
            	// Cases 82 to 84 go through the application's dobusiness rather than a controller.
            	SqAdApplication.getInstance().dobusiness(AAtestActivity.this, AppConst.SQGetPointIncome, null, null);
            	break;
            case 83://测试结算余额
            	// Like case 82, this passes null for both trailing arguments and only the request
            	// constant changes.
            	SqAdApplication.getInstance().dobusiness(AAtestActivity.this, AppConst.SQGetMoneyIncome, null, null);
            	break;
            case 84:
            	SqAdApplication.getInstance().dobusiness(AAtestActivity.this, AppConst.SQGetProduct, null, null);
            	break;
            case 85:
            	Intent incomeIntent = new Intent(AAtestActivity.this,IncomeActivity.class);
            	// IncomeActivity receives the string "money" under the key "type".
            	incomeIntent.putExtra("type", "money");
            	startActivity(incomeIntent);
            	break;
            case 86:
            	// The application context is used, so the toast does not depend on this activity's
            	// window.
            	Toast.makeText(SqAdApplication.getInstance(), "tetetest", Toast.LENGTH_LONG).show();
            	break;
            case 88:
            	// A fresh DbOperate built from this activity, separate from the shared dbOperate
            	// field.
            	DbOperate db = new DbOperate(AAtestActivity.this);
            	db.test();
            	break;
            case 89:
            	DbOperate db1 = new DbOperate(AAtestActivity.this);
            	ArrayList<ModelLockAd> lockAds = db1.findAllLockAd();
            	if (lockAds.size() > 0) {
    				for (ModelLockAd item : lockAds) {
    					// Each stored lock ad id is written to the debug log under a tag made of
    					// dashes.
    					Log.d("----------------","id:"+item.getAdsid());
    				}
    			}
            	break;
            case 91:
            	// For each id returned, the id is logged first and then passed to checkAdIfShow,
            	// one at a time in list order.
            	ArrayList<String> aids = dbOperate.findNeedToShowAdID();
            	for(String a : aids){
            		Log.e("--------------","--"+a);
            		dbOperate.checkAdIfShow(a);
            	}
            	break;
            case 93:
            	 // There is no break here, so after test() runs, control falls into case 92 and
            	 // also logs the ids found afterwards.
            	 dbOperate.test();
            case 92:
            	ArrayList<String> aids2 = dbOperate.findNeedToShowAdID();
            	for(String a : aids2){
            		Log.e("--------------","--"+a);
            	}
            	break;
            case 94:
            	// e1 gives the ad id and e2 the number. Only the boolean result is shown, in the
            	// error log.
            	boolean isHas = dbOperate.findShowByAdid(e1.getText().toString().trim(), StringUtil.getInt(e2.getText().toString().trim()));
            	Log.e("--------------","--"+isHas);
            	break;
            case 95:
            	// Inserts a show record for the id in e1 and logs whether the insert reported
            	// success.
            	boolean isup = dbOperate.insertNewShow(e1.getText().toString().trim());
            	Log.e("--------------","--"+isup);
            	break;
            case 96:
            	// Updates the show record for the id in e1 with the number from e2, logging the
            	// returned flag.
            	boolean boo = dbOperate.updataShowById(e1.getText().toString().trim(), StringUtil.getInt(e2.getText().toString().trim()));
            	Log.e("--------------","--"+boo);
            	break;
            case 97:
            	Intent i = new Intent();
            	// The trimmed text of e1 travels under the extra key "WHAT". With no break,
            	// control drops into default, which only breaks.
            	i.putExtra("WHAT", e1.getText().toString().trim());
            	i.setClass(AAtestActivity.this, TestHomeTwoActivity.class);
            	startActivity(i);
            	
			default:
				break;
			}
		}
	};
	

	
	 @Override
	    public void onComplete(String content, int code) {

	        // Every reply is logged with its request code in the tag and toasted, before the
	        // switch decides on further work. Codes the switch ignores still show up.
	        Log.d("test"+"-->onComplete-->"+code+"-->reponse",content);
	        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();
	        
	    	// Only lock ads, the update check and tag info get further handling; their click
	    	// cases carry the same numbers.
	    	switch (code) {
	               case AppConst.SQGetAdsList:
	            	    //解析锁屏广告列表接口返回的json数据
	   				    lockAdController.parseLockAdList(content);
	   				    lockAdController.saveLockAdToLocal();//保存到本地文件
	            	break;
	            case AppConst.SQGetVersion:
	            	//测试是否能正常 “检测应用更新”的处理过程
	            	ModelVersion netVer = optController.parseVersion(content);
	            	// Both version codes are compared as integers. For example, a server code "12"
	            	// against an installed 11 takes the branch, while an equal or lower code does
	            	// nothing.
	            	if(StringUtil.getInt(netVer.getVersionCode())>Utils.getVersionCode(this)){
	            		// The literal two-character sequence backslash-n in the intro is turned
	            		// into real line breaks before the text is passed on with the path and
	            		// version name.
	            		SqAdApplication.getInstance().dobusiness(98, netVer.getIntro().replace("\\n", "\n"), netVer.getPath(), netVer.getVersionName());
	            	}  
	            	break;
	            case AppConst.SQGetTagInfo:
	            	//解析获取兴趣
	            	userController.parseGetTagInfo(content);
	            	break;
	            default:
	            	break;
	           }
	    }

	    @Override
	    public void onError(Exception e) {

	    }

	    @Override
	    public void onCancel() {

	    }
	
}
