/*
 * Keeps one process-wide instance holding the current order, the session and the user info,
 * created lazily by getInstance. Callers get the instance, then read or replace each object
 * through its getter and setter. clear only drops the static reference, so the next getInstance
 * builds a new empty instance while code still holding the old one keeps its values.
 */
package com.zalneno.inshian.manager;

import com.zalneno.inshian.model.UserInfo;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.localOrder;

/*
 * a singleton manage for some global variable
 */
public class InShianManager {

    /**
     * volatile lets threads that pass the unlocked null check in getInstance see a fully built
     * instance.
     */
    private static volatile InShianManager mInstance = null;
    private localOrder currentOrder;
    public localOrder getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(localOrder currentOrder) {
        this.currentOrder = currentOrder;
    }

    private VDCSession vdcSession;
    private UserInfo mUserInfo;

    private InShianManager() {

    }
    public static InShianManager getInstance() {
        if (mInstance == null) {
            synchronized (InShianManager.class) {
                // Checked again under the lock so two threads that both saw null do not each
                // create an instance.
                if (mInstance == null) {
                    mInstance = new InShianManager();
                }
            }
        }
        return mInstance;
    }

    public void setVDCSession(VDCSession vdcSession) {
        this.vdcSession = vdcSession;
    }

    public VDCSession getVDCSession() {
        return vdcSession;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void clear() {
        mInstance = null;
    }


}
