package id.alvanex.agen.ui.components;

import id.alvanex.agen.ui.theme.SpTone;

public enum ResultTone {
    Success(SpTone.Success),
    Danger(SpTone.Danger),
    Pending(SpTone.Pending),
    Info(SpTone.Info),
    Warn(SpTone.Warn),
    /**
     * Loading carries no tone, so anything reading tone must handle null.
     */
    Loading(null);
    
    public final SpTone tone;

    private ResultTone(SpTone tone) {
        this.tone = tone;
    }
}
