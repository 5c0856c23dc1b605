/*
 * One log entry holding an icon and numeric type, date and time text, host, IP, MAC and message,
 * with a debug string and a comma-separated export row whose column order matches getCdtHeader.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.model.pams.alarmstable.AlarmStatus;

import javax.swing.ImageIcon;

public class LogRecord {
	private ImageIcon icon = null;
	private int type;
	private String date = "";
	private String time = "";
	private String hostName;
	private String ipaddress = "";
	private String macaddress = "";
	private String msg = "";

	public LogRecord() {
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("LogRecord[");
		buf.append(ipaddress);
		buf.append('@');
		buf.append(macaddress);
		buf.append(' ');
		buf.append(date);
		buf.append(':');
		buf.append(time);
		buf.append(",  ");
		buf.append(msg);
		buf.append(']');
		return buf.toString();
	}

	public boolean newer(LogRecord other) {
		// Date and time are concatenated and compared as text, so the order is chronological only
		// when both records use the same fixed-width format; equal stamps count as newer.
		String thisDate = this.date + this.time;
		String otherDate = other.date + other.time;
		return thisDate.compareTo(otherDate) >= 0;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * The type set here drives the Status column through AlarmStatus.get.
	 */
	public void setIcon(int type, ImageIcon icon) {
		this.type = type;
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public String getMacaddress() {
		return macaddress;
	}

	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}
	
	public String getMsg() {
		return this.msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public static String getCdtHeader() {
		return "Status,Date,Time,Host,IP,MAC,Description";
	}

	/**
	 * Values are appended as-is, with no quoting and no line break, so the caller separates rows;
	 * hostName has no initializer, so if it was never set it prints as "null".
	 */
	public void getAsCDT(StringBuilder buffer) {
		buffer.append(AlarmStatus.get(this.type));
		buffer.append(',');
		buffer.append(this.date);
		buffer.append(',');
		buffer.append(this.time);
		buffer.append(',');
		buffer.append(this.hostName);
		buffer.append(',');
		buffer.append(this.ipaddress);
		buffer.append(',');
		buffer.append(this.macaddress);
		buffer.append(',');
		buffer.append(this.msg);
	}

}
