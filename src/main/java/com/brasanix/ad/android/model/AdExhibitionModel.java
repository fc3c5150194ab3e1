/*
 * Bundles what one ad display needs: a slot position, an inflater, the ads, a name, an MCAdHelper,
 * a list item value and paging values. The class only stores and returns these references. Nothing
 * here checks that page, pageSize, pageContentSizes and adList agree, so callers must keep them
 * consistent. Every object field is null until its setter runs.
 */
package com.brasanix.ad.android.model;

import android.view.LayoutInflater;

import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AdExhibitionModel implements Serializable {
  
  private static final long serialVersionUID = 102449894094670771L;

  private int adPosition;
  
  private LayoutInflater inflater;
  
  /**
   * Null until setAdList, and the list is held by reference.
   */
  private List<AdModel> adList;
  
  private String exhibitioinName;
  
  private MCAdHelper mcAdHelper;
  
  private int listViewItem;
  
  //用来模拟listview，记录page和内容尺寸。
  private HashMap<Integer , Integer> pageContentSizes;
  
  /**
   * Starts at 0. Nothing in this class relates it to the keys of pageContentSizes.
   */
  private int page;
  
  private int pageSize;

  public int getAdPosition() {
    return adPosition;
  }

  public void setAdPosition(int adPosition) {
    this.adPosition = adPosition;
  }

  public LayoutInflater getInflater() {
    return inflater;
  }

  public void setInflater(LayoutInflater inflater) {
    this.inflater = inflater;
  }

  /**
   * Returns the same list object that was set, so changes made through it show up in this model.
   */
  public List<AdModel> getAdList() {
    return adList;
  }

  public void setAdList(List<AdModel> adList) {
    this.adList = adList;
  }

  public String getExhibitioinName() {
    return exhibitioinName;
  }

  public void setExhibitioinName(String exhibitioinName) {
    this.exhibitioinName = exhibitioinName;
  }

  public MCAdHelper getMcAdHelper() {
    return mcAdHelper;
  }

  public void setMcAdHelper(MCAdHelper mcAdHelper) {
    this.mcAdHelper = mcAdHelper;
  }

  public int getListViewItem() {
    return listViewItem;
  }

  public void setListViewItem(int listViewItem) {
    this.listViewItem = listViewItem;
  }

  /**
   * Returns the live map, not a copy, so callers that update sizes change this model's state.
   */
  public HashMap<Integer, Integer> getPageContentSizes() {
    return pageContentSizes;
  }

  public void setPageContentSizes(HashMap<Integer, Integer> pageContentSizes) {
    this.pageContentSizes = pageContentSizes;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getPageSize() {
    return pageSize;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

}
