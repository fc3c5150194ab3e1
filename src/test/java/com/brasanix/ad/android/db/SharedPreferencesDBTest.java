package com.brasanix.ad.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesDBTest {

    @Test
    public void flagsAreKeptPerAppKeyAndRemoveInfoClearsOnlyHaveAd() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
        db.setIsHaveAd("key1", 1);
        db.setIsShowAd("key1", true);
        db.setIsHaveAd("key2", 2);

        db.removeInfo("key1");

        assertEquals(0, db.getIsHaveAd("key1"));
        assertTrue(db.getIsShowAd("key1"));
        assertEquals(2, db.getIsHaveAd("key2"));
    }
}
