/*
 * Base IntentService that passes the worker thread name up and adds the CommonData interface.
 */
package com.velviria.almanac.base.service;

import android.app.IntentService;

import com.velviria.almanac.modelnterface.constant.CommonData;

/**
 * 该Service的基类
 */
public abstract class AlcBaseIntentService extends IntentService implements CommonData {

    public AlcBaseIntentService(String name) {
        super(name);
    }
}
