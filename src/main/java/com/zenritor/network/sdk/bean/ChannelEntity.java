/*
 * Groups lists of WifiChannelEntity into an outer list. Each setList call appends one more inner
 * list rather than replacing, and the outer list is created on first use.
 */
package com.zenritor.network.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelEntity implements Serializable {
    private List<List<WifiChannelEntity>> channelList;

    public void setList(List<WifiChannelEntity> channelEntities) {
        if (channelList == null) channelList = new ArrayList<>();
        channelList.add(channelEntities);
    }
}
