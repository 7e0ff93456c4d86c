/*
 * Holds one command as a method name plus string attributes that callers add and read. The base
 * execute does nothing with the server context it is given.
 */
package com.hihonor.dftpsdk.command;

import com.hihonor.dftpsdk.dftp.DftpServerContext;

import java.util.HashMap;

public class Command {
    private static final String TAG = "Command";
    private String mMethod;
    private HashMap<String, String> mHashMap = new HashMap<>();


    public Command(String mMethod) {
        this.mMethod = mMethod;
    }

    public final String getAttr(String sKey) {
        return mHashMap.get(sKey);
    }

    public void putAttr(String key, String value) {
        mHashMap.put(key, value);
    }

    /**
     * The body is empty, so plain Command objects only carry data. A subclass can override this
     * method because it is not final.
     */
    public void execute(DftpServerContext context) {

    }

    public final HashMap<String, String> getmHashMap() {
        return mHashMap;
    }

    public final String getmMethod() {
        return mMethod;
    }
}
