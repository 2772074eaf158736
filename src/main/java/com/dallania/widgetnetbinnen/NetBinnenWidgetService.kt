package com.dallania.widgetnetbinnen

import android.content.Intent
import android.widget.RemoteViewsService
import widget.netbinnen.NetBinnenRemoteViewsFactory

class NetBinnenWidgetService : RemoteViewsService() {

    /**
     * A new factory is built for every bind, tied to the application context rather than this
     * service.
     */
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        // This is how we create an instance of our RemoteViewsFactory implementation
        return NetBinnenRemoteViewsFactory(applicationContext, intent)
    }

}
