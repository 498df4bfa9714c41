package id.alvanex.agen.ui.common;

import androidx.compose.runtime.ParcelableSnapshotMutableIntState;

public abstract class DarkTop {
    /**
     * Process-wide snapshot state that starts at 0; Compose readers recompose when it changes.
     */
    public static final ParcelableSnapshotMutableIntState count$delegate = new ParcelableSnapshotMutableIntState(0);
}
