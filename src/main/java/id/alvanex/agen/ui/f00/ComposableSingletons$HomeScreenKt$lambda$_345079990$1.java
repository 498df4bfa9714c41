package id.alvanex.agen.ui.f00;

import androidx.compose.runtime.Composer;

import id.alvanex.agen.ui.components.SkelType;
import id.alvanex.agen.ui.theme.SpTone;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import id.alvanex.agen.ui.components.FeedbackKt;

/**
 * Shared body for two singletons: $r8$classId 0 draws the offline banner, and any other value
 * draws a Card skeleton.
 */
public final class ComposableSingletons$HomeScreenKt$lambda$_345079990$1 implements Function2 {

    /**
     * INSTANCE$1 (id 1) is the skeleton and INSTANCE (id 0) is the banner. The holder class refers
     * to them by these names.
     */
    public static final ComposableSingletons$HomeScreenKt$lambda$_345079990$1 INSTANCE$1 = new ComposableSingletons$HomeScreenKt$lambda$_345079990$1(1);
    public static final ComposableSingletons$HomeScreenKt$lambda$_345079990$1 INSTANCE = new ComposableSingletons$HomeScreenKt$lambda$_345079990$1(0);
    public final int $r8$classId;

    public ComposableSingletons$HomeScreenKt$lambda$_345079990$1(int i) {
        this.$r8$classId = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        switch (this.$r8$classId) {
            case 0:
                Composer bannerComposer = (Composer) composer;
                // Skip only when the low two bits of changed equal 2 and the composer allows
                // skipping. Otherwise the banner must be emitted.
                if ((((Number) changed).intValue() & 3) == 2 && bannerComposer.getSkipping()) {
                    bannerComposer.skipToGroupEnd();
                } else {
                    FeedbackKt.SpBanner(
                            "Tidak ada koneksi internet. Tarik ke bawah atau ketuk ⟳ untuk mencoba lagi.",
                            SpTone.Danger, "wifi_off", null, bannerComposer, 438, 8
                    );
                }
                return Unit.INSTANCE;
            default:
                Composer skelComposer = (Composer) composer;
                // This uses the same skip rule as the banner branch; otherwise the skeleton is
                // emitted.
                if ((((Number) changed).intValue() & 3) == 2 && skelComposer.getSkipping()) {
                    skelComposer.skipToGroupEnd();
                } else {
                    FeedbackKt.SpSkel(SkelType.Card, 1, skelComposer, 54);
                }
                return Unit.INSTANCE;
        }
    }
}
