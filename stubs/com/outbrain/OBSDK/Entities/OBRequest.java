// Stand-in for the Outbrain SDK's request (the SDK is not served here): the page URL and the widget id.
package com.outbrain.OBSDK.Entities;

public class OBRequest {
    private final String url;
    private final String widgetId;

    public OBRequest(String url, String widgetId) {
        this.url = url;
        this.widgetId = widgetId;
    }

    public String getUrl() {
        return url;
    }

    public String getWidgetId() {
        return widgetId;
    }
}
