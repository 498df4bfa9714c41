/*
 * View model that creates an idempotency key while it is constructed and exposes it.
 */
package id.alvanex.agen.ui.f06;

import id.alvanex.agen.SinarApp;
import id.alvanex.agen.ui.common.SpViewModel;
import id.alvanex.core.api.Api;

public final class InvitationVm extends SpViewModel {

    /**
     * Assigned once in the constructor and never changed afterward.
     */
    public final String key;

    public InvitationVm(SinarApp app) {
        super(app);
        app.getApi();
        this.key = Api.Companion.newIdempotencyKey();
    }
}
