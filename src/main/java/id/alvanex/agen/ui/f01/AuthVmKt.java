package id.alvanex.agen.ui.f01;

import kotlin.text.Regex;

public abstract class AuthVmKt {

    /**
     * Whole string must be SP plus 5–7 digits: SP12345 matches, SP1234 fails.
     */
    public static final Regex AGENT_CODE = new Regex("^SP\\d{5,7}$");
    public static final Regex INVITE = new Regex("^SP-[A-Z0-9]{6}$");
}
