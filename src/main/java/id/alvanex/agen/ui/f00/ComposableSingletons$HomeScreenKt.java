package id.alvanex.agen.ui.f00;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$HomeScreenKt {

    /**
     * Each key passed to ComposableLambdaImpl is its field's number, negated. Keep the two paired
     * when renaming either one.
     */
    public static final ComposableLambda _lambda$_345079990;
    public static final ComposableLambda _lambda$_2034442750;

    static {
        // Banner offline.
        _lambda$_345079990 = new ComposableLambdaImpl(
                -345079990, false, ComposableSingletons$HomeScreenKt$lambda$_345079990$1.INSTANCE);
        // Skeleton.
        _lambda$_2034442750 = new ComposableLambdaImpl(
                -2034442750, false, ComposableSingletons$HomeScreenKt$lambda$_345079990$1.INSTANCE$1);
    }
}
