/*
 * Shows a user service agreement screen and tracks whether the user has accepted it. Acceptance is
 * cached in the static receiveXieYi flag and persisted through PrivUtil under one storage key, so
 * getYH_XY_sts reads storage only until the flag becomes true. On creation the screen binds
 * bundled local text, then either reuses the static netXieYiStr or calls ReqNet. ReqNet's
 * background task fetches the text, URL-decodes it and posts it to xieyiHandler, which caches and
 * displays it.
 */
package com.pp.sdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pp.sdk.u.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class XieYiActivity extends Activity  {

	private ImageView imgclose;
	private TextView  describe;
	/**
	 * Bundle key that ReqNet writes the decoded text under and xieyiHandler reads it back from.
	 */
	private static String XieYi_MSG="XieYi_MSG";
    /**
     * Once true it short-circuits getYH_XY_sts; the shown code only ever sets it to true, never
     * back to false.
     */
    public static boolean receiveXieYi=false;
    private static String YONGHU_XieYi_STS="YONGHU_XieYi_STS";
	private static String netXieYiStr="";
	public static void  saveYH_Xieyi(Activity act,String Yonghu_xieyi){
		// Only the exact string "1" sets the flag; any other value, null included, is still passed
		// on to SaveData.
		if ((Yonghu_xieyi!=null )&&("1".equals(Yonghu_xieyi))) {
			receiveXieYi=true;
		}
		PrivUtil.SaveData(act, YONGHU_XieYi_STS, Yonghu_xieyi);
	}
    //true 已经同意过  false 没同意
	public static boolean  getYH_XY_sts(Activity act){
		PPLogUtil.i("getYH_XY_sts receiveXieYi:"+receiveXieYi+"|");
    	if (receiveXieYi) {
    		return true;
		}
		// Falls back to an empty string when nothing is stored, which fails the "1" check and
		// yields false.
		String ret= PrivUtil.GetData(act, YONGHU_XieYi_STS, "");
		try {
			PPLogUtil.i("getYH_XY_sts ret:"+ret+"|");
	    	if ((ret!=null )&&("1".equals(ret))) {
	    		receiveXieYi=true;
	    		return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		this.setContentView(R.layout.app_priv);

		TextView txt_title=findViewById(R.id.ad_title);
		txt_title.setText("用户服务协议");

		describe = findViewById(R.id.ad_description);
		// Local text is bound first so the screen has content while the network copy is fetched.
		PrivUtil.bindText(PrivUtil.getRawLocalXieyi(XieYiActivity.this),describe);

		TextView tv_xieyi = findViewById(R.id.tv_xieyi);
		if (tv_xieyi != null) {
			tv_xieyi.setVisibility(View.GONE);
		}

		imgclose = findViewById(R.id.img_close);
		imgclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				XieYiActivity.this.finish();
			}
		});
		// Cached text of 100 characters or fewer, including the initial empty string, counts as
		// not loaded and triggers a fresh request.
		if ((netXieYiStr!=null) && (netXieYiStr.length()>100)) {//已连接
			PPLogUtil.i("RequestNetPriv newstr is ready.");				
			PrivUtil.bindText(netXieYiStr, describe);
		}else{
			ReqNet(xieyiHandler);
		}
	}
	/**
	 * Storing into netXieYiStr lets later openings skip the request. It binds to describe, the view
	 * of the screen that asked.
	 */
	private Handler xieyiHandler = new Handler() {
		public void handleMessage(Message msg) {  
		     switch (msg.what) {  
		     // Matches the what value ReqNet sets on success; other messages are ignored.
		     case 1000:
		    	String     newStr  = msg.getData().getString(XieYi_MSG);
		    	netXieYiStr=newStr;
		 		PrivUtil.bindText(newStr, describe);
		         break;  
		     }  
		}  
	};	
	 /**
	  * The result reaches priHandler's thread through its message queue; nothing is sent when the
	  * fetch fails or is too short.
	  */
	 public static void ReqNet(final Handler priHandler){
		 		 new AsyncTask<Void, Void, Boolean>() {
		             @Override   
		             protected Boolean doInBackground(Void... voids) {
		            	 String ori_res_str=RequestNetYHXYPriv();
		            	 // RequestNetYHXYPriv returns "" on failure, so a length of 0 lands in the
		            	 // else branch and is only logged.
		            	 if (ori_res_str.length()>100) {
		            		 try {
								// Decoding turns '+' into spaces and %XX escapes into UTF-8
								// characters, e.g. "a+b%21" becomes "a b!".
								String decodedStr=URLDecoder.decode(ori_res_str, "utf-8");
								Message msg = priHandler.obtainMessage();
								msg.what  = 1000;
			 					Bundle bundle = new Bundle();
			 					bundle.putString(XieYi_MSG, decodedStr);
			 					msg.setData(bundle);
			 					msg.sendToTarget();								
							} catch (Exception e) {
								e.printStackTrace();
								PPLogUtil.e(e.toString());
							}
						 }else{
							 PPLogUtil.i("RequestNetPriv too shot .newstr="+ori_res_str);
						 }
		                 return true;
		             }
		             protected void onPostExecute(Boolean booleanResult) {
		             }
		         }.execute();
	 }	
    private static String RequestNetYHXYPriv() {
    	String ret="";
    	// COMP_TYPE both indexes priv_domains and names the file, e.g. 0 gives priv_domains[0] +
    	// "/songpriv/privapi/htmxieyi_0.txt".
    	String url=PrivUtil.priv_domains[PrivActivity.COMP_TYPE]+"/songpriv/privapi/htmxieyi_"+PrivActivity.COMP_TYPE+".txt";
    	PPLogUtil.i("RequestNetYHXYPriv url="+url);
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();
            connection.setRequestProperty("Accept-Charset", "gbk");
            connection.setRequestProperty("contentType", "gbk");
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // 建立实际的连接
            connection.connect();
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
            	PPLogUtil.i(key + "---->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            // readLine drops the line terminators, so lines are joined with no separator.
            while ((line = in.readLine()) != null) {
                ret += line;
            }
            PPLogUtil.i("RequestNetYHXYPriv ret="+ret+"|");
        } catch (Exception e) {
        	PPLogUtil.i("发送GET请求出现异常！" + e);
            e.printStackTrace();
            // Any failure yields an empty string; the finally block still closes the reader.
            return "";
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    	return ret;
    }
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}		
}
