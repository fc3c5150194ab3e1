/*
 * Holds one downloadable ad app record. It has the nine values stored in the download tables, plus
 * notificationId, downloadName and MD5DownloadLink, which have no table column. Equality depends
 * only on MD5DownloadLink. So two records with different ids are equal when their links match, and
 * also when both links are null. toString leaves out MD5DownloadLink and localAppPN.
 */
package com.brasanix.ad.android.model;

public class AdApkModel extends BaseModel{

  private static final long serialVersionUID = -6365355609087645205L;

  /**
   * Mirrors the autoincrement dl_id column, so it is 0 for a record that was never read from a
   * table.
   */
  private int apkId;

  private String appPackName;

  private String apkDLUrl;

  /**
   * Copied from the dl_status integer column.
   */
  private int  apkDLStatus;

  private int adId;

  private int adPosition; 

  private String downloadTime; 
  
  private String appKey;
  
  /**
   * Has no table column, so it is 0 after buildAdApkModel until it is set.
   */
  private int notificationId;
  
  private String downloadName;
  
  /**
   * The only field that equals compares.
   */
  private String MD5DownloadLink;
  
  /**
   * Read from the local_pn column, which is index 7.
   */
  private String localAppPN;
  
  

  public String getLocalAppPN() {
    return localAppPN;
  }

  public void setLocalAppPN(String localAppPN) {
    this.localAppPN = localAppPN;
  }

  public String getMD5DownloadLink() {
    return MD5DownloadLink;
  }

  public void setMD5DownloadLink(String mD5DownloadLink) {
    MD5DownloadLink = mD5DownloadLink;
  }

  public int getNotificationId() {
    return notificationId;
  }

  public void setNotificationId(int notificationId) {
    this.notificationId = notificationId;
  }

  public String getDownloadName() {
    return downloadName;
  }

  public void setDownloadName(String downloadName) {
    this.downloadName = downloadName;
  }

  public String getAppKey() {
    return appKey;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public int getApkId() {
    return apkId;
  }

  public void setApkId(int apkId) {
    this.apkId = apkId;
  }

  public String getDownloadTime() {
    return downloadTime;
  }

  public void setDownloadTime(String downloadTime) {
    this.downloadTime = downloadTime;
  }

  public String getAppPackName() {
    return appPackName;
  }

  public void setAppPackName(String appPackName) {
    this.appPackName = appPackName;
  }

  public int getApkDLStatus() {
    return apkDLStatus;
  }

  public void setApkDLStatus(int apkDLStatus) {
    this.apkDLStatus = apkDLStatus;
  }

  public int getAdId() {
    return adId;
  }

  public void setAdId(int adId) {
    this.adId = adId;
  }

  public int getAdPosition() {
    return adPosition;
  }

  public void setAdPosition(int adPosition) {
    this.adPosition = adPosition;
  }

  public String getApkDLUrl() {
    return apkDLUrl;
  }

  public void setApkDLUrl(String apkDLUrl) {
    this.apkDLUrl = apkDLUrl;
  }



  /**
   * The argument is cast directly, so it must be a non-null AdApkModel. A null link equals only
   * another null link. Otherwise the links are compared with String.equals.
   */
  @Override
  public boolean equals(Object obj) {
    AdApkModel adApkModel = (AdApkModel) obj;  
    return this.getMD5DownloadLink() == null
      ? adApkModel.getMD5DownloadLink() == null
      : this.getMD5DownloadLink().equals(adApkModel.getMD5DownloadLink());
  }

  /**
   * Lists the fields for logging. Records that differ only in MD5DownloadLink or localAppPN print
   * the same.
   */
  @Override
  public String toString() {
    return "AdApkModel [apkId=" + apkId + ", appPackName=" + appPackName
      + ", apkDLUrl=" + apkDLUrl + ", apkDLStatus=" + apkDLStatus
      + ", adId=" + adId + ", adPosition=" + adPosition
      + ", downloadTime=" + downloadTime + ", appKey=" + appKey
      + ", notificationId=" + notificationId + ", downloadName="
      + downloadName + "]";
  }
  
  
}
