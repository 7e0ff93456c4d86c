/*
 * Mutable bundle of start-up settings for the server: address, interface name, port, connection
 * type, jump-file support, a file-descriptor switch with its callback, and a temperature-control
 * switch with a strategy table and a temperature callback. HmtpServer keeps one instance and
 * passes it whole to its native start call, so every field's value at that moment is what the
 * native side receives.
 */
package com.hihonor.hmtpsdk;

import hmtp.sdk.ConnectType;

public class HmtpInitPara {

    /**
     * Stays null unless set through the five-argument constructor or the setter.
     */
    private String serverIP = null;

    private String ifaceName = "";

    /**
     * Default used only by the no-argument constructor, since the other constructor overwrites it.
     */
    private int port = 63127;

    private ConnectType connType = ConnectType.CONNECT_TYPE_NONE;

    private boolean supportJumpFile = false;

    private boolean fileDescriptorSwitch = false;

    private HmtpFileDescriptorCallBack fileDescriptorCallBack;

    private boolean tempCtrlSwitch = false;

    /**
     * Stays null until setTempCtrlStrategy is called, because no constructor assigns it.
     */
    private int[][] tempCtrlStrategy;

    private HmtpTemperatureGetCallback temperatureCallback;

    public static final int HMTP_TEMP_CTRL_GRADE_NUM = 10;


    public HmtpInitPara() {

    }

    /**
     * Sets only the five connection fields, so the file-descriptor and temperature-control fields
     * keep their defaults: switches false, callbacks and strategy null.
     */
    public HmtpInitPara(String serverIP, String ifaceName, int port, ConnectType connType,
                        boolean supportJumpFile) {
        this.serverIP = serverIP;
        this.ifaceName = ifaceName;
        this.port = port;
        this.connType = connType;
        this.supportJumpFile = supportJumpFile;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getIfaceName() {
        return ifaceName;
    }

    public void setIfaceName(String ifaceName) {
        this.ifaceName = ifaceName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public ConnectType getConnType() {
        return connType;
    }

    /**
     * The number is the enum constant's declaration position, so reordering the ConnectType
     * constants changes what this returns.
     */
    public int getConnTypeIntValue() {
        return connType.ordinal();
    }

    public void setConnType(ConnectType connType) {
        this.connType = connType;
    }

    public boolean isSupportJumpFile() {
        return supportJumpFile;
    }

    public void setSupportJumpFile(boolean supportJumpFile) {
        this.supportJumpFile = supportJumpFile;
    }

    public boolean isDescriptorSwitch() {
        return fileDescriptorSwitch;
    }

    public void setFileDescriptorSwitch(boolean fileDescriptorSwitch) {
        this.fileDescriptorSwitch = fileDescriptorSwitch;
    }

    public HmtpFileDescriptorCallBack getFileDescriptorCallBack() {
        return fileDescriptorCallBack;
    }

    public void setFileDescriptorCallBack(HmtpFileDescriptorCallBack fileDescriptorCallBack) {
        this.fileDescriptorCallBack = fileDescriptorCallBack;
    }

    public boolean isTempCtrlSwitch() {
        return tempCtrlSwitch;
    }

    public void setTempCtrlSwitch(boolean tempCtrlSwitch) {
        this.tempCtrlSwitch = tempCtrlSwitch;
    }

    /**
     * Returns the stored array itself, so a caller's edits to it change this object's strategy.
     */
    public int[][] getTempCtrlStrategy() {
        return tempCtrlStrategy;
    }

    /**
     * Keeps the caller's array by reference without copying or checking its shape.
     */
    public void setTempCtrlStrategy(int[][] strategy) {
        this.tempCtrlStrategy = strategy;
    }

    public HmtpTemperatureGetCallback getTemperatureCallback() {
        return temperatureCallback;
    }

    public void setTemperatureCallback(HmtpTemperatureGetCallback callback) {
        this.temperatureCallback = callback;
    }
}
