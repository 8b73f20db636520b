package com.dalralio.ads.controller;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.model.ModelNearBy;
import com.dalralio.ads.model.ModelNearBySort;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearby requests need coordinates, so a location fix is requested first. For the sorted list, and
 * for a list request made before the first fix, the request is sent from the location callback.
 */
public class NearByController {
	
	
	
	
	List<ModelNearBySort>category_list;
	List<ModelNearBy>nearby_list;
	private Context context;
	private LocationManager locationManager;
	/**
	 * These two fields hold the pending request (a sorted one, or a list request made before the
	 * first fix) until onLocationChanged sends it once and clears it. A second call before a fix
	 * arrives replaces them.
	 */
	private RequestParams params;
	private HttpEventListener httpListener;
	/**
	 * Address text taken from the last successful parserNearBy reply; "" until then.
	 */
	private String location="";
	
	public NearByController(Context mcontext) {
		super();
		context=mcontext;
		locationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
	}

	
	public List<ModelNearBy> getNearby_list() {
		return nearby_list;
	}


	public void setNearby_list(List<ModelNearBy> nearby_list) {
		this.nearby_list = nearby_list;
	}

	



	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * Set only by onLocationChanged, so they stay 0.0 until the first fix.
	 */
	private double longitude;
	private double latitude;
	public void setLocation(String location){
		this.location=location;
	}
	public String getLocation(){
		return location;
	}
	public void  getLocationXY(){
		boolean gpsOP=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
       boolean netOP=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
       // With both providers off, only a toast is shown. No fix arrives, so a pending
       // request is never sent.
       if(!gpsOP&&!netOP){
           Toast.makeText(context, "请打开GPS或者网络以供查询地址", Toast.LENGTH_LONG).show();
           
       }else{
           // Asks for updates every 100 ms with no minimum distance. The listener removes itself
           // after the first fix, so only the first fix from either provider triggers a request.
           locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,100,0, locationListener);  
           locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,100,0, locationListener);  
       }
       
	}
	LocationListener locationListener=new LocationListener() {  
        @Override  
        public void onStatusChanged(String provider, int status, Bundle extras) {  
        }  
        @Override  
        public void onProviderEnabled(String provider) {  
        }  
        @Override  
        public void onProviderDisabled(String provider) {  
        }  
        @Override  
        public void onLocationChanged(Location location) {  
            if (location != null) {      
                Log.e("Map", "Location changed : 纬度Lat: " +  
                        location.getLatitude() + " 经度Lng: " +  
                        location.getLongitude());  
                latitude=location.getLatitude();
        		longitude=location.getLongitude();
                // Coordinates are added to the pending params, not to a fresh request.
                if (params != null) {
                    params.put("lng", longitude+"");
                    params.put("lat", latitude+"");
                    try {
                        ShuaqianAPIClient.packRequirement(params, httpListener, AppConst.SQGetNearBy, "nearby");
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                    params = null;
                }
                locationManager.removeUpdates(locationListener); 
            }  
        }  
    }; 
	
	
	public void getNearBySortJson(HttpEventListener httpEventListener) {
	  		if(NetWorkUtils.isNetworkConnected(context)){
			RequestParams params=new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			
			params.put("opt","getSort");
			
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetNearBySort, "nearby");
			} catch (AppException e) {
				e.printStackTrace();
			}}
			
		
			
	}
	public void getNearbyListJson(HttpEventListener httpEventListener) {
		if(NetWorkUtils.isNetworkConnected(context)){
			RequestParams params=new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			
			params.put("opt","getNearby");
			// getLocationXY only starts listening. The lng/lat sent here come from an earlier fix;
			// before any, the request waits as the pending one for the first fix.
			getLocationXY();
			if (longitude == 0.0 && latitude == 0.0) {
				this.params = params;
				httpListener = httpEventListener;
				return;
			}
			params.put("lng", longitude+"");
			params.put("lat", latitude+"");
			
			
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetNearBy, "nearby");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
			
	}
	public void getNearbyBySortJson(HttpEventListener httpEventListener,int sort,int page,int size) {
		if(NetWorkUtils.isNetworkConnected(context)){
			httpListener=httpEventListener;
			params=new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt","getNearby");
			params.put("sortid", sort+"");
			// Unlike the other list requests, page and size are sent as given, with no fallback
			// for values below 1.
			params.put("page", page+"");
			params.put("pagesize", size+"");
			// the request itself is sent by locationListener once a location fix arrives
			getLocationXY();
		}
			
	}
	public ArrayList<ModelNearBySort> parseNearBySort(String jsonStr) {
		ArrayList<ModelNearBySort> SortList=new ArrayList<ModelNearBySort>();
		if(ParseJsonUtil.parserPre(jsonStr)==0){
			SortList=ParseJsonUtil.parseNearBySort(jsonStr);
		}
		return SortList;
	}
	public ArrayList<ModelNearBy> parserNearBy(String jsonStr) {
		
		ArrayList<ModelNearBy> list=new ArrayList<>();
		if(ParseJsonUtil.parserPre(jsonStr)==0){
			location=ParseJsonUtil.parseLocation(jsonStr);
			list=ParseJsonUtil.parseNearBy(jsonStr);
		}
		return list;
		
	}
	public String parseLocation(String jsonStr){
		return ParseJsonUtil.parseLocation(jsonStr);
	}
	 
}
