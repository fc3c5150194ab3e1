/*
 * Builds lists of ad slot indexes for a paged list and joins them into a comma-separated string.
 * Most builders take a count from the loaded item count divided by half the page size, using
 * integer division, and add that many offsets to a base index in descending order. The builders
 * differ in whether the base itself is included. A pageSize below 2 makes pageSize/2 zero, and the
 * division throws ArithmeticException.
 */
package com.brasanix.ad.android.util;

import java.util.ArrayList;
import java.util.List;

public class MCPositionUtil {
	

	/**
	 * [3, 5, 7] gives "3,5,7"; null or an empty list gives "".
	 */
	public static String getString(List<Integer> positions){
		String position="";
		if(positions==null){
			return position;
		}
		
		
		int postionSize=positions.size();
		
		for(int j=0;j<postionSize;j++){
			
			if(j==postionSize-1){
				position+=positions.get(j);
			}else{
				position+=positions.get(j)+",";
			}
			
		} 
		
		return position;
	}
	
	
	
	/**
	 * 在下拉刷新的时候，动态创建广告的位置列表
	 */
	public static List<Integer> createRefreshPosition(int p, int pageSize, int size, int adNum){
		List<Integer> positions=new ArrayList<Integer>();
		
		// With pageSize 10 and size 23, len is 23/5 = 4, giving p+4 down to p+0.
		int len = size/(pageSize/2);
		for(int i=len;i>=0;i--){
			positions.add(new Integer(p+i));
		}
		
		return positions;
	}
	
	/**
	 * 在更多载入的时候，动态创建广告的位置列表,和下拉刷新刚好相反
	 */
	public static List<Integer> createMorePosition(int p, int pageSize, int size, int adNum){
		List<Integer> positions=new ArrayList<Integer>();
		
		// With the same numbers this gives p+4 down to p+1, leaving out the base.
		int len =  size/(pageSize/2);
		for(int i=len;i>0;i--){
			positions.add(new Integer(p+i));
		}
		
		return positions;
	
	}



    /**
	 *
	 * @param adPosition  前面广告的位置信息
	 * @param page  当前页号
	 * @param pageSize 页的大小
	 * @param contentSize 当前获得已有内容的数目
	 */
	public static List<Integer> create3Positions(int adPosition, int page, int pageSize, int contentSize){
		List<Integer> adPositions  = new ArrayList<Integer>();

		int len = contentSize/(pageSize/2);
		for(int i = len; i > 0; i--){
			adPositions.add(Integer.valueOf(adPosition + i));
		}
		
		//如果是第一页，则加入第一个广告位的位置
		if(page == 1){
			adPositions.add(Integer.valueOf(adPosition));
		}

		return adPositions;
	}

	/**
	 *
	 * @param adPosition  前面广告的位置信息
	 * @param page  当前页号
	 * @param pageSize 页的大小
	 * @param contentSize 当前获得已有内容的数目
	 */
	public static List<Integer> create2Positions(int adPosition, int page, int pageSize, int contentSize){
		List<Integer> adPositions  = new ArrayList<Integer>();

		// At most one extra slot, and only when a full page has been loaded.
		if(contentSize >= pageSize){
			adPositions.add(Integer.valueOf(adPosition + 1));
		}

		//如果是第一页，则加入第一个广告位的位置
		if(page == 1){
			adPositions.add(Integer.valueOf(adPosition));
		}

		return adPositions;
	}


    public static List<Integer> createAveragePosition(int p, int pageSize, int size, int adNum){
        List<Integer> positions = new ArrayList<Integer>();

        int len = size/(pageSize/2);
        // Size 23 with pageSize 10 gives p+3 down to p.
        for(int i = len-1 ; i >= 0; i--){
            positions.add(new Integer(p+i));
        }

        return positions;
    }
}
