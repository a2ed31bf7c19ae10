/*
 * Holds what a client needs to join a shared table session: where to connect (server IP and mobile
 * socket port as strings), which real and virtual tables are involved, the room's name and status,
 * and who is taking part. Every field starts as null, or 0 for status, and changes only through
 * its setter.
 */
package com.px.fxj.http.response;

import com.px.fxj.bean.BeanUserOrders;
import com.px.fxj.http.PxHttpResponse;

import java.util.List;

/**
 * 面对面同桌点餐, 扫桌台二维码
 */
public class PxFace2FaceResponse extends PxHttpResponse {
    private String            dinnerName;// 包房名称
    /**
     * The port is kept as a String, so callers must parse it before they use it as a number.
     */
    private String            mobileWsPort;// 服务器端口
    private List<BeanUserOrders>    participant;// 餐桌联系人
    private String            realTableId;// 绑定的实际桌台ID
    private String            serverIp;// 连接服务器IP
    private int                 status;// 当前包房状态
    private String            virTableId;// 虚拟桌台号

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public void setMobileWsPort(String mobileWsPort) {
        this.mobileWsPort = mobileWsPort;
    }

    public String getMobileWsPort() {
        return this.mobileWsPort;
    }

    public void setDinnerName(String dinnerName) {
        this.dinnerName = dinnerName;
    }

    public String getDinnerName() {
        return this.dinnerName;
    }

    public void setRealTableId(String realTableId) {
        this.realTableId = realTableId;
    }

    public String getRealTableId() {
        return this.realTableId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * This accessor pair is spelled Paticipant but reads and writes the participant field.
     */
    public void setPaticipant(List<BeanUserOrders> paticipant) {
        this.participant = paticipant;
    }

    public List<BeanUserOrders> getPaticipant() {
        return this.participant;
    }

    public void setVirTableId(String virTableId) {
        this.virTableId = virTableId;
    }

    public String getVirTableId() {
        return this.virTableId;
    }
}
