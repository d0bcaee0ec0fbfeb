/*
 * Named integer request codes grouped by feature. All values are written in hex and are distinct
 * from one another, so a new code must avoid every value already listed.
 */
package app.request;

public class RequestCodes {
	// UI request codes
	public static final int REQCODE_ACTIVATE = 0x35;
	public static final int REQCODE_BINDING = 0x27;// 绑定设备
	public static final int REQCODE_SURVEY = 0x31;
	public static final int REQCODE_REGISTER = 0x21;
	public static final int REQCODE_LOGIN = 0x15;
	public static final int REQCODE_REGISTER_LOGIN = 0x23;
	public static final int REQCODE_RECORD_DAILY = 0x85;

	/**
	 * Photo-related codes sit together in 0x50 to 0x60, which is 80 to 96 in decimal.
	 */
	public static final int REQCODE_TAKE_PHOTO = 0x50;// 拍照
	public static final int REQCODE_DELETE_PHOTO = 0x52;
	public static final int REQCODE_GALLERY = 0x55;
	public static final int REQCODE_CROP_IMAGE = 0x56;
	public static final int REQCODE_UPLOAD_AVATAR = 0x60;
	/**
	 * Hex literal: 0x100 is 256, not 100, so numeric order differs from how the digits read next
	 * to 0x90 (144).
	 */
	public static final int REQCODE_CONFIRM_PHOTO = 0x100;
	public static final int REQCODE_MOD_NICKNAME = 0x300;
	public static final int REQCODE_HEALTH_PROBLEM_SUB = 0x200;

	// 添加病人
	public static final int REQCODE_ADD_PATIENT = 0x90;

	/** 语音输入 */
	public static final int REQCODE_VOICE_INPUT = 0x40;

	public static final int REQCODE_CHECKPIN = 0x24;
	// ALIPAY
	public static final int REQCODE_ALIPAY = 0x43;
	public static final int REQCODE_PHONE_PAY = 0x44;
	public static final int REQCODE_ADD_BALANCE = 0x77;// 用户余额充值
	public static final int REQCODE_APPEND_PAY = 0x120;
	public static final int REQCODE_ADD_PAY = 0x125;
	public static final int REQCODE_THANK_DOCTOR = 0x130;// 感谢医生的支付

	public static final int REQCODE_CHOOSE_HISTORY = 0x135; //选择列表项

	// VIP
	public static final int REQCODE_VIP_PAY = 0x305;
	public static final int REQCODE_ACCELERATE_PAY = 0x315;
	
	// 智能问诊
	public static final int REQCODE_EMERGENCYCALL_ASSESS = 0x330;
	public static final int REQCODE_ASKGUIDE = 0x343;
	
	// 发短信回调
	public static final int REQCODE_SMS_SENT = 0x369;
    //评价
    public static final  int REQCODE_ASSESS = 0x105;

	public static final int REQCODE_DOWN_APP = 0x327;
	
	/**
	 * 0x310 (784) lies between the VIP codes 0x305 and 0x315 yet differs from both.
	 */
	public static final int REQUEST_CODE_TELECOM_PURCHASE = 0x310;
}
