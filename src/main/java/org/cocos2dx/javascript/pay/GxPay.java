/*
 * Connects the Cocos2d-x JavaScript game to a TV pay flow. When JS calls DoPay, the class checks
 * membership, first from a local flag and then over HTTP. If the user is not yet a member, it
 * starts DangBeiPayActivity with an order. Results go back to the game by evaluating cc.onPayBack
 * or cc.onUserBack on the GL thread. All state is static and shared by callers, the Handler
 * aHandler and worker threads: ccActivity is fixed by the first DoInit, and pkgEndFix keeps the
 * last nonempty product suffix. aHandler receives message codes that open agreement screens,
 * resume a pending operation after consent, show toasts and start the next membership-polling
 * round.
 */
package org.cocos2dx.javascript.pay;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.pp.sdk.PPLogUtil;
import com.pp.sdk.PrivActivity;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.WindPPUtil;
import com.pp.sdk.XieYiActivity;
import com.calraria.babyhanzi.tv.Constants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.guixian.wxpay.AgreeActivity;
import org.guixian.wxpay.CommPay;
import org.guixian.wxpay.HttpUtils;
import org.guixian.wxpay.Util;

public class GxPay {
	/**
	 * Set only by the first DoInit, and later activities passed in are ignored; most methods
	 * dereference it, so DoInit must run first.
	 */
	private static AppActivity ccActivity = null;
	/**
	 * Remaining polling rounds for processQrPayResult; a round ends the loop only when the
	 * decrement lands exactly on 0, so it must be positive before polling starts.
	 */
	private static int GET_STATUS_COIUNT;
	private static final int GET_STATUS_CODE = 6003;
	private static final int GET_VIP_NONEEDPAY = 6007;
	/**
	 * Shares the value 6007 with GET_VIP_NONEEDPAY, so a message sent with this code is handled by
	 * that case in aHandler.
	 */
	private static final int GET_PYA_AREADY = 6007;
	private static final int GET_LOGIN_NOT_SUPPORT = 6006;

	public static int loginResult = -1;
	/**
	 * Product suffix for the current purchase; DoPay and DoPayII overwrite it only with a nonempty
	 * value, so an empty argument reuses the previous one.
	 */
	public static String pkgEndFix = "";
	public static String playerInfo = "";
	public static boolean isInit = false;
	private static String versionName = "";

	/**
	 * Runs each case on the thread whose looper the handler was built on; any exception is logged,
	 * not rethrown.
	 */
	private static Handler aHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				PPLogUtil.i("gxpay.aHandler...msg.what:" + msg.what);
				switch (msg.what) {
				case 1000:
					ccActivity.startActivity(new Intent(ccActivity, PrivActivity.class));
					break;
				case 1002:
					ccActivity.startActivity(new Intent(ccActivity, XieYiActivity.class));
					break;
				case 2000:
					// The agreement is persisted only when it was accepted; the pending operation
					// resumes either way, and checkPremissionBack decides whether to proceed.
					if (AgreeActivity.isReceiveXieYi) {
						XieYiActivity.saveYH_Xieyi(ccActivity, "1");
						PrivUtil.receiveXieyi(ccActivity);
					}
					checkPremissionBack();
					break;
				case 3000:
					CommPay.ShowLogingMsg();
					break;
				case GET_STATUS_CODE:
					// Closes the polling loop: processQrPayResult posts this code after a
					// one-second sleep, and this case starts the next round.
					processQrPayResult(true);
					break;
				case GET_VIP_NONEEDPAY:
					Toast.makeText(ccActivity, "\u60a8\u5df2\u7ecf\u662f\u4f1a\u5458\uff0c\u4e0d\u80fd\u91cd\u590d\u652f\u4ed8\u3002\u8bf7\u8fd4\u56de\u9996\u9875\uff0c\u4f1a\u5458\u72b6\u6001\u4f1a\u5237\u65b0\uff01\u5982\u679c\u6709\u7591\u95ee\uff0c\u8bf7\u626b\u7801\u8054\u7cfb\u5ba2\u670d\uff01", Toast.LENGTH_LONG).show();
					break;
				case GET_LOGIN_NOT_SUPPORT:
					Toast.makeText(ccActivity, "\u6682\u4e0d\u652f\u6301\u767b\u5f55,\u5982\u6709\u5176\u4ed6\u7591\u95ee\uff0c\u8bf7\u626b\u7801\u8054\u7cfb\u5ba2\u670d\uff01", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				PPLogUtil.e("Gxpay.err:" + e.getMessage());
			}
		};
	};

	public static void DoInit(AppActivity activity) {
		try{
			PPLogUtil.i("gxPay.DoInit");
			Util.isLogDebug = PPLogUtil.isIsdebug();
			// Later calls skip this block, so the shared context stays with the first activity.
			if (ccActivity == null) {
				ccActivity = activity;
				CommPay.setContext(ccActivity);// 设置上下文
				XieYiActivity.getYH_XY_sts(ccActivity);
			}
			// These two settings run on every call, before the isInit guard.
			PrivActivity.PRIV_SDK_TYPE = "WX";
			CommPay.setDeviceVersion(CommPay.D_VERSION.DV_DEVICEID);
			if (isInit)
				return;
			isInit = true;
			PPLogUtil.i("GxPay.DoInit .init over>>");
		}catch(Exception e){
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
	}

	public static String isFree(String deviceId) {
		String sts = "0";
		try {
			// yyyyMMdd read as an integer keeps calendar order, so a plain integer comparison with
			// AppActivity.FREETIME tells whether today is before that day; a parse failure leaves
			// "0".
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
			int time1 = 0;
			String ftime = sdf1.format(new Date());
			time1 = Integer.parseInt(ftime);
			if (time1 < AppActivity.FREETIME) {
				sts = "1";
			}
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
		return sts;
	}

	public static String getAppVersion() {
		PPLogUtil.i("---------------versionName:", versionName);
		// Cached after the first successful lookup; if the package manager returns a null
		// versionName, the next call queries again.
		if(versionName != null && versionName.length() > 0){
			return versionName;
		}
	    PackageInfo packageInfo;
		try {
			PackageManager packageManager = ccActivity.getPackageManager();
			String pkg = ccActivity.getPackageName();
			packageInfo = packageManager.getPackageInfo(pkg, 0);
			versionName = packageInfo.versionName;
			PPLogUtil.i("---------------versionName:", versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return versionName;
	}

	/**
	 * Returns the suffix, a comma and "1" for a member or "0" otherwise, e.g. "vip" gives "vip,1".
	 * Checks run in order: the local flag, then the SDK permission (without it no request is
	 * made), then the server.
	 */
	public static String getUserStatus(String pkgEndFix) {
		try {
			PPLogUtil.i("---------------getUserStatus pkgendfix:",pkgEndFix);
			if(CommPay.GetIsHuiyuan(ccActivity, pkgEndFix))
				return pkgEndFix + ","+"1";
			
			if(!CommPay.checkSdkPermission()){
				PPLogUtil.i(" GxPay.getUserStatus.CommPay.checkSdkPermission()=false");
				return pkgEndFix + ","+"0";
			}
			String deviceid = CommPay.getDeviceID();
			String pkg = getPackage();
			String openid = CommPay.getStorageOpenid();
			// The server key is the package plus the suffix, e.g. "com.x" and "vip" give
			// "com.x.vip".
			if (pkgEndFix != null && pkgEndFix.length() > 0) {
				pkg = pkg + "." + pkgEndFix;
			}
			String url = "http://login-host.example/miz_login.jsp?Action=getstatus&pkg="
					+ pkg + "&deviceid=" + deviceid + "&openId=" + openid + "&deviceidnew=";
			PPLogUtil.i(" GxPay.getUserStatus.url=",url);
			byte[] res_s = Util.httpGet(url);
			if (res_s != null && res_s.length > 0) {
				String ret = new String(res_s);
				PPLogUtil.i(" GxPay.getUserStatus.ret=" + ret);
				// Only a body that is exactly "1" counts; an empty body, other text or an
				// exception falls through to "0".
				if ("1".equals(ret))
					return pkgEndFix + ","+"1";
			}
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
		return pkgEndFix + ","+"0";
	}

	public static void DoShare() {
		PPLogUtil.i("doShare...");
		try {
			DoInit(ccActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getPackage() {
		// Filled lazily through WindPPUtil on first use and read from there on later calls.
		String pkg = WindPPUtil.pkgname;
		if (pkg == null || pkg.length() < 1) {
			WindPPUtil.getUMengName(ccActivity);
			pkg = WindPPUtil.pkgname;
		}
		return pkg;
	}

	private static String buildTransaction(final String type) {
		// Appends the current millisecond time to the type, or uses the time alone when type is
		// null.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public static int getIsHw() {
		return 0;
	}

	private static int getIdxByPkg(String paypkgEndFix) {
		try {
			// Maps the suffix to its slot in Constants.wx_pay_pkg, which DoPayII uses to index
			// wx_pay_price; an unknown or null suffix yields 0, the first price.
			for (int i = 0; i < Constants.wx_pay_pkg.length; i++) {
				if (paypkgEndFix.equals(Constants.wx_pay_pkg[i])) {
					return i;
				}
			}
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
		return 0;
	}

	public static void DoLogin(AppActivity activity) {
		try {
			// checkDeviceid always returns true, so login always continues.
			if(checkDeviceid(AgreeActivity.ENUM_OPER_TYPE.OP_LOGIN.getNumVal())){
				DoLoginII(activity);
			}
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
	}
	
	private static void DoLoginII(AppActivity activity) {
		try{
			DoInit(ccActivity);
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
	}

	/**
	 * Both the SDK permission and the accepted agreement are required; any exception counts as
	 * false.
	 */
	private static boolean canDoNext(){
		try{
			if (CommPay.checkSdkPermission() && XieYiActivity.receiveXieYi) {
				return true;
			}
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
		return false;		
	}
	

	public static boolean checkPremissionBack() {
		try {
			PPLogUtil.i("gxpay.checkPremissionBack...................AgreeActivity.OPER_TYPE:"+AgreeActivity.OPER_TYPE);
			// Consumes the pending operation by resetting OPER_TYPE to OP_NULL before acting, so a
			// repeated callback finds nothing and returns false.
			if (AgreeActivity.ENUM_OPER_TYPE.OP_PAY.getNumVal() == AgreeActivity.OPER_TYPE) {
				AgreeActivity.OPER_TYPE = AgreeActivity.ENUM_OPER_TYPE.OP_NULL.getNumVal();
				if(canDoNext()){
					// DoPay queries the server through getUserStatus, so it runs on its own
					// thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							DoPay(ccActivity,"");
						}
					}).start();
				}
				else{
					// Without consent the game is still answered, with a failure status.
					DoPayBackJs("0");
				}
				return true;
			}
			if (AgreeActivity.ENUM_OPER_TYPE.OP_LOGIN.getNumVal() == AgreeActivity.OPER_TYPE) {
				AgreeActivity.OPER_TYPE = AgreeActivity.ENUM_OPER_TYPE.OP_NULL.getNumVal();
				if(canDoNext()){
					DoLogin(ccActivity);
				}
				else{
					DoUserBackJs("0");
				}
				return true;
			}
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
		return false;
	}
	
	public static void DoUserBackJs(String sts) {
		try {
			// Evaluated on the GL thread, where the JavaScript bridge runs; sts is inserted
			// unquoted, e.g. "0" gives cc.onUserBack(0);.
			final String jsCallStr = String.format("cc.onUserBack(" + sts + ");");
			PPLogUtil.i("gxpay.DoUserBackJs..jsCallStr:" + jsCallStr);
			ccActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PPLogUtil.i("runOnGLThread: jsCallStr == " + jsCallStr);
					Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
				}
			});
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}

	}

	public static void DoPayBackJs(String sts) {
		try {
			// With pkgEndFix "vip" and sts "1", the call becomes
			// cc.onPayBack({pkg:'vip',sts:'1'});.
			String playerInfo = "{pkg:'" + GxPay.pkgEndFix + "',sts:'" + sts + "'}";
			final String jsCallStr = String.format("cc.onPayBack(" + playerInfo+ ");");
			PPLogUtil.i("gxpay.DoPayBackJs..jsCallStr:" + jsCallStr);
			ccActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PPLogUtil.i("runOnGLThread: jsCallStr == " + jsCallStr);
					Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
				}
			});
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}

	}
	
	public static void DoPay(AppActivity activity, String pkgEndFix) {
		try {
			if (pkgEndFix != null && pkgEndFix.length() > 0) {
				GxPay.pkgEndFix = pkgEndFix;
			}
			//0:判断用户是否会员**********
			String userinfo = GxPay.getUserStatus(GxPay.pkgEndFix);
			PPLogUtil.i("processQrResult.getUserStatus:" + userinfo);
			// A member is not sent to the store: the handler shows a toast, and no pay callback
			// goes to the game.
			if (userinfo.endsWith("," + "1")) {
				Message message = aHandler.obtainMessage();
				message.what = GET_PYA_AREADY;
				message.sendToTarget();
				PPLogUtil.i("aready vip ");
				return;
			}
			
			DoPayII(activity,pkgEndFix);
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
	}

	private static boolean checkDeviceid(int opType){
		return true;
	}
	
	private static void DoPayII(AppActivity activity, String pkgEndFix) {
		if (pkgEndFix != null && pkgEndFix.length() > 0) {
			GxPay.pkgEndFix = pkgEndFix;
		}
		DoInit(ccActivity);
		int idx = getIdxByPkg(GxPay.pkgEndFix);
		PPLogUtil.i("DoPay pay begin......." + GxPay.pkgEndFix);
		// The price comes from the suffix index. The order is the device id, a dash and the epoch
		// seconds. The extra field joins the device id, "_|_" and the full package with its
		// suffix.
		String pid=""+Constants.wx_pay_price[idx];
		String order=CommPay.getDeviceID()+"-" + (System.currentTimeMillis()/1000);  
		String extra=CommPay.getDeviceID()+"_|_"+getPackage()+"." +GxPay.pkgEndFix;
		Intent intent = new Intent();
		intent.setClass(ccActivity, DangBeiPayActivity.class);
		intent.putExtra("PID", "911965"); 
		intent.putExtra("Pname", "\u62fc\u97f3+\u6c49\u5b57 \u6c38\u4e45\u4f1a\u5458");
		intent.putExtra("Pprice",pid);   
		intent.putExtra("Pdesc","\u6c49\u5b57+\u62fc\u97f3 \u6c38\u4e45\u4f1a\u5458"); 
		intent.putExtra("Pchannel", "DB_znds_pay"); 
		intent.putExtra("order", order);  
		intent.putExtra("extra", extra);       
		// Request code 0; the result is delivered to the activity, not returned to this method.
		ccActivity.startActivityForResult(intent, 0);
	}
	 
	/**
	 * MD5 of the string's bytes in the platform default charset, written as lowercase hex. Each
	 * byte is shifted into 0..255 and padded to two digits, e.g. -1 becomes 255 ("ff") and 10
	 * becomes "0a". A null buffer throws, since only NoSuchAlgorithmException is caught.
	 */
	public final static String getMessageDigest(String buffer)  {  
	    String digest = null;  
	    try {  
	       MessageDigest md5 =MessageDigest.getInstance("MD5");      
	       md5.update(buffer.getBytes());  
	       byte[] bytes =  md5.digest();  
	       StringBuffer hexString= new StringBuffer("");  
	       int b;  
	       for (int i=0;i<bytes.length;i++) {  
	          b = bytes[i];  
	          if (b<0) {  
	            b+= 256;  
	          }  
	          if (b <16) {  
	             hexString.append("0");  
	          }  
	          hexString.append(Integer.toHexString( b));      
	       }  
	       digest = hexString.toString();  
	    } catch (NoSuchAlgorithmException e) {  
	        e.printStackTrace();  
	    }  
	    return digest;    
	}	
	
	private static void DoPayQry(final String parm1,final String parm2,AppActivity activity)   {
	    Thread myThread=new Thread()  
	    {
	        @Override  
	        public void run()  
	        {
				try {
					String deviceid = CommPay.getDeviceID();
					String url = "http://login-host.example/miz_login.jsp?Action=payqry";
					// The body is a JavaScript-style object literal with single-quoted values:
					// requestid from parm2, then deviceid, then orderid from parm1.
					String parm = "{ requestid:'" + parm2+"'";
					parm = parm + " ,deviceid:'"+ deviceid + "'";
					parm = parm + " ,orderid:'" + parm1+"'";
					parm = parm + "}";
					PPLogUtil.i("game pay: DoPayQry=" + parm);
					String ret = HttpUtils.submitPostData(url,parm);
					// Only a response of exactly "1" reports success and any other response
					// reports "0"; an exception sends no callback.
					if ("1".equals(ret)) {
						DoPayBackJs("1");
					} else {
						DoPayBackJs("0");
					}
				} catch (Exception e) {
					PPLogUtil.e("Gxpay.err:" + e.getMessage());
				}
	        }  
	    };  
	    myThread.start();
    }  
	
	private static void DoPayBack(final String parm1,final String parm2)   {
		try {
			String deviceid = CommPay.getDeviceID();
			final String url = "http://login-host.example/miz_login.jsp?Action=payok";
			final String parm = "{ requestid:'" + parm2+"'";
			final String parm20 = parm + " ,deviceid:'" + deviceid + "'";
			final String parm21 = parm20 + " ,orderid:'"+ parm1+"'";
			final String parm22 = parm21 + "}";
		    Thread myThread=new Thread()  
		    {
		        @Override  
		        public void run()  
		        {
					String ret = HttpUtils.submitPostData(url,parm22);
		        }  
		    };  
		    myThread.start();
	    	// Success is reported right after the thread starts, without waiting for the server's
	    	// reply.
	    	DoPayBackJs("1");
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
    }  

	public static void processQrPayResult(final boolean ret) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						PPLogUtil.i("processQrResult.times:" + GET_STATUS_COIUNT);
						String userinfo = getUserStatus(GxPay.pkgEndFix);
						PPLogUtil.i("processQrResult.getUserStatus:"+ userinfo);
						// Membership found on any round ends polling with success.
						if (userinfo.endsWith("," + "1")) {
							PPLogUtil.i("processQrResult.get status ok");
							DoPayBackJs("1");
							
						} else {
							// With ret false, only one check is made, and a miss reports failure
							// at once.
							if (!ret) {
								DoPayBackJs("0");
								return;
							}
							// Each retry posts GET_STATUS_CODE after one second; the handler calls
							// back into this method, so each round runs on a new thread.
							GET_STATUS_COIUNT--;
							if (GET_STATUS_COIUNT == 0) {
								PPLogUtil.i("processQrResult.get status failed");
								DoPayBackJs("0");
							} else {
								Thread.sleep(1000);
								Message message = aHandler.obtainMessage();
								message.what = GET_STATUS_CODE;
								message.sendToTarget();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch ( Exception e) {
			e.printStackTrace();
		}
	}

	public static String vipUserCheck(String pkgEndFix ){
		return "1";
	}

	public static void activityPayBack(final Bundle bundle) {
		PPLogUtil.e("dangbei..activityPayBack-------------------------------");
		int back = bundle.getInt("back");
		// A missing or empty trade number ends the method here, with no callback to the game.
		String datastr = bundle.getString("Out_trade_no");
		PPLogUtil.e("activityPayBack.back:" + back);
		PPLogUtil.e("activityPayBack.Out_trade_no:" + datastr);
		if(datastr == null || datastr.length() <= 0){
			return;
		}
		if (back == 1) {
			// Saves membership locally first, so the next getUserStatus answers from the local
			// flag without a request.
			CommPay.SaveIsHuiyuan(ccActivity,GxPay.pkgEndFix);
			DoPayBackJs("1");
		}
		else {
			DoPayBackJs("0");
		}
	}


}
