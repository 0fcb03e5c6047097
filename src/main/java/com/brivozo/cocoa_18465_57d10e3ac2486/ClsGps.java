package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.internal.zzir;

@SuppressWarnings("all")
public class ClsGps {
	
	/**
	 * Defaults to GPS so stopGps takes the GPS branch even before any startGps; startGps
	 * overwrites it, and stopGps picks which listener to remove by this value.
	 */
	String provider = LocationManager.GPS_PROVIDER;
	
	public int minTime = 500; //수신 간격(ms)
	public int minDistance = 1;//1m
	public Boolean isGps = false;
	
	public LocationManager locationManager = null;
	public Context clsGpsCon = null;
	public ClsCommon clsCommon = null;
	public ClsDialog clsDialog = null;
	public GPSListener gpsListener = null;
	public NetworkListener networkListener = null;
	
	/**
	 * The same context is later cast to FragActMain in startGps and stopGps, so it must be that
	 * activity or those casts throw ClassCastException.
	 */
	public ClsGps(Context con){
		
		if(clsGpsCon == null){
			clsGpsCon = con;
		}
		
		if(locationManager == null){
			/*LocationManager : 위치 정보를 얻기 위한 가장 포괄적인 클래스.
			미리 정의된 각 시스템 서비스들은 'Context.getSystemService(String service)' 또는 'getSystemService()'을 이용해서 액세스 가능.
			리턴되는 서비스와 Context성질에 따라 값이 달라질 수 있음.*/
			locationManager = (LocationManager) clsGpsCon.getSystemService(Context.LOCATION_SERVICE);  
		}
		if(clsCommon == null){
			//시스템 톡틴 및 공통 함수
			clsCommon = new ClsCommon(clsGpsCon);
		}
		
	}
	
	/**
	 * If GPS is off, asks the user first: confirm opens location settings and still starts GPS
	 * updates, cancel falls back to the network provider.
	 */
	public void checkGps(){
		
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){ 		
			// new Handler() binds to the calling thread's Looper, so checkGps must be called from
			// a thread that has one.
			Handler mHandler = new Handler(); 
            mHandler.post(new Runnable() {
                @Override 
                public void run() {
			
            		final ClsLang clsLang = new ClsLang(clsGpsCon);
            		
            		clsDialog = new ClsDialog(clsGpsCon);
            		clsDialog.setTitle(clsGpsCon.getString(R.string.app_name));
            		clsDialog.setBtnConfirmText(clsLang.getLang("gps_confirm_text"));
            		clsDialog.setBtnCancelText(clsLang.getLang("gps_cancel_text"));
                    clsDialog.setBody(clsLang.getLang("no_gps_text"));
                    
                    clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						
    						Intent gpsOptionsIntent = new Intent(
	                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
	                		clsGpsCon.startActivity(gpsOptionsIntent);  
	                		
	                		clsDialog.closeDialog();
	                		// Updates are requested right away, before the user has changed
	                		// anything in settings; GPSListener.onProviderEnabled sets isGps once
	                		// GPS is switched on.
	                		startGps(LocationManager.GPS_PROVIDER);
    					}
    				});
                    
                    clsDialog.btnCancle.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						
    						clsDialog.closeDialog();
    						
    						startGps(LocationManager.NETWORK_PROVIDER);
    					}
    				});
                    clsDialog.showDialog();
                }
            });
			
		}else{
			
			startGps(LocationManager.GPS_PROVIDER);
		}
	}
	
	/**
	 * Call stopGps before starting again: each call replaces the listener field, and stopGps
	 * removes only the listener currently held there.
	 */
	public void startGps(String providerName) {

			// Set before the try, so provider is recorded even when permission is refused.
			provider = providerName;
		try {
			// Any name other than GPS_PROVIDER is treated as the network provider.
			if (LocationManager.GPS_PROVIDER.contentEquals(provider)) {
				gpsListener = new GPSListener();
				//provider 정보 (위치 제공자), minTime, minDistance, Locationlister (위치 정보 수신하기 위한 Listener)
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, gpsListener);

			} else {
				networkListener = new NetworkListener();
				//provider 정보 (위치 제공자), minTime, minDistance, Locationlister (위치 정보 수신하기 위한 Listener)
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, networkListener);

			}
			// Reached only when requestLocationUpdates did not throw SecurityException.
			isGps = true;
		}catch(SecurityException e){
			// No location permission: nothing is tracked, so the screen is not kept on either.
			return;
		}

			// Logging and keep-screen-on run only after a successful request, because the catch
			// returns.
			clsCommon.cmLog("d", "gps_start");   


			//화면이 꺼지는 것 방지
			new Thread(new Runnable(){
				public void run() {
            		zzir.runOnUiThread(new Runnable(){
            		    public void run() {
            		    	((FragActMain) clsGpsCon).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            		    }
            		});
				}
			}).start();
	}
	
	/**
	 * A SecurityException on removal is swallowed so the keep-screen-on flag is still cleared.
	 */
	public void stopGps() {
		try{
			// removeUpdates() : 위치 정보 수신 종료. 수신 종료를 하면 더 이상 위치 정보를 받지 않게됨.
			if(LocationManager.GPS_PROVIDER.contentEquals(provider)){
				if(gpsListener !=  null) {
					locationManager.removeUpdates(gpsListener);
				}
			}else{
				if(networkListener !=  null) {
					locationManager.removeUpdates(networkListener);
				}
			}
		}catch (SecurityException e){
		}
		
		clsCommon.cmLog("d", "gps_stop");   
		
		//화면 꺼짐 방지 해제
		((FragActMain) clsGpsCon).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * 위치정보의 변경 내용을 수신하기 위한 Listener
	 * 
	 * 위치정보
	 * onLocationChanged(Location location) - 위치정보가 바뀔 때마다 정보 제공
	 * 
	 * GPS 상태 정보 
	 * onProviderDisabled(String provider) - GPS 종료
	 * onProviderEnabled(String provider) - GPS 실행
	 * onStatusChanged(String provider, int status, Bundle extras) - GPS 상태 변화
	 */
	private class GPSListener implements LocationListener {
		
		/**
		 * The toast shows whenever startGps picks GPS, even if the request then fails, because the
		 * listener is built before requestLocationUpdates.
		 */
		public GPSListener(){
			
			clsCommon.showToastThread(clsGpsCon, "Gps가 연결되었습니다.\n이 화면을 유지해 주시기 바랍니다.");
            
		}
		
		/**
		 * Each fix builds a new ClsApi and sends the coordinates as text, e.g. 37.5 becomes
		 * "37.5".
		 */
		public void onLocationChanged(Location location){
			
			//수신한 위치 정보 중 위도와 경도를 인자로 받는 부분
			Double latitude = location.getLatitude();
			Double longitude = location.getLongitude();
			String msg = "Latitude : "+latitude + "\nLongitude:"+longitude;

			ClsApi clsApi = new ClsApi(clsGpsCon);

			clsApi.updateGps(String.valueOf(latitude),String.valueOf(longitude));
		}
		
		/**
		 * isGps is shared by both listeners, so either one can flip it.
		 */
		public void onProviderDisabled(String provider){//Gps비활성화시
			isGps = false;
			clsCommon.showToastThread(clsGpsCon, "GpsDisConnet");
		}
		
		public void onProviderEnabled(String provider){//Gps활성화시
			isGps = true;
			clsCommon.showToastThread(clsGpsCon, "GpsConnet");
		}
		
		/**
		 * All status values are accepted and ignored.
		 */
		public void onStatusChanged(String provider, int status, Bundle extras){
			switch(status){
			case LocationProvider.AVAILABLE:
				break;
			case LocationProvider.OUT_OF_SERVICE:
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
			}
		}
	}
	
/**
 * Same shape as GPSListener, for the network provider.
 */
private class NetworkListener implements LocationListener {
		
		public NetworkListener(){
			
			clsCommon.showToastThread(clsGpsCon, "NetworkOn");
            
		}
		
		public void onLocationChanged(Location location){
			
			Double latitude = location.getLatitude();
			Double longitude = location.getLongitude();
			String msg = "Latitude : "+latitude + "\nLongitude:"+longitude;

			ClsApi clsApi = new ClsApi(clsGpsCon);
			clsApi.updateGps(String.valueOf(latitude),String.valueOf(longitude));
			
		}
		
		public void onProviderDisabled(String provider){//네트워크 위치 비활성화시
			isGps = false;
			clsCommon.showToastThread(clsGpsCon, "NetworkDisConnet");
			
		}
		
		public void onProviderEnabled(String provider){//네트워크 위치 활성화시
			isGps = true;
			clsCommon.showToastThread(clsGpsCon, "NetworkConnet");
		}
		
		public void onStatusChanged(String provider, int status, Bundle extras){
			switch(status){
			case LocationProvider.AVAILABLE:
				break;
			case LocationProvider.OUT_OF_SERVICE:
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
			}
		}
	}
}
