/*
 * Describes a table's state for a client: a status code, the joined user, the hotel and table
 * number, and the server IP, mobile and H5 socket ports and virtual table id. A single static slot
 * lets one instance be stored and read process-wide through the static accessors until it is
 * cleared. The nested UserInfo and State classes model the joined user and the synergy order
 * attached to that user.
 */
package com.px.fxj.http.response;

import com.px.fxj.bean.BeanSynergyOrder;
import com.px.fxj.http.PxHttpResponse;

/**
 * 根据桌台id 获取桌台状态
 */
public class PxTableStatusResponse extends PxHttpResponse {

    /**
     * Starts at -2, so a caller can tell a status that was never set apart from values stored by
     * setStatus.
     */
    private int status = -2;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Null when no user is set, and toString then prints empty text in its place.
     */
    private UserInfo join;

    public void setJoin(UserInfo join) {
        this.join = join;
    }

    public UserInfo getJoin() {
        return this.join;
    }

    private String hotelId;

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getHotelId() {
        return this.hotelId;
    }

    private String tableNumber;

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public String getTableNumber() {
        return this.tableNumber;
    }

    /**
     * One slot is shared by every instance in the process; setStatusResponse overwrites it and
     * setPxTableStatusResponseNull clears it, after which getStatusResponse returns null.
     */
    private static PxTableStatusResponse statusResponse;

    private String mobileWsPort;
    private String h5WsPort;
    private String serverIp;
    private String virTableId;

    public void setH5WsPort(String h5WsPort) {
        this.h5WsPort = h5WsPort;
    }

    public String getH5WsPort() {
        return this.h5WsPort;
    }

    public void setMobileWsPort(String mobileWsPort) {
        this.mobileWsPort = mobileWsPort;
    }

    public String getMobileWsPort() {
        return this.mobileWsPort;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public void setVirTableId(String virTableId) {
        this.virTableId = virTableId;
    }

    public String getVirTableId() {
        return this.virTableId;
    }

    public static PxTableStatusResponse getStatusResponse() {
        return statusResponse;
    }

    public static void setStatusResponse(PxTableStatusResponse pxTableStatusResponse) {
        statusResponse = pxTableStatusResponse;
    }

    public static void setPxTableStatusResponseNull() {
        statusResponse = null;
    }

    /**
     * Prints only status, join, hotelId and tableNumber; the ports, server IP and virtual table id
     * are left out.
     */
    @Override
    public String toString() {
        return "PxTableStatusResponse{" +
            "status=" + status +
            ", join=" + (join != null ? join.toString() : "") +
            ", hotelId='" + hotelId + '\'' +
            ", tableNumber='" + tableNumber + '\'' +
            '}';
    }

    /**
     * An inner (non-static) class, so each instance needs an enclosing PxTableStatusResponse to be
     * created.
     */
    public class UserInfo {
        private String userId;
        private String nickName;
        private String imagePath;
        private State  state;

        public void setDinnerName(String dinnerName) {
            this.dinnerName = dinnerName;
        }

        public String getDinnerName() {
            return this.dinnerName;
        }

        @Override
        public String toString() {
            // Prints the raw imagePath field, not the prefixed path that getImagePath returns.
            return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", state=" + (state != null ? state.toString() : "") +
                '}';
        }

        public State getState() {

            return state;
        }

        public void setState(State state) {
            this.state = state;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Read from Constants.getServer() on every call, so a change to that value shows up in
         * later image paths.
         */
        public String getImageUrlPrefix() { return com.px.fxj.common.Constants.getServer(); }

        public String getImagePath() {
            // Joins the prefix, a slash and the stored path; for example, prefix "S" and path
            // "a.png" give "S/a.png", while a null path gives "S/null" because string
            // concatenation prints null that way.
            return getImageUrlPrefix() + "/" + imagePath;
        }

        private boolean newlyEstablished;

        public boolean isNewlyEstablished() {
            return newlyEstablished;
        }

        public void setNewlyEstablished(boolean newlyEstablished) {
            this.newlyEstablished = newlyEstablished;
        }

        private String dinnerName;

        /**
         * The getter is isOwner and the setter is setIsOwner; both work on this field, which
         * defaults to false.
         */
        private boolean isOwner;

        public void setIsOwner(boolean isOwner) {
            this.isOwner = isOwner;
        }

        public boolean isOwner() {
            return this.isOwner;
        }
    }

    /**
     * Also an inner class, tied to an enclosing PxTableStatusResponse; it wraps one
     * BeanSynergyOrder in ret, and toString prints empty text when ret is null.
     */
    public class State {
        private BeanSynergyOrder ret;

        public void setRet(BeanSynergyOrder ret) {
            this.ret = ret;
        }

        public BeanSynergyOrder getRet() {
            return this.ret;
        }

        @Override
        public String toString() {
            return "State{" +
                "ret=" + (ret != null ? ret.toString() : "") +
                '}';
        }
    }
}
