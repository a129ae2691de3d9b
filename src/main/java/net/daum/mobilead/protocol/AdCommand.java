/*
 * Holds one parsed ad server command: refresh interval, message, result code, and two action types
 * turned from strings into codes 1 to 4. Parameters are kept per source, command or impression,
 * and also in one combined list in the order they were added. The static fields hold agreement and
 * withdrawal dialog state that all instances share.
 */
package net.daum.mobilead.protocol;

import java.util.ArrayList;

public class AdCommand {

	/**
	 * 배너광고 결과 성공 코드
	 */
	protected static final int RESULT_SUCCESS = 200;

	protected static final int ACTION_TYPE_AGREE = 1;
	protected static final int ACTION_TYPE_SEND = 2;
	protected static final int ACTION_TYPE_REFRESH = 3;
	protected static final int ACTION_TYPE_NOACTION = 4;

	private String msg = "";
	private int interval = 0;

	private int cmdActionType;
	private int impActionType;

	private int result = 0;

	protected static boolean isAgree = false;
	protected static String msgAgree = "";
	protected static String msgWithdrawal = "";
	protected static boolean isCanWithdrawal = false; // 동의 철회 가능 여부
	protected static boolean isDialogOpen = false; // 광고 동의 팝업 활성화 여부

	private ArrayList<String> parameters = new ArrayList<String>();
	private ArrayList<String> cmdParameters = new ArrayList<String>();
	private ArrayList<String> impParameters = new ArrayList<String>();

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getCmdActionType() {
		return cmdActionType;
	}

	public void setCmdActionType(String cmdActionType) {
		this.cmdActionType = getActionType(cmdActionType);
	}

	public int getImpActionType() {
		return impActionType;
	}

	public void setImpActionType(String impActionType) {
		this.impActionType = getActionType(impActionType);
	}

	/**
	 * The literal is compared first, so a null input is allowed: "send" gives 2, while null or any
	 * unknown string gives 4.
	 */
	public int getActionType(String actionType) {
		if ("agree".equals(actionType)) {
			return ACTION_TYPE_AGREE;
		} else if ("send".equals(actionType)) {
			return ACTION_TYPE_SEND;
		} else if ("refresh".equals(actionType)) {
			return ACTION_TYPE_REFRESH;
		} else {
			return ACTION_TYPE_NOACTION;
		}
	}

	/**
	 * Returns the internal list itself, so any change a caller makes also changes this command.
	 */
	public ArrayList<String> getParameters() {
		return parameters;
	}

	private void addParameter(String parameter) {
		this.parameters.add(parameter);
	}

	public ArrayList<String> getCmdParameters() {
		return cmdParameters;
	}

	/**
	 * Each value is also appended to the combined list, so after addCmdParameter("a") and then
	 * addImpParameter("b"), getParameters() holds [a, b].
	 */
	public void addCmdParameter(String cmdParameter) {
		this.cmdParameters.add(cmdParameter);
		addParameter(cmdParameter);
	}

	public ArrayList<String> getImpParameters() {
		return impParameters;
	}

	public void addImpParameter(String impParameter) {
		this.impParameters.add(impParameter);
		addParameter(impParameter);
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setMessage(String msg) {
		// A null message throws at length(); an empty one is stored as "".
		if (msg.length() > 0) {
			this.msg = msg;
		} else {
			this.msg = "";
		}
	}

	public String getMessage() {
		return msg;
	}
}
