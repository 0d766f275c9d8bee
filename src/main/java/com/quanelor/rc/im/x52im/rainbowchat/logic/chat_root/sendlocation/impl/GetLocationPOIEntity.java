/*
 * A PoiItem with one extra display string, which GetLocationPOIListAdapter shows in place of the
 * address it would otherwise build from the item's fields.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.impl;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * 继承PoiItem，增加自定的用于显示的详细小区信息。
 */
public class GetLocationPOIEntity extends PoiItem {

    /**
     * Null until set. When it is blank, onBindViewHolder shows coordinates instead, but
     * getSelectedItem passes it through unchanged.
     */
    private String contentForShow = null;

    public GetLocationPOIEntity(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        super(poiId, latLonPoint, title, snippet);
    }

    public String getContentForShow() {
        return contentForShow;
    }

    public void setContentForShow(String contentForShow) {
        this.contentForShow = contentForShow;
    }
}
