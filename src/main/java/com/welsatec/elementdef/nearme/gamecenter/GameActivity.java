/*
 * Hosts the game: the Activity builds a GameView, forwards lifecycle events to it, to the
 * analytics agent and to the game center SDK, and exposes static and instance helpers for the
 * native side through the static actInstance. onCreate must run first, because every static helper
 * reads actInstance or mBundle, which it sets. A purchase goes from f, which stores the id in the
 * static mIapName, to otherPay on the UI thread, which builds a PayInfo from Iap and reports the
 * outcome to g.f. UpdateMoreGame reads a version number from moregame.bin on a worker thread,
 * posts it with Post2 and overwrites the file with a usable reply.
 */
package com.welsatec.elementdef.nearme.gamecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GameActivity extends Activity {
	private static String TAG = "GameActivity";
	private static String social = "elements defender";
	private static String graphics = "graphics";
	private Bundle mBundle;
	private GameView mView;
	private RelativeLayout mLayout;
	/**
	 * Default link for MoreGame; onCreate replaces it only when the online config value
	 * "MoreGameUrl" is non-empty.
	 */
	private String mMoreGameUrl = "http://www.studio.example/games/"; 
	private ProgressDialog mProgressDialog = null;
	private Handler mHandler = null;
	private String mMode = "00";
	private ProgressDialog mLoadingDialog = null;
	private Activity mActivity;
	/**
	 * Id of the purchase in progress; the pay callbacks read this field rather than the otherPay
	 * argument, so a second f call before a callback fires changes the id that callback reports.
	 */
	private static int mIapName;
	boolean mIsSms = false;
	
	/**
	 * Set at the start of onCreate; the static getters below dereference it, so calling them
	 * before that throws NullPointerException.
	 */
	public static GameActivity actInstance;
	public static Object rtnActivity() {
		return actInstance; 
	}
	public static String GetResourcePath(){
		return actInstance.getApplication().getPackageResourcePath();
	}
	
	/**
	 * Same folder that onCreate creates and that holds moregame.bin; the trailing slash lets
	 * callers append a file name directly.
	 */
	public static String GetStoragePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + actInstance.getPackageName() + "/files/";
	}

	public static String GetPackageName() {
		return actInstance.getPackageName();
	}

	public boolean IsDeviceConnected() {
      return false;
    }
    /**
     * Caches the first successful date; GetDate does not cache a failure, so after "0000-00-00"
     * the next call queries the network again, blocking the calling thread each time.
     */
    private static String mRealDate = "";
    public static String GetDate() {
		if(mRealDate.length() > 0)
			return mRealDate;
  	    SntpClient client = new SntpClient();
  	    String ntpServer = "1.us.pool.ntp.org";
  	    if (client.requestTime(ntpServer, 3000)) {
  	      // Adds the elapsed time since the reference point to the server time: server time
  	      // 1,000,000 ms taken at elapsed 5,000 ms, with elapsed now 8,000 ms, gives 1,003,000 ms.
  	      long now = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
  	      Date date = new Date(now);
  	      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
  	      mRealDate = format.format(date);
  	      return mRealDate;
  	    }
  	    return "0000-00-00";
    }

	/**
	 * mBundle is null when the manifest has no metadata or the lookup failed, and these two
	 * getters then throw NullPointerException.
	 */
	public static String GetMetaString(String key) {
		return actInstance.mBundle.getString(key);
	}

	public static int GetMetaInt(String key) {
		return actInstance.mBundle.getInt(key);
	}

    @Override  
    protected void onCreate(Bundle icicle) {  
    	super.onCreate(icicle);
        actInstance = this;
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        Log.d(TAG, storagePath);
        _dirChecker(storagePath + "/ElementsDefender/");
        _dirChecker(storagePath + "/Android/data/" + getPackageName() + "/files/");
        //shareimage
        SHARE_IMAGE = "/sdcard/ElementsDefender/shareimage.jpg";
        
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        display.getMetrics( metrics);
        int wid = metrics.widthPixels;
        int hei = metrics.heightPixels;
        
    	mView = new GameView(getApplication());
    	mView.SetScreenSize(wid, hei);
    	// Level is read from preferences file "config" under key graphics, default 2; SetGraphics
    	// writes the same key, so the choice survives restarts.
    	mView.SetGraphics(getSharedPreferences("config", Context.MODE_PRIVATE).getInt(graphics, 2));

        try 
        {
        	ApplicationInfo appInfo = getPackageManager().getApplicationInfo
        	(getPackageName(), PackageManager.GET_META_DATA);
        	mBundle = appInfo.metaData;
        	// Without metadata g.channel keeps its static default; a channel containing "_" is
        	// only logged as an error, never rejected.
        	if(mBundle != null) {
        		g.channel = mBundle.getString("UMENG_CHANNEL");
        	}
        	Log.i(TAG, g.channel);
        	if(g.channel.contains("_")) {
        		Log.e(TAG, "error channel with _ : " + g.channel);
        	}
        } 
        catch (PackageManager.NameNotFoundException e) 
        { 
        }
        
		MobclickAgent.updateOnlineConfig(this);
		// Only a non-empty online value replaces the built-in link.
		String url = MobclickAgent.getConfigParams(this, "MoreGameUrl");
		if(url.length() > 0) {
			mMoreGameUrl = url;
		}
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
    	mLayout = new RelativeLayout(this);
    	mLayout.addView(mView);
      mActivity = this;
      setContentView(mLayout);
    }
    public static String SHARE_IMAGE;
    /**
     * mkdirs also creates missing parent folders; its result is ignored, so a failed create shows
     * up only when a later file open fails.
     */
    private void _dirChecker(String dir) {
    	File f = new File(dir);
    	 
    	 if(!f.isDirectory()) {
    	  f.mkdirs();
    	 }
    	}

    /**
     * True only when getPackageInfo finds the package; NameNotFoundException leaves info null.
     */
    public boolean CheckInstalled(String identity) {
		PackageInfo info = null;
        try 
        {
			PackageManager manager = getPackageManager();
			info = manager.getPackageInfo(identity, 0);
        } 
        catch (PackageManager.NameNotFoundException e) 
        {                                           
        } 
		return info != null;
    }

    /**
     * onPause and onResume forward to the analytics agent, the SDK and the view in the same order,
     * keeping all three in step with the Activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); 
        GameCenterSDK.getInstance().onPause();
        mView.onPause();
    }

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		GameCenterSDK.getInstance().onResume(this);
		mView.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Short-circuits: g.b(27) is asked only for a first, non-repeated back press, and
		// super.onKeyDown only when g.b(27) is false; every other key returns false without
		// reaching super.
		return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !g.b(27) && super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    /**
     * Falls back to Settings.Secure.ANDROID_ID when telephony gives no id, such as on devices
     * without a phone radio.
     */
    public String GetDeviceId() {
    	TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    	String deviceId = telephonyManager.getDeviceId();
    	if(deviceId == null)
        	deviceId = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    	return deviceId;
    }

    /**
     * getSimOperator returns the SIM's MCC+MNC code, not the full subscriber id.
     */
    public String GetImsi() {
			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			return telManager.getSimOperator();
	}
    
    public void OpenURL(String url) {
    	Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	this.startActivity(it);
    }

    public boolean CheckUpdate(String url) {
    	return false;
    }

    /**
     * Opens the online "udpate_url" value only when it starts with "http"; otherwise nothing
     * happens.
     */
    public void OpenUpdateURL() {
  		String url = MobclickAgent.getConfigParams(this, "udpate_url");
  		if(url.startsWith("http")) {
      	Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      	this.startActivity(it);
  		}
    }

    /**
     * Posts to the UI thread so callers on other threads can use it; commit writes the preference
     * synchronously before run returns.
     */
    public void SetGraphics(int level) {
    	runOnUiThread(new Runnable() { 
            @Override 
            public void run() { 
            	mView.SetGraphics(level);
            	SharedPreferences settings = actInstance.getSharedPreferences("config", Context.MODE_PRIVATE);
      	        SharedPreferences.Editor editor = settings.edit();
      	        editor.putInt(graphics, level);
      	        editor.commit();
            } 
        }); 
    }

    /**
     * Each analytics wrapper posts its event to the UI thread, so it may be called from any
     * thread.
     */
    public void OnGameAnalytics(String name) {
    	runOnUiThread(new Runnable() { 
            @Override 
            public void run() { 
          		MobclickAgent.onEvent(actInstance, name);
            } 
        }); 
    }

    public void OnGameAnalytics(String name, String param) {
    	runOnUiThread(new Runnable() { 
            @Override 
            public void run() { 
          		MobclickAgent.onEvent(actInstance, name, param);
            } 
        }); 
    }
    public void OnGameAnalyticsEventBegin(String name) {
    	runOnUiThread(new Runnable() { 
            @Override 
            public void run() { 
          		MobclickAgent.onEventBegin(actInstance, name);
            } 
        }); 
    }
    public void OnGameAnalyticsEventEnd(String name) {
    	runOnUiThread(new Runnable() { 
            @Override 
            public void run() { 
          		MobclickAgent.onEventEnd(actInstance, name);
            } 
        }); 
    }

	/**
	 * The runnable reads mIapName when it runs, not the id captured here, so calls made close
	 * together can pay for the last id stored.
	 */
	public void f(int id) {
		final int temp = id;
		mIapName = temp;
		if(temp > 10000) {
			int offset = temp - 10000;
		}
		runOnUiThread(new Runnable() { 
            @Override 
            public void run() { 
              otherPay(mIapName); 
            } 
        }); 
	}
	
	public void otherPay(int index) {

		// Price comes from Iap as a whole number, e.g. id 12 gives 12800; an id Iap does not list
		// returns "" and Integer.valueOf throws NumberFormatException.
		int price = Integer.valueOf(Iap.GetPriceByFen(index));
        // Order id is current milliseconds plus a random 0–999 as text, so two orders in the same
        // moment can collide.
        PayInfo mPayInfo = new PayInfo(
                (System.currentTimeMillis() + new Random().nextInt(1000)) + "",
                "自定义字段", price);
        mPayInfo.setProductDesc(Iap.GetDesc(index));
        mPayInfo.setProductName(Iap.GetTitle(index));
        mPayInfo.setCallbackUrl("http://gamecenter.wanyol.com:8080/gamecenter/callback_test_url");
        // Success passes g.i(7) to g.f; failure, cancellation and onCallCarrierPay all pass
        // g.i(8).
        GameCenterSDK.getInstance().doSinglePay(mActivity, mPayInfo, new SinglePayCallback() {
            public void onSuccess(String resultMsg) {
            	g.f(GameActivity.mIapName, g.i(7));
            	Log.i(TAG, "支付成功");
            	Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
            }
            public void onFailure(String resultMsg, int resultCode) {
                // Code 1004 is reported with its own toast and log, yet ends in the same g.f call
                // as other failures.
                if (1004 != resultCode) {
                	Log.i(TAG, "支付失败 code:" + resultCode);
                	Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                } else {
                	Toast.makeText(mActivity, "支付取消", Toast.LENGTH_SHORT).show();
                	Log.i(TAG, "支付取消 code:" + resultCode);
                }
                g.f(GameActivity.mIapName, g.i(8));
            }

            public void onCallCarrierPay(PayInfo paybackInfo) {
            	Toast.makeText(mActivity, "运营商支付", Toast.LENGTH_SHORT).show();
            	Log.i(TAG, "运营商支付");
            	g.f(GameActivity.mIapName, g.i(8));
            }
        });
		
	}

    /**
     * The process exits only if the SDK invokes exitGame; otherwise the game keeps running.
     */
    public void ExitGame() {
		GameCenterSDK.getInstance().onExit(mActivity,new GameExitCallback() {
		  public void exitGame() {
			  AppUtil.exitGameProcess(mActivity);
		  }
		});
	}

    /**
     * An empty link only refetches the config value without opening anything; a later call opens
     * it if it is now non-empty.
     */
    public void MoreGame() {
		if(mMoreGameUrl.length() > 0)
		{
			OpenURL(mMoreGameUrl);
		}
		else
		{
			mMoreGameUrl = MobclickAgent.getConfigParams(this, "MoreGameUrl");
		}
  }
    public void RateGame() {
    	ShowAppPage(getPackageName());
    }
    
	/**
	 * Uses the market: scheme; startActivity throws ActivityNotFoundException when no installed
	 * app handles it.
	 */
	public void ShowAppPage(String pageName){
		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+pageName)));
	}

	/**
	 * The UI-thread runnable only starts a worker thread, so the file reading and the blocking
	 * Post2 call stay off the main thread.
	 */
	public void UpdateMoreGame() {
		runOnUiThread(new Runnable(){    
	          public void run(){
	            Thread thread = new Thread(new Runnable(){
	                @Override 
	                public void run() { 
	                  String path = Environment.getExternalStorageDirectory().getPath();
	                  int version = 0;
	                  try{
	                    FileInputStream fin = new FileInputStream(path + "/Android/data/" + GameActivity.this.getPackageName() + "/files/moregame.bin");
	                    DataInputStream dis=new DataInputStream(fin);
	                    try{
	                      // DataInputStream reads the first four bytes as a big-endian int; a
	                      // missing or unreadable file sends version 0.
	                      version = dis.readInt();
	                    } finally {
	                      dis.close();
	                    }
	                  } catch(FileNotFoundException e){
	                    e.printStackTrace();
	                    version = 0; //not found
	                  } catch(IOException e){
	                    e.printStackTrace();
	                    version = 0;
	                  }
	                  List<NameValuePair> params = new ArrayList<NameValuePair>();
	                  params.add(new BasicNameValuePair("version", String.valueOf(version)));
	                  params.add(new BasicNameValuePair("game", GetPackageName()));
	                  byte[] data = Post2("http://gameserver.studio.example/GameServer/MoreGame2", params);
	                  // Saves only a reply that is non-null, non-empty and whose first byte is not
	                  // -1; otherwise the old file stays.
	                  if(data != null && data.length > 0 && data[0] != -1) {
	                    System.out.print("save more game file");
	                    SaveMoreGame(data);
	                  }
	                } 
	              }); 
	            thread.start();
	          }
	        });

	}
	/**
	 * Truncates and rewrites moregame.bin; an IOException is printed and swallowed, so callers are
	 * not told of a failure.
	 */
	public void SaveMoreGame(byte[] data) {
    try {
    	String path = Environment.getExternalStorageDirectory().getPath();
      FileOutputStream fos = new FileOutputStream(path + "/Android/data/" + this.getPackageName() + "/files/moregame.bin", false);
      try {
        fos.write(data);
        fos.flush();
      } finally {
        fos.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends params form-encoded in UTF-8 with a new DefaultHttpClient per call; returns the body
   * bytes only for status 200, and null for any other status or exception.
   */
  public byte[] Post2(String serverUrl, List<NameValuePair> params) {  
     // 实例化HTTP对象  
     HttpPost httpRequest = new HttpPost(serverUrl);  
     //设置httpRequest参数  
       
     try {  
       httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));  
       //取得HttpClient对象  
       HttpClient httpclient = new DefaultHttpClient();  
       //请求HttpClient，取得HttpResponse  
       HttpResponse httpResponse = httpclient.execute(httpRequest);  
         
       if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
         //取得返回的数据          
         return EntityUtils.toByteArray(httpResponse.getEntity());  
       } else {  
         Log.d(TAG, "post error");  
       }  
     } catch (ClientProtocolException e) {  
       e.printStackTrace();  
     } catch (UnsupportedEncodingException e) {  
       e.printStackTrace();  
     } catch (IOException e) {  
       e.printStackTrace();  
     }  
       
     return null;  
    }
	public void dismissProgressDialog() {
		if(mProgressDialog != null && mProgressDialog.isShowing())
		    mProgressDialog.dismiss();
	}

    
      public void SnapShot() {
    	  mView.SnapShot();
      }
    
      private static Bitmap mBmp = null;
      /**
       * Keeps only the latest bitmap, replacing any earlier one.
       */
      public static void OnScreenShot(Bitmap bitmap){
    	  mBmp = bitmap;
      }
}
