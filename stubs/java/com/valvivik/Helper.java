// Stand-in for the security SDK's JavaScript bridge object (the SDK's Java side around the native
// library msec, which can't be had here); MSecClient.connectWebView adds it to a WebView as is.
package com.valvivik;

final class Helper {
}
