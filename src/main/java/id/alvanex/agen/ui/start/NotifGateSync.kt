package id.alvanex.agen.ui.start

import id.alvanex.agen.SinarApp
import id.alvanex.agen.syncDevice

// syncs the device in the app scope.
internal fun notifGateSync(app: SinarApp) {
    // The false flag is passed unchanged to syncDevice.
    app.syncDevice(false)
}
