/*
 * Callback pair that receives an AlmanacData when it is first loaded and again when it changes.
 */
package com.velviria.almanac.modelnterface.module.almanac.api;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

public interface AlmanacDataListener {
    void onDataLoaded(AlmanacData data);

    void onDataChanged(AlmanacData data);
}
