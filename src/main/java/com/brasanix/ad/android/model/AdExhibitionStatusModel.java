/*
 * Records an ad id, a position and a boolean status. It checks that record against an AdModel by
 * id and position.
 */
package com.brasanix.ad.android.model;

public class AdExhibitionStatusModel extends BaseModel{

  private static final long serialVersionUID = 6448654988611179652L;

  
  private int position;
  
  private int adId;
  
  private boolean status;

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getAdId() {
    return adId;
  }

  public void setAdId(int adId) {
    this.adId = adId;
  }

  public boolean isStatus() {
    return status;
  }

  public void setStatus(boolean status) {
    this.status = status;
  }
  
  /**
   * Takes an AdModel, so it overloads equals(Object) instead of overriding it, and collections
   * never call it. It returns true only when the id and the position (AdModel.getPo) both match
   * and status is true. With status false it always returns false.
   */
  public boolean equals(AdModel adModel){
    if(adId == adModel.getId() && position == adModel.getPo() && status){
      return true;
    }else{
      return false;
    }
    
  }
  
}
