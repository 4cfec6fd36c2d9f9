/*
 * Holds static configuration values: a storage permission request code, two-entry payment tags,
 * descriptions and prices, a selected company name, and extra keys for a message screen.
 */
package com.calraria.babyhanzi.tv;

public class Constants {

    public static final int PERMISSIONS_REQUEST_STORAGE = 1;
    public static final String[] wx_pay_pkg = new String[]{"bbhz", "tangshi"};
    public static final String []wx_pay_desc =new String []{"宝宝学汉字+拼音-永久会员","唐诗三百首-永久会员"};
    private final static String[] compnames =new String[]{"touch","miz","songbei"};
    /**
     * Fixed when the class loads to compnames[0], which is "touch".
     */
    public final static String comp_name =compnames[0];
    public static final float[] wx_pay_price =new float[]{26.6f,29.8f};
	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}
}
