/*
 * A RelativeLayout that, when inflated from XML, reads ad styling attributes from a custom
 * namespace: divider, background, progress bar, ad line and image resource ids, a text color, a
 * text size and left/right margins. It stores them in plain fields that other code reads through
 * the getters; nothing in this class applies them to the layout itself. Only the constructors that
 * take an AttributeSet call initData, so an instance built in code keeps 0, 0f and false until its
 * setters are called.
 */
package com.brasanix.ad.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.constant.MCAdConstant;
import com.brasanix.ad.android.util.PhoneUtil;

public class MCAdRelativeLayout extends RelativeLayout implements MCAdConstant{

    /**
     * Attribute namespace key that initData passes to every lookup; an attribute is found only if
     * the layout XML declares it under exactly this URI.
     */
    private static final String NAMESPACE = "http://www.pro.dev.com/common";
    private Context context;
    private int divider;
    private final String DIVIDER = "divider";
    private int adBackground;
    private final String BACK_GROUND = "adBackground";
    private int progressBar;
    private final String PROGRESS_BAR = "progressBar";
    /**
     * Not an XML attribute: initData derives it from the view's visibility at construction, and
     * later visibility changes do not update it.
     */
    private boolean isShowAd;
    private int textColor;
    private final String TEXT_COLOR = "textColor";
    private float textSize;
    private final String TEXT_SIZE = "textSize";
    private int adLine;
    private final String AD_LINE = "adLine";
    private int adImg;
    private final String AD_IMG = "adImg";
    private int marginLeft;
    private final String MARGIN_LEFT = "marginLeft";
    private int marginRight;
    private final String MARGIN_RIGHT = "marginRight";
    
    /**
     * Skips initData, so every field stays at its Java default.
     */
    public MCAdRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }
    
    public MCAdRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData(attrs);
    }
    
    public MCAdRelativeLayout(Context context, AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        initData(attrs);
    }

    public int getAdLine() {
        return adLine;
    }

    public void setAdLine(int adLine) {
        this.adLine = adLine;
    }

    public int getAdImg() {
        return adImg;
    }

    public void setAdImg(int adImg) {
        this.adImg = adImg;
    }

    public int getDivider() {
        return divider;
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }

    public int getAdBackground() {
        return adBackground;
    }

    public void setAdBackground(int adBackground) {
        this.adBackground = adBackground;
    }

    public int getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(int progressBar) {
        this.progressBar = progressBar;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setShowAd(boolean isShowAd) {
        this.isShowAd = isShowAd;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    /**
     * Each attribute is read in its own try block, so a missing or bad attribute leaves only its
     * own field at the default. getAttributeResourceValue returns the default 0 when the attribute
     * is absent, and only ids above 0 are stored.
     */
    private void initData(AttributeSet attrs){
        try {
            int id = attrs.getAttributeResourceValue(NAMESPACE, DIVIDER, 0);
            if (id > 0) {
                setDivider(id);
            }
        } catch (Exception e) {

        }
        

        try {
            int id = attrs.getAttributeResourceValue(NAMESPACE, BACK_GROUND, 0);
            if (id > 0) {
                setAdBackground(id);
            }
        } catch (Exception e) {

        }

        try {
            int id = attrs.getAttributeResourceValue(NAMESPACE, PROGRESS_BAR, 0);
            if (id > 0) {
                setProgressBar(id);
            }
        } catch (Exception e) {

        }
        
        try{
            // VISIBLE maps to true; GONE and INVISIBLE both map to false.
            int visibility = this.getVisibility();
            if(visibility == View.GONE){
                setShowAd(false);
            }else if(visibility == View.VISIBLE){
                setShowAd(true);
            }else if(visibility == View.INVISIBLE){
                setShowAd(false);
            }
        }catch(Exception e){

        }
        
        try {
            int id = attrs.getAttributeResourceValue(NAMESPACE, AD_LINE, 0);
            if (id > 0) {
                setAdLine(id);
            }
        } catch (Exception e) {

        }
        

        try {
            int id = attrs.getAttributeResourceValue(NAMESPACE, AD_IMG, 0);
            if (id > 0) {
                setAdImg(id);
            }
        } catch (Exception e) {

        }
        
        try {
            int id = attrs.getAttributeResourceValue(NAMESPACE, TEXT_COLOR, 0);
            if (id > 0) {
                // Unlike the other resource fields, textColor holds the resolved color value, not
                // the resource id.
                setTextColor(getResources().getColor(id));
            }
        } catch (Exception e) {

        }
        
        try{
            // The cast needs an Activity context; any other context throws here, the catch
            // swallows it, and textSize stays 0.
            float displayDensity = PhoneUtil.getDisplayDensity((Activity)context);
            int id = attrs.getAttributeResourceValue(NAMESPACE, TEXT_SIZE, 0);
            // With no textSize attribute the id is 0, getDimensionPixelSize throws, and the field
            // is left unchanged. Otherwise pixels are divided by density, e.g. 24px at density 2.0
            // is stored as 12.
            float textSize = getResources().getDimensionPixelSize(id);
            if (textSize > 0) {
                textSize = textSize/displayDensity;
                setTextSize(textSize);
            }
        }catch (Exception ex){
            
        }
        
        try{
            int id = attrs.getAttributeResourceValue(NAMESPACE, MARGIN_LEFT, 0);
            // Margins are kept in raw pixels, with no density division, unlike textSize.
            int marginLeft = getResources().getDimensionPixelSize(id);
            if (marginLeft > 0) {
                setMarginLeft(marginLeft);
            }
        }catch(Exception ex){
            
        }
        
        try{
            int id = attrs.getAttributeResourceValue(NAMESPACE, MARGIN_RIGHT, 0);
            int marginRight = getResources().getDimensionPixelSize(id);
            if (marginRight > 0) {
                setMarginRight(marginRight);
            }
        }catch(Exception ex){
            
        }
    }
}
