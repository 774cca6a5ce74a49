/*
 * Hosts a Cordova web app in a WebView, ties the Chartboost SDK to the activity lifecycle, and
 * scales the page to fit the screen. onCreate registers Chartboost, loads the start page and
 * configures the WebView. The first focus change then measures the view, sets the initial zoom and
 * reloads the page. The lifecycle callbacks forward to the shared Chartboost instance in cb, which
 * onCreate must set before any of them run.
 */
package pl.pridanix.simpuzzle2;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;

import com.chartboost.sdk.Chartboost;

import org.apache.cordova.Config;
import org.apache.cordova.DroidGap;

import java.lang.reflect.Method;

public class SimPuzzle extends DroidGap {
	 /**
	  * Design size of the page in pixels; the scale is the percentage at which this rectangle fits
	  * inside the view.
	  */
	 protected float ORIG_APP_W = 960;
	 protected float ORIG_APP_H = 640;
	 /**
	  * Set after the first scaling so that later focus changes do not reload the page again.
	  */
	 protected boolean resizedDim = false;
	 
	 private Chartboost cb;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        cb = Chartboost.sharedChartboost();
		
		String appId = "YOUR_CHARTBOOST_APP_ID";
		String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
		
		cb.onCreate(this, appId, appSignature, null);
        
        super.loadUrl(Config.getStartUrl());

        Display d = getWindowManager().getDefaultDisplay();
        // w and h hold the pixel dimensions of the screen
        DisplayMetrics metrics = new DisplayMetrics(); 
        d.getMetrics(metrics);
        int w = metrics.widthPixels;  
        int h = metrics.heightPixels;  	    

        // On API 14 to 16 the raw size comes from hidden methods reached by reflection; any
        // failure leaves the DisplayMetrics values in place.
        if (android.os.Build.VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN_MR1) {
        	try {
        		Method mGetRawW = Display.class.getMethod("getRawWidth");
        		w = (Integer) mGetRawW.invoke(d);
        		Method mGetRawH = Display.class.getMethod("getRawHeight");
        		h = (Integer) mGetRawH.invoke(d);
        	} catch (Exception e) {}

        }        
        // From API 17 getRealSize gives the full display size; a failure again falls back to the
        // metrics values.
        if (android.os.Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
        	try {
        		Point realSize = new Point();
        		Display.class.getMethod("getRealSize", Point.class).invoke(d,realSize);
        		w = realSize.x;
        		h = realSize.y;
        	} catch (Exception e) {}
        }      
        
        String android_id = Settings.Secure.getString(getContentResolver(),
            Settings.Secure.ANDROID_ID); 

        Log.d("Android", "Android ID : "+android_id);
        
        Log.d(TAG, "Build version: "+android.os.Build.VERSION.SDK_INT);
        
        if (android.os.Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1)
            appView.addJavascriptInterface(this, "android");
             		
        super.appView.setBackgroundColor(Color.TRANSPARENT);
        super.appView.setHorizontalScrollBarEnabled(false);
        super.appView.setHorizontalScrollbarOverlay(false);
        super.appView.setVerticalScrollBarEnabled(true);
        super.appView.setVerticalScrollbarOverlay(true);
        
        // Computed the same way as in onWindowFocusChanged, but from the display size, and only
        // logged here.
        double globalScale = Math.ceil(
        		Math.min(
        			h / ORIG_APP_H * 100, w / ORIG_APP_W * 100
        		)
        	);
        
       
        Log.v("ORIG_APP_W", " = " + ORIG_APP_W);
        Log.v("ORIG_APP_H", " = " + ORIG_APP_H);
        Log.v("width", " = " + w);
        Log.v("height", " = " + h);
        Log.v("globalScale", " = " + globalScale);
        super.appView.getSettings().setBuiltInZoomControls(false);
        super.appView.getSettings().setSupportZoom(true);
        super.appView.getSettings().setGeolocationEnabled(true);
        super.appView.getSettings().setLightTouchEnabled(true);
        super.appView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        
    }
	
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {		 
		
		if ( ! resizedDim )
		{
		    View content = super.appView;
		    
		    // Taking the longer side as width gives the same result in either orientation.
		    int width  = Math.max(content.getWidth(),content.getHeight());
		    int height = Math.min(content.getWidth(),content.getHeight());		    
		    
		    Log.d("DISPLAY width: , Height: ", content.getWidth() + " x " + content.getHeight());
		    
		    // Fits the design rectangle inside the view: for a 1920x1080 view, 1080/640*100 =
		    // 168.75 and 1920/960*100 = 200, so the smaller value rounds up to 169 percent.
		    double globalScale = Math.ceil(
        		Math.min(
        			height / ORIG_APP_H * 100, width / ORIG_APP_W * 100
        		)
        	);
        	
		    super.appView.setInitialScale((int) globalScale );
		    // Reloads so the page is laid out again at the new initial scale.
		    super.appView.reload();
		    resizedDim = true;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Forwarding start, stop and destroy keeps the SDK session in step with the activity.
		cb.onStart(this);
		cb.startSession();
		Log.d(TAG, "trying to show chartboost interstitial ads");
		cb.showInterstitial();

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		cb.onStop(this);
		
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    cb.onDestroy(this);
	     
	}

	@Override
	public void onBackPressed() {
		
	    // If an interstitial is on screen, close it. Otherwise continue as normal.
	    if (cb.onBackPressed())
	        return;
	    else
	        super.onBackPressed();
	}

}
