/*
 * Holds the state and actions for the sign-in, registration and forgotten-PIN screens. Typed input
 * is kept in the SavedStateHandle, while server results and errors live only in Compose state.
 * Screens call actions such as login, register, forgot and checkReset. Each one hands a suspend
 * request to launchCall and sends the Outcome to AuthOutcomeHandler or a local callback, which
 * updates fields and tells the screen where to go through Next. Calls that need authorisation go
 * through withProof, so mode must be set before such a call starts.
 */
package id.alvanex.agen.ui.f01

import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaveableApi
import androidx.lifecycle.viewmodel.compose.saveable
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.agen.ui.common.jsonSaver
import id.alvanex.core.Phone
import id.alvanex.core.api.ApiError
import id.alvanex.core.api.DeviceProof
import id.alvanex.core.api.InviteCheck
import id.alvanex.core.api.Me
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.RegisterForm
import id.alvanex.core.api.Tokens
import id.alvanex.core.instantOrNull
import kotlinx.coroutines.launch
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.time.Instant

// ── ViewModel ───────────────────────────────────────────────

@OptIn(SavedStateHandleSaveableApi::class)
class AuthVm(app: SinarApp, handle: SavedStateHandle) : SpViewModel(app) {
    // ── Masuk ──
    var agentCode by handle.saveable { mutableStateOf("") }
    var phone by handle.saveable { mutableStateOf("") }
    var pinExpired by mutableStateOf(false)
    var mode by handle.saveable { mutableStateOf(PinMode.Ticket) }
    var pinError by mutableStateOf<String?>(null)
    var lockedUntil by mutableStateOf<Instant?>(null)
    var deviceLockedUntil by mutableStateOf<Instant?>(null)
    var profile by mutableStateOf<Me?>(null)

    // ── Daftar ──
    var form by handle.saveable(stateSaver = jsonSaver(RegisterForm.serializer())) {
        mutableStateOf(RegisterForm("", "", "", "", ""))
    }
    var invite by mutableStateOf<InviteCheck?>(null)
    var inviteError by mutableStateOf<String?>(null)
    var phoneTaken by mutableStateOf<String?>(null)
    /**
     * Created once and saved in the handle, so the same key survives recreation of this view
     * model.
     */
    var regKey by handle.saveable { mutableStateOf(app.api.newIdempotencyKey()) }
    var regPin: String? = null                     // ephemeral: tak pernah di-persist
    var registeredCode by handle.saveable { mutableStateOf("") }
    var newDevice = false

    // ── Lupa PIN ──
    var ticket: String? = null
    var resetCode by handle.saveable { mutableStateOf("") }
    var resetError by mutableStateOf<String?>(null)
    var newPinFor by handle.saveable { mutableStateOf(NewPinFor.Register) }

    /**
     * Set from the store in a coroutine, so it reads false until that lookup finishes.
     */
    init { viewModelScope.launch { newDevice = !app.store.bound() } }

    var forgotPhone by handle.saveable { mutableStateOf("") }
    var forgotFound by mutableStateOf<String?>(null)

    val agentId: String get() = agentCode.uppercase()
    /**
     * Name, shop and address must each be 3 to 60 characters after trimming, the phone must
     * normalize, and the server must have confirmed an invite. For example, a shop of "  AB "
     * trims to length 2 and fails.
     */
    val formReady: Boolean get() =
        listOf(form.name, form.shop, form.address).all { it.trim().length in 3..60 } &&
            Phone.normalize(form.phone) != null && invite != null
    /**
     * For example, form.invite "ab12cd" gives "SP-AB12CD", which matches INVITE.
     */
    val inviteCode: String get() = "SP-${form.invite.uppercase()}"

    fun updateForm(new: RegisterForm) {
        val inviteChanged = new.invite != form.invite
        val phoneChanged = new.phone != form.phone
        // hanya huruf/angka, buang awalan "SP" yang ikut diketik, maksimal 6 karakter
        val body = new.invite.filter { it.isLetterOrDigit() }
        form = new.copy(
            invite = (if (body.length > 6 && body.startsWith("SP", ignoreCase = true)) body.drop(2) else body).take(6),
        )
        if (phoneChanged) phoneTaken = null
        if (inviteChanged) {
            // Any edit to the invite drops the earlier check result and the chosen PIN, so
            // formReady stays false until a new check succeeds.
            invite = null; inviteError = null; regPin = null
            if (INVITE.matches(inviteCode)) {
                val requested = inviteCode
                launchCall(
                    { registerCheck(requested) },
                    { r ->
                        if (requested != inviteCode) return@launchCall
                        if (r is Outcome.Ok) invite = r.value as InviteCheck
                        else {
                            val code = (r as? Outcome.Rejected)?.error?.code
                            // Only these two rejection codes show an error under the field. Any
                            // other failure leaves invite null with no message.
                            if (code == "INVITE_INVALID" || code == "INVITE_REVOKED")
                                inviteError = (r as Outcome.Rejected).error.text
                        }
                    },
                )
            }
        }
    }

    fun setCode(v: String) { agentCode = v }

    fun updateResetCode(v: String) {
        resetCode = v.take(6)
        resetError = null
    }

    fun pinMismatch() { pinError = "PIN tidak sama. Ulangi dari awal." }

    fun clearFailure() { callState.value = call.copy(failure = null) }

    fun login(next: (Next) -> Unit) {
        // Does nothing unless the uppercased code matches AGENT_CODE and the phone normalizes. For
        // example, "sp12345" becomes "SP12345" and is accepted.
        if (!AGENT_CODE.matches(agentId) || Phone.normalize(phone) == null) return
        pinExpired = false
        launchCall({ loginWithIntegrity() }, AuthOutcomeHandler(this, next, 1))
    }

    fun forgot(after: (Boolean) -> Unit) {
        val p = Phone.normalize(forgotPhone) ?: return
        // Mode is forced to Bound during the lookup, so a device proof is sent; CapturedCallback
        // restores it.
        val was = mode
        mode = PinMode.Bound
        launchCall({ forgotId(p) }, { r -> CapturedCallback(this, was, after, 0)(r) })
    }

    fun checkReset(next: (Next) -> Unit) {
        // updateResetCode caps the code at 6 characters, so only a full-length code is sent.
        if (resetCode.length != 6) return
        launchCall({ withProof { t, p -> resetPin(t, p) } }, AuthOutcomeHandler(this, next, 3))
    }

    fun register(pin: String, after: (Next) -> Unit) {
        // The phone falls back to the raw text if it does not normalize. The shop is trimmed and
        // uppercased, and the invite is sent with its SP- prefix.
        val registration = form.copy(phone = Phone.normalize(form.phone) ?: form.phone,
            shop = form.shop.trim().uppercase(), invite = inviteCode)
        launchCall({ register(registration, pin) }, AuthOutcomeHandler(this, after, 4))
    }

    /**
     * Handles a reset reply. Success runs ok. An invalid code clears the entry and shows the
     * server text on the code screen. An expired code goes to the expired screen. An expired
     * session sets pinExpired and goes to login. Any other outcome does nothing.
     */
    fun resetOutcome(outcome: Outcome<*>, next: (Next) -> Unit, ok: () -> Unit) {
        when {
            outcome is Outcome.Ok -> ok()
            (outcome as? Outcome.Rejected)?.error?.code == "RESET_CODE_INVALID" -> {
                resetCode = ""
                resetError = (outcome as Outcome.Rejected).error.text
                next(Next.ResetCode)
            }
            (outcome as? Outcome.Rejected)?.error?.code == "RESET_CODE_EXPIRED" -> next(Next.ResetExpired)
            (outcome as? Outcome.Rejected)?.error?.code == "SESSION_EXPIRED" -> {
                pinExpired = true
                next(Next.Login)
            }
        }
    }

    fun signedIn(tokens: Tokens, then: () -> Unit) {
        deviceLockedUntil = instantOrNull(tokens.deviceLockedUntil)
        // The bound flag is stored before then() runs (AuthVmSignedIn.kt), so the next screen
        // already sees the device as bound.
        signedIn(then)
    }

    // mode tiket memakai tiket reset; selain itu bukti perangkat dari challenge server
    internal suspend fun <T> withProof(block: suspend (ticket: String?, proof: DeviceProof?) -> Outcome<T>): Outcome<T> {
        // Ticket mode sends the ticket, which may be null, with no proof. Every other mode needs a
        // proof, and a failure to get one is returned unchanged without running block.
        if (mode == PinMode.Ticket) return block(ticket, null)
        return when (val p = proof()) {
            is Outcome.Ok -> block(null, p.value)
            is Outcome.Rejected -> p
            is Outcome.NoAnswer -> p
        }
    }

    /**
     * Asks the server for a challenge and signs its bytes with SHA256withECDSA. Returns the
     * challenge together with the signature as base64 without line breaks.
     */
    suspend fun proof(): Outcome<DeviceProof> {
        val r = app.agent.challenge()
        if (r !is Outcome.Ok) return when (r) {
            is Outcome.Ok -> Outcome.Ok(DeviceProof("", ""))
            is Outcome.Rejected -> r
            is Outcome.NoAnswer -> r
        }
        val challenge = r.value.challenge
        // tanda tangani challenge server dengan kunci perangkat di AndroidKeyStore
        val signed = runCatching {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val key = keyStore.getKey("sp_device", null) as PrivateKey
            val signer = Signature.getInstance("SHA256withECDSA")
            signer.initSign(key)
            signer.update(challenge.toByteArray())
            Outcome.Ok(DeviceProof(challenge, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)))
        }
        // Any failure while loading the key or signing is reported to the crash reporter and marks
        // the device unbound. A missing key also lands here, because the cast of a null key
        // throws. Callers then get a 401 DEVICE_KEY_LOST rejection, shaped like a server refusal.
        val e = signed.exceptionOrNull() ?: return signed.getOrThrow()
        app.crash.handled(e, mapOf("action" to "device_proof"))
        app.store.setBound(false)
        return Outcome.Rejected(401, ApiError("DEVICE_KEY_LOST"))
    }

    companion object {
        /**
         * A shared 503 rejection that is marked retryable.
         */
        val INTEGRITY_DOWN = Outcome.Rejected(503, ApiError("INTEGRITY_UNAVAILABLE", retryable = true))
    }
}

/**
 * SP followed by 5 to 7 digits: SP12345 passes and SP1234 fails.
 */
val AGENT_CODE = Regex("^SP\\d{5,7}$")
/**
 * SP- followed by exactly six uppercase letters or digits.
 */
val INVITE = Regex("^SP-[A-Z0-9]{6}$")
