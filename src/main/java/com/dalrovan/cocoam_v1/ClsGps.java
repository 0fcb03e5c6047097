/*
 * Tracks the device location through either the GPS or the network provider and sends each fix's
 * latitude and longitude as strings to ClsApi.updateGps. checkGps is the entry point: when GPS is
 * off it posts a dialog whose confirm opens location settings and starts GPS, and whose cancel
 * falls back to the network provider; otherwise it starts GPS at once. startGps stores the chosen
 * provider in a shared field that stopGps reads to pick the listener to unregister, so stopGps
 * relies on a prior startGps. While tracking, the host window keeps the screen on, and the
 * listeners update isGps as their provider is disabled or enabled.
 */
package com.dalrovan.cocoam_v1;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.internal.zzir;

public class ClsGps{
	/**
	 * Starts as GPS, is overwritten by startGps and is read by stopGps; if stopGps runs first, the
	 * GPS branch is taken and gpsListener is still null, so nothing is removed.
	 */
	String provider = LocationManager.GPS_PROVIDER;
	/**
	 * Passed to requestLocationUpdates as the minimum interval in milliseconds; minDistance is the
	 * minimum move in metres.
	 */
	public int minTime = 500;
	public int minDistance = 1;
	public Boolean isGps = false;

	public LocationManager locationManager = null;

	public Context clsGpsCon = null;
	public ClsCommon clsCommon = null;
	public ClsDialog clsDialog = null;

	public GPSListener gpsListener = null;
	public NetworkListener networkListener = null;

	/**
	 * The context must be a FragActMain, because startGps and stopGps cast it to reach its window
	 * and would throw ClassCastException otherwise.
	 */
	public ClsGps(Context c){

		if(clsGpsCon==null){
			this.clsGpsCon = c;
		}

		if(locationManager==null){
			locationManager = (LocationManager)clsGpsCon.getSystemService(Context.LOCATION_SERVICE);
		}

		if(clsCommon==null){
			clsCommon = new ClsCommon(clsGpsCon);
		}
	}

	public void checkGps(){
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			// A Handler built with no arguments binds to the calling thread's Looper, so checkGps
			// must run on a Looper thread, and the dialog is shown on that thread.
			Handler mHandler = new Handler();
			mHandler.post(new Runnable()
			{
				public void run()
				{
					final ClsLang clsLang = new ClsLang(clsGpsCon);
					clsDialog = new ClsDialog(clsGpsCon);
					clsDialog.setTitle(clsGpsCon.getString(R.string.app_name));
					clsDialog.setBtnConfirmText(clsLang.getLang("gps_confirm_text"));
					clsDialog.setBtnCancelText(clsLang.getLang("gps_cancel_text"));
					clsDialog.setBody(clsLang.getLang("no_gps_text"));

					clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Updates are requested right after the settings screen opens, without
							// waiting for the user to come back.
							Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							clsGpsCon.startActivity(gpsOptionsIntent);
							clsDialog.closeDialog();
							startGps(LocationManager.GPS_PROVIDER);
						}
					});

					clsDialog.btnCancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clsDialog.closeDialog();
							// Cancel does not stop tracking; it switches to the network provider.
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

	/*gps 시작*/
	public void startGps(String providerName) {
		// Recorded before the request so that stopGps later removes the matching listener.
		provider = providerName;
		// Each listener constructor shows its toast before the request is made, so the toast
		// appears even when a SecurityException ends startGps early.
		try{
			// Any provider name other than GPS takes the network branch.
			if (LocationManager.GPS_PROVIDER.contentEquals(provider)) {
				gpsListener = new GPSListener();
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,minTime,minDistance,gpsListener);
				isGps = true;
			} else {
				networkListener = new NetworkListener();
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,minTime,minDistance,networkListener);
				isGps = true;
			}
		}catch (SecurityException e){
			// 위치 권한이 없으면 시작하지 않음 (화면 켜짐 유지 안 함)
			return;
		}

		clsCommon.cmLog("d", "gps_start");

		// The window flag is set through zzir.runOnUiThread from a new thread; the cast again
		// needs clsGpsCon to be a FragActMain.
		new Thread(new Runnable() {
			public void run() {
				zzir.runOnUiThread(new Runnable() {
					public void run() {
						((FragActMain)clsGpsCon).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				});
			}
		}).start();


	}

	/*gps 중단*/
	public void stopGps() {

		try{
			if(LocationManager.GPS_PROVIDER.contentEquals(provider)){

				if(gpsListener!=null) locationManager.removeUpdates(gpsListener);

			}else{

				if(networkListener!=null) locationManager.removeUpdates(networkListener);

			}
		}catch (SecurityException e){

		}

		// The log entry and the flag clearing run whether or not a listener was removed.
		clsCommon.cmLog("d", "gps_stop");

		((FragActMain)clsGpsCon).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/*GPS*/
	private class GPSListener implements LocationListener {

		/**
		 * Creating the listener shows a toast.
		 */
		public GPSListener() {
			clsCommon.showToastThread(clsGpsCon, "Gps가 연결되었습니다.\n이 화면을 유지해 주시기 바랍니다.");
		}

		@Override
		public void onLocationChanged(Location location) {
			// Each fix creates a new ClsApi and sends the coordinates as decimal strings, e.g.
			// 37.5 becomes "37.5".
			Double latitude = location.getLatitude();
			Double longitude = location.getLongitude();

			ClsApi clsApi = new ClsApi(clsGpsCon);
			clsApi.updateGps(String.valueOf(latitude),String.valueOf(longitude));

			String msg = "Latitude : " + latitude + "\nLongitude:" + longitude;
		}
		@Override
		public void onProviderDisabled(String provider) {
			// Clears the same isGps field that startGps set; onProviderEnabled sets it back.
			isGps = false;
			clsCommon.showToastThread(clsGpsCon, "GpsDisConnet");
		}
		@Override
		public void onProviderEnabled(String provider) {
			isGps = true;
			clsCommon.showToastThread(clsGpsCon, "GpsConnet");
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Every status value falls through to default and is ignored.
			switch(status){
			default:
				return;
			}

		}
	}

	/*NETWORK*/
	private class NetworkListener implements LocationListener {

		/**
		 * Same behaviour as GPSListener apart from the toast texts; both write the shared isGps
		 * field.
		 */
		public NetworkListener() {
			clsCommon.showToastThread(clsGpsCon, "NetworkOn");
		}

		@Override
		public void onLocationChanged(Location location) {
			Double latitude = location.getLatitude();
			Double longitude = location.getLongitude();

			ClsApi clsApi = new ClsApi(clsGpsCon);
			clsApi.updateGps(String.valueOf(latitude),String.valueOf(longitude));

			String msg = "Latitude : " + latitude + "\nLongitude:" + longitude;
		}
		@Override
		public void onProviderDisabled(String provider) {
			isGps = false;
			clsCommon.showToastThread(clsGpsCon, "NetworkDisConnet");
		}
		@Override
		public void onProviderEnabled(String provider) {
			isGps = true;
			clsCommon.showToastThread(clsGpsCon, "NetworkConnet");
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch(status){
			default:
				return;
			}

		}
	}

}
