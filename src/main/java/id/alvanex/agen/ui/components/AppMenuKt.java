package id.alvanex.agen.ui.components;

import androidx.compose.runtime.StaticProvidableCompositionLocal;

import id.alvanex.agen.ui.NavKt$$ExternalSyntheticLambda3;

public abstract class AppMenuKt {
    public static final StaticProvidableCompositionLocal LocalAppMenu;

    static {
        // A static local recomposes the whole subtree when its provided value changes. The lambda
        // supplies the default.
        LocalAppMenu = new StaticProvidableCompositionLocal(new NavKt$$ExternalSyntheticLambda3(8));
    }
}
