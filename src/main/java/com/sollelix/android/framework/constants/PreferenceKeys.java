package com.sollelix.android.framework.constants;

/**
 * PreferenceKeys.
 */
public class PreferenceKeys {
	/**
	 * 자동 로그인 체크 여부.
	 */
	public static final String AUTO_LOGIN = "auto_login";
	
	/**
	 * 사용자 아이디.
	 */
	public static final String USER_ID = "user_id";
	
	/**
	 * 사용자 패스워드.
	 */
	public static final String USER_PASSWORD = "user_password";
	
	/**
	 * 로그인 상태 여부.
	 */
	public static final String LOGIN_STATE = "login_state";
	
	/**
	 * 첨부할 사진 사이즈.
	 */
	public static final String ATTACH_FILE_SIZE = "attach_file_size";
	
	/**
	 * 알람 알림창 표시 여부.
	 */
	public static final String SHOW_ALARM_ALERT = "show_alarm_alert";
	
	/**
	 * 공지사항 데이터의 버전을 표시하기 위한 키.
	 */
	public static final String PREV_FAQ_LOCALE = "prev_faq_locale";
	
	/**
	 * 프로모션 데이터의 버전을 표시하기 위한 키.
	 */
	public static final String PREV_PROMOTION_LOCALE = "prev_promotion_locale";
	
	/**
	 * Unlike the keys above, these carry a "set_" prefix in their stored names; renaming one loses
	 * the value saved under the old name.
	 */
	public static final String SET_AUTH_SESSION_KEY = "set_session_key";
	public static final String SET_USER_ID = "set_user_id";
	public static final String SET_USER_NAME = "set_user_name";
}
