// Stand-in for the location SDK (not served): told of each fix and of the places near it.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
