/*
 * Pairs a GifView with a position and an id. Two models are equal when both po and id match,
 * whatever their views are.
 */
package com.brasanix.ad.android.model;

import com.brasanix.ad.android.util.gif.GifView;

public class GifModel extends BaseModel{

  private static final long serialVersionUID = -8406122863069778844L;

  private int po;
  
  private int id;
  
  private GifView gifView;

  public int getPo() {
    return po;
  }

  public void setPo(int po) {
    this.po = po;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public GifView getGifView() {
    return gifView;
  }

  public void setGifView(GifView gifView) {
    this.gifView = gifView;
  }
  
  /**
   * Casts the argument directly, so it must be a non-null GifModel. The gifView field does not
   * affect the result.
   */
  public boolean equals(Object obj){
    GifModel gifModel = (GifModel) obj;
    return po== gifModel.getPo() && id == gifModel.getId();
  }
  
  public int hashCode() {
    return super.hashCode();
  }
 
  
}
