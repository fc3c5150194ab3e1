/*
 * Carries one ad that parseAdList fills from the server's ad list, with a few fields left for the
 * client to set.
 */
package com.brasanix.ad.android.model;

import java.util.List;

/**
 * One ad of a position as the ad server sends it (keys in AdRestfulApiConstant). dt is the display
 * type, gt what a click does, du its target and pu the image URL; ak and uid are set on the client.
 */
public class AdModel {

    /**
     * Missing keys arrive as 0 here and in dt and gt, because parseAdList reads them with optInt.
     */
    private int id;

    /**
     * Filled from AD_POSITION, so it tells which requested position the ad belongs to.
     */
    private int po;

    private int dt;

    private int gt;

    /**
     * Missing text keys arrive as "" rather than null, because parseAdList reads tx, tel, du and
     * pu with optString.
     */
    private String tx;

    private String tel;

    private String du;

    private String pu;

    /**
     * parseAdList always sets a list, which is empty when the ad has no tracks.
     */
    private List<ResUrlModel> resUrlList;

    /**
     * ak, uid and show are not touched by parseAdList and keep their defaults until client code
     * sets them.
     */
    private String ak;

    private long uid;

    private boolean show;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPo() {
        return po;
    }

    public void setPo(int po) {
        this.po = po;
    }

    public int getDt() {
        return dt;
    }

    public void setDt(int dt) {
        this.dt = dt;
    }

    public int getGt() {
        return gt;
    }

    public void setGt(int gt) {
        this.gt = gt;
    }

    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDu() {
        return du;
    }

    public void setDu(String du) {
        this.du = du;
    }

    public String getPu() {
        return pu;
    }

    public void setPu(String pu) {
        this.pu = pu;
    }

    public List<ResUrlModel> getResUrlList() {
        return resUrlList;
    }

    public void setResUrlList(List<ResUrlModel> resUrlList) {
        this.resUrlList = resUrlList;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
