package com.zenritor.network.sdk.bean;

import java.io.Serializable;

/**
 * A router placed on a coverage plan; WifiCoverRequest carries a list of them.
 */
public class RouterEntity implements Serializable {
}
