/*
 * Loads, fills in and displays privacy-policy and user-agreement text, and records whether the
 * user accepted it. Text comes either from raw resources (read as GBK, then URL-decoded) or from a
 * remote .txt fetched on a background task whose URL is built from PrivActivity's COMP_TYPE and
 * PRIV_SDK_TYPE plus privVersion. bindText replaces placeholders with company data chosen by
 * COMP_TYPE, an optional filing-number block and the app name from WindPPUtil, then sets the
 * result on a TextView as HTML or plain text. Consent is one string in the activity's private
 * preferences, where any non-empty value means accepted.
 */
package com.pp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.pp.sdk.u.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * 隐私协议util类
 */
public class PrivUtil {

    private static String rejectMsg = "您拒绝了隐私协议。在您同意之前，App不会读取您手机的个人信息！ ";
    public final static String prv_data = "prv_data";

    /**
     * Replaced by 应用名称： plus the app name, or by nothing when no name of at least two characters
     * is available.
     */
    private static String APP_NAME_TAG = "_appname_";
    /**
     * Matched literally because it holds no regex metacharacters; it is replaced only when a
     * filing number longer than one character is found, and otherwise stays in the text.
     */
    private static String APP_BEIAN_TAG = "<font color=\"#FFFFFF\">APPbeian</font>";
    /**
     * Parallel arrays indexed by PrivActivity.COMP_TYPE; _name_, _tech_, _email_ and _addr_ each
     * take the entry at that same index.
     */
    private static String[] COM_NAME = {"示例甲", "示例乙", "示例丙"};
    private static String[] COM_tech = {"技术", "科技", "科技"};
    private static String[] COM_eng = {"companya", "companyb", "companyc"};
    private static String[] COM_ADDR = {"示例市示例区示例路1号", "示例市示例区示例路2号", "示例市示例区示例路3号"};
    public static String PRI_MSG = "netPriStr";
    /**
     * Base URL per COMP_TYPE, using the same index as the company arrays.
     */
    public static String[] priv_domains = {"https://priv-a.example", "https://priv-b.example", "https://priv-b.example"};

    /**
     * Chooses both the remote file (htmpriv_ or commpriv_) and whether bindText renders through
     * Html.fromHtml.
     */
    public static boolean isHtml = true;
    /**
     * Inserted into the remote path as v plus the number; with 5 and PRIV_SDK_TYPE WX the path
     * ends /privapi/v5/htmpriv_WX.txt.
     */
    private static int privVersion = 5;//隐私协议接口版本

    private static String priv_value = "";//隐私协议文本

    /**
     * Substitution runs in a fixed order: company fields, then the filing-number block, then the
     * app name. The returned string is exactly what was set on the view. replaceAll treats each
     * tag as a regular expression, and the underscore tags match literally.
     */
    public static String bindText(String text, TextView targetAdDescription) {
        text = text.replaceAll("_name_", COM_NAME[PrivActivity.COMP_TYPE]).replaceAll("_tech_", COM_tech[PrivActivity.COMP_TYPE])
                .replaceAll("_email_", COM_eng[PrivActivity.COMP_TYPE]).replaceAll("_addr_", COM_ADDR[PrivActivity.COMP_TYPE]);
        //添加APPbeian
        if (text.indexOf(APP_BEIAN_TAG) > -1) {
            PPLogUtil.i("APPBEIAN need bind");
            String beiAnCode = AgentCommActivity.getBeiAnNoByName(WindPPUtil._activity);
            if (beiAnCode != null && beiAnCode.length() > 1) {
                String txtbeian = "APP备案号：" + beiAnCode + "<br>查询链接：<a target='_blank' href='http://beian.miit.gov.cn'>https://beian.miit.gov.cn</a>";
                text = text.replaceAll(APP_BEIAN_TAG, txtbeian);
            }
        }
        if (text.indexOf(APP_NAME_TAG) > -1) {
            // The name is looked up only while the cached APP_NAME is shorter than two characters,
            // and the same length rule then decides whether a name line is inserted.
            if (WindPPUtil.APP_NAME.length() < 2) {
                PPLogUtil.i("privUtil.getUMengName org");
                WindPPUtil.getUMengName(WindPPUtil._activity);
            }
            String name = "";
            if (WindPPUtil.APP_NAME.length() > 1) {
                name = "应用名称：" + WindPPUtil.APP_NAME;
            }
            text = text.replaceAll(APP_NAME_TAG, name);
        }
        PPLogUtil.i("bindText:" + text);
        if (isHtml) {
            targetAdDescription.setText(Html.fromHtml(text));
        } else {
            targetAdDescription.setText(text);
        }
        return text;
    }

    /**
     * Same company and app-name substitution as bindText, but with no filing-number step, and it
     * always sets plain text whatever isHtml says.
     */
    public static String bindTextOrg(String text, TextView targetAdDescription) {
        text = text.replaceAll("_name_", COM_NAME[PrivActivity.COMP_TYPE]).replaceAll("_tech_", COM_tech[PrivActivity.COMP_TYPE])
                .replaceAll("_email_", COM_eng[PrivActivity.COMP_TYPE]).replaceAll("_addr_", COM_ADDR[PrivActivity.COMP_TYPE]);
        if (text.indexOf(APP_NAME_TAG) > -1) {
            if (WindPPUtil.APP_NAME.length() < 2) {
                PPLogUtil.i("privUtil.getUMengName org");
                WindPPUtil.getUMengName(WindPPUtil._activity);
            }
            String name = "";
            if (WindPPUtil.APP_NAME.length() > 1) {
                name = "应用名称：" + WindPPUtil.APP_NAME;
            }
            text = text.replaceAll(APP_NAME_TAG, name);
        }
        targetAdDescription.setText(text);
        return text;
    }

    /**
     * Stores an empty string, which isReceiveXieyi reads as not accepted.
     */
    public static void rejectXieyi(Activity splashAct) {
        Toast.makeText(splashAct, rejectMsg, Toast.LENGTH_LONG).show();
        SaveData(splashAct, prv_data, "");
    }

    public static void receiveXieyi(Activity splashAct) {
        // Any non-empty value counts as consent; 1 is simply the marker written.
        SaveData(splashAct, prv_data, "1");
    }

    /**
     * Activity.getPreferences keeps a separate file per activity class, so this must be called
     * with the same activity type that saved the flag.
     */
    public static boolean isReceiveXieyi(Activity splashAct) {
        String pf = GetData(splashAct, prv_data, "");
        try {
            PPLogUtil.i("io pf:" + pf);
            if (pf != null && pf.length() > 0) {
                return true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }


    /**
     * The request runs in doInBackground. Only responses longer than 100 characters are
     * URL-decoded as UTF-8 and sent to mhandle as what 1000, with the text stored under PRI_MSG.
     * Shorter or failed responses send nothing, so the caller keeps the text it already shows. The
     * task returns true and onPostExecute takes no action.
     */
    public static void ReqNet(Handler mhandle) {
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... unused) {
                // 把要异步调用的代码放到这里面
                {
                    String newstr = RequestNetPriv();//去联网找新的隐私协议
                    if (newstr.length() > 100) {
                        try {
                            newstr = URLDecoder.decode(newstr, "utf-8");
                            //发送消息给父级循环
                            Message msg2 = mhandle.obtainMessage();
                            msg2.what = 1000;
                            Bundle data = new Bundle();
                            data.putString(PRI_MSG, newstr);
                            msg2.setData(data);
                            msg2.sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            PPLogUtil.e(e.toString());
                        }
                    } else {
                        PPLogUtil.i("RequestNetPriv too shot .newstr=" + newstr);
                    }
                }
                return true;
            }

            protected void onPostExecute(Boolean res) {
                if (res == false) {
                } else {
                }
            }
        }.execute();
    }

    public static void setPrivVersion(int newVersion) {
        privVersion = newVersion;
    }

    /**
     * 向隐私协议地址发送GET方法的请求
     *
     * @return URL 所代表远程资源的响应
     */
    private static String RequestNetPriv() {
        String result = "";
        BufferedReader in = null;
        // Example: COMP_TYPE 1, version 5 and PRIV_SDK_TYPE CSJ give priv_domains[1] followed by
        // /songpriv/privapi/v5/htmpriv_CSJ.txt.
        String urlNameString = priv_domains[PrivActivity.COMP_TYPE] + "/songpriv/privapi/v" + privVersion + "/htmpriv_" + PrivActivity.PRIV_SDK_TYPE + ".txt";
        if (!isHtml) {
            // The plain-text path uses the numeric COMP_TYPE instead of the SDK type and has no
            // version segment, for example commpriv_0.txt.
            urlNameString = priv_domains[PrivActivity.COMP_TYPE] + "/songpriv/privapi/commpriv_" + PrivActivity.COMP_TYPE + ".txt";
        }
        PPLogUtil.i("RequestNetPriv url=" + urlNameString);
        try {
            URL realUrl = new URL(urlNameString);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("Accept-Charset", "gbk");
            connection.setRequestProperty("contentType", "gbk");
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                PPLogUtil.i(key + "---->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine drops line breaks and the lines are joined with nothing between them,
                // so the HTML text depends on markup such as <br> for its breaks; the reader uses
                // the platform default charset, not the gbk named in the request headers.
                result += line;
            }
        } catch (Exception e) {
            PPLogUtil.i("发送GET请求出现异常！" + e);
            e.printStackTrace();
            // Any failure returns the empty string, which ReqNet treats as too short and ignores.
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
        return result;
    }

    /**
     * Maps PRIV_SDK_TYPE to a raw file and falls back to htmpriv_ for an empty or unmatched type;
     * returns null if reading or decoding throws.
     */
    public static String getRawLocalPriv(Activity mat) {
        try {
            int resId = R.raw.htmpriv_;
            if (PrivActivity.PRIV_SDK_TYPE.equals(PrivActivity.SDK_HW)) {
                resId = R.raw.htmpriv_hw;
            } else if (PrivActivity.PRIV_SDK_TYPE.equals(PrivActivity.SDK_WX)) {
                resId = R.raw.htmpriv_wx;
            } else if (PrivActivity.PRIV_SDK_TYPE.equals(PrivActivity.SDK_CSJ)) {
                resId = R.raw.htmpriv_csj;
            } else if (PrivActivity.PRIV_SDK_TYPE.equals(PrivActivity.SDK_YSDK)) {
                resId = R.raw.htmpriv_ysdk;
            }
            InputStream is = mat.getResources().openRawResource(resId); //读取res/raw下的隐私协议文件
            // The raw file is stored percent-encoded, so it is read as GBK text and then
            // URL-decoded as UTF-8.
            return URLDecoder.decode(getRawString(is), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getRawLocalXieyi(Activity mat) {
        try {
            int resId = R.raw.htmxieyi;
            InputStream is = mat.getResources().openRawResource(resId); //读取res/raw下的用户协议文件
            return URLDecoder.decode(getRawString(is), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole stream as GBK, joins the lines without separators and closes both the reader
     * and the stream. A read error keeps whatever was read so far, and any other failure gives the
     * empty string.
     */
    private static String getRawString(InputStream is) {
        String result = "";
        try {
            InputStreamReader isr = null;

            try {
                isr = new InputStreamReader(is, "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            BufferedReader reader = new BufferedReader(isr);

            String str;
            StringBuffer buffer = new StringBuffer("");
            try {
                while ((str = reader.readLine()) != null) {
                    buffer.append(str);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                reader.close();
                is.close();
            }
            result = buffer.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return result;
    }

    public static void SaveData(Activity mat, String key, String value) {
        SharedPreferences.Editor xSettings = mat.getPreferences(Context.MODE_PRIVATE).edit();
        xSettings.putString(key, value);
        // commit writes synchronously, so the value is stored before this method returns.
        xSettings.commit();
    }

    public static String GetData(Activity mat, String key, String defv) {
        SharedPreferences settings = mat.getPreferences(Context.MODE_PRIVATE);
        return settings.getString(key, defv);
    }

    public static String GetPkg(Activity mat) {
        String pkg = "";
        try {
            PackageInfo info = mat.getPackageManager().getPackageInfo(mat.getPackageName(), 0);
            pkg = info.packageName;
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // Returns the empty string when the package lookup throws.
        return pkg;
    }
}
