/*
 * Maps each server endpoint to one suspend method that builds a JSON body or a query map, passes
 * it to Api.send or Api.get, and turns the reply into a typed Outcome with decode, map or unit.
 * Calls that move money, change a PIN or register pass a caller-supplied idempotency key as the
 * fourth argument of send, and the rest pass null. The auth/ endpoints pass false as the last
 * argument of send, except logout, which passes true. The sign-in flows (pin, pinReset with a new
 * PIN, and register) store tokens through api.signIn only on Outcome.Ok, and logout clears
 * api.tokens, so later calls depend on that shared token state. The kind field only changes which
 * path and type get uses.
 */
package id.alvanex.core.api

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Server calls over [api]. [kind] picks what [get] reads: 0 a transaction, anything else a deposit. */
class TrxApi(val api: Api, val kind: Int) {

    // Auth
    suspend fun challenge() = api.send("POST", "auth/challenge", null, null, false).decode(Challenge.serializer())

    /**
     * The device proof is serialized with the shared JSON instance, so it goes under device_proof
     * as a nested JSON object rather than a string.
     */
    suspend fun forgotId(phone: String, proof: DeviceProof) = api.send(
        "POST",
        "auth/forgot-id",
        JsonObject(
            mapOf(
                "phone" to JsonPrimitive(phone),
                "device_proof" to JSON.encodeToJsonElement(DeviceProof.serializer(), proof),
            ),
        ),
        null,
        false,
    ).decode(ForgotId.serializer())

    /**
     * clientId is sent under device_public_key. Unlike pin, this does not call signIn, so anything
     * LoginResult carries is left to the caller.
     */
    suspend fun login(
        agentCode: String,
        phone: String,
        integrityToken: String,
        clientId: String,
        deviceName: String,
    ) = api.send(
        "POST",
        "auth/login",
        JsonObject(
            mapOf(
                "agent_code" to JsonPrimitive(agentCode),
                "phone" to JsonPrimitive(phone),
                "integrity_token" to JsonPrimitive(integrityToken),
                "device_public_key" to JsonPrimitive(clientId),
                "device_name" to JsonPrimitive(deviceName),
            ),
        ),
        null,
        false,
    ).decode(LoginResult.serializer())

    /**
     * The decoded outcome goes through signIn, so only an Ok result stores tokens. A Rejected or
     * NoAnswer comes back untouched.
     */
    suspend fun pin(pin: String, loginTicket: String? = null, deviceProof: DeviceProof? = null) = signIn(
        api.send(
            "POST",
            "auth/pin",
            JsonObject(
                buildMap {
                    put("pin", JsonPrimitive(pin))
                    // Null optional values are left out of the body, not sent as JSON null, so a
                    // call with only a PIN sends a one-key object.
                    if (loginTicket != null) put("login_ticket", JsonPrimitive(loginTicket))
                    if (deviceProof != null) put("device_proof", JSON.encodeToJsonElement(DeviceProof.serializer(), deviceProof))
                },
            ),
            null,
            false,
        ).decode(Tokens.serializer()),
    )

    /**
     * Resets the PIN with [resetCode]. With [newPin] null the code is only checked and the result
     * carries no tokens; otherwise the returned tokens sign the agent in.
     */
    suspend fun pinReset(
        resetCode: String,
        newPin: String? = null,
        loginTicket: String? = null,
        deviceProof: DeviceProof? = null,
    ) = api.send(
        "POST",
        "auth/pin/reset",
        JsonObject(
            buildMap {
                put("reset_code", JsonPrimitive(resetCode))
                // This follows the same omit-when-null rule as pin. The presence of new_pin is
                // also what separates checking the code from actually resetting the PIN.
                newPin?.let { put("new_pin", JsonPrimitive(it)) }
                loginTicket?.let { put("login_ticket", JsonPrimitive(it)) }
                deviceProof?.let { put("device_proof", JSON.encodeToJsonElement(DeviceProof.serializer(), it)) }
            },
        ),
        null,
        false,
    ).let { outcome ->
        if (newPin == null) outcome.map { null } else signIn(outcome.decode(Tokens.serializer()))
    }

    /** Hands the tokens of a successful [outcome] to [api]; the outcome is returned unchanged. */
    suspend fun signIn(outcome: Outcome<Tokens>): Outcome<Tokens> {
        // api.signIn finishes before the outcome is returned, so the caller sees the tokens
        // already stored.
        if (outcome is Outcome.Ok) api.signIn(outcome.value)
        return outcome
    }

    /** Tokens are cleared whatever the server answers. */
    suspend fun logout(): Outcome<Unit> {
        // unit() drops the response body. A failed logout still reaches the caller as the returned
        // outcome, but only after the tokens are cleared.
        val outcome = api.send("POST", "auth/logout", null, null, true).unit()
        // Clearing after the send keeps the tokens available for the logout request itself, which
        // is sent with true as its last flag.
        api.tokens.clear()
        return outcome
    }

    // Me
    suspend fun me() = api.get("me").decode(Me.serializer())

    /**
     * The placement string is passed as a query parameter with no check, so an empty string is
     * sent as an empty value.
     */
    suspend fun announcements(placement: String) =
        api.get("announcements", mapOf("placement" to placement)).decode(ListSerializer(Announcement.serializer()))

    /**
     * A null cursor produces an empty query map, which fetches the first page. A non-null cursor
     * is sent as it is.
     */
    suspend fun mutations(cursor: String?) = api.get(
        "me/mutations", if (cursor != null) mapOf("cursor" to cursor) else emptyMap(),
    ).decode(MutationPage.serializer())

    suspend fun prefixes() = api.get("catalog/prefixes").decode(ListSerializer(Prefix.serializer()))

    /** A null value means the cached catalog is still current; otherwise the catalog with its new tag. */
    suspend fun catalog(etag: String?) = when (val outcome = api.getCached("catalog", etag)) {
        is Outcome.Ok -> outcome.value?.let { (json, tag) ->
            Outcome.Ok(json).decode(Catalog.serializer()).map { it to tag }
        } ?: Outcome.Ok(null)
        is Outcome.Rejected -> outcome
        is Outcome.NoAnswer -> outcome
    }

    /**
     * A null or blank q is dropped: for q = "  ", ifBlank yields null, so listOfNotNull omits the
     * pair. period is always sent, and cursor only when non-null.
     */
    suspend fun downlines(period: String, q: String? = null, cursor: String? = null) = api.get(
        "downlines",
        listOfNotNull(
            "period" to period,
            q?.ifBlank { null }?.let { "q" to it },
            cursor?.let { "cursor" to it },
        ).toMap(),
    ).decode(DownlinePage.serializer())

    suspend fun downline(id: String) = api.get("downlines/$id").decode(Downline.serializer())

    /**
     * markups() turns the map into an array of category/markup objects. The PIN and the
     * idempotency key travel with the PUT, and the reply is decoded as the updated Downline.
     */
    suspend fun setMarkup(id: String, markups: Map<String, Long>, pin: String, idempotencyKey: String) = api.send(
        "PUT",
        "downlines/$id/markup",
        JsonObject(mapOf("markups" to markups(markups), "pin" to JsonPrimitive(pin))),
        idempotencyKey,
        true,
    ).decode(Downline.serializer())

    /**
     * The invite reuses the same markup array as setMarkup but needs no PIN. Its idempotency key
     * guards against creating the invite twice on a retry.
     */
    suspend fun invite(name: String, phone: String, address: String, markups: Map<String, Long>, idempotencyKey: String) = api.send(
        "POST",
        "invites",
        JsonObject(
            mapOf(
                "name" to JsonPrimitive(name),
                "phone" to JsonPrimitive(phone),
                "address" to JsonPrimitive(address),
                "markups" to markups(markups),
            ),
        ),
        idempotencyKey,
        true,
    ).decode(Invite.serializer())

    /**
     * Both a PIN and an idempotency key are required. Only success or failure is kept, because
     * unit() discards the body.
     */
    suspend fun requestDeletion(pin: String, idempotencyKey: String) =
        api.send("POST", "me/deletion-request", JsonObject(mapOf("pin" to JsonPrimitive(pin))), idempotencyKey, true).unit()

    /** Asks the server whether [pin] is the signed-in agent's PIN. */
    suspend fun verifyPin(pin: String) =
        api.send("POST", "me/pin/verify", JsonObject(mapOf("pin" to JsonPrimitive(pin))), null, true).unit()

    /**
     * notificationsEnabled goes out as a JSON boolean, not a string. No idempotency key is sent
     * with this PUT.
     */
    suspend fun saveDevice(fcmToken: String, notificationsEnabled: Boolean) = api.send(
        "PUT",
        "me/device",
        JsonObject(
            mapOf(
                "fcm_token" to JsonPrimitive(fcmToken),
                "notifications_enabled" to JsonPrimitive(notificationsEnabled),
            ),
        ),
        null,
        true,
    ).unit()

    // Trx
    suspend fun interest(item: String) = api.send(
        "POST",
        "product-interest",
        JsonObject(mapOf("item" to JsonPrimitive(item))),
        null,
        true,
    ).unit()

    /**
     * This is the only get call here made with auth = false, so it can run before any sign-in.
     */
    suspend fun config() = api.get("app/config", auth = false).decode(AppConfig.serializer())

    /**
     * The invite code is checked without authentication, apart from the registration itself.
     */
    suspend fun registerCheck(inviteCode: String) = api.send(
        "POST",
        "auth/register/check",
        JsonObject(mapOf("invite_code" to JsonPrimitive(inviteCode))),
        null,
        false,
    ).decode(InviteCheck.serializer())

    /** A successful registration signs the device in with the tokens it returns. */
    suspend fun register(
        form: RegisterForm,
        pin: String,
        integrityToken: String,
        clientId: String,
        deviceName: String,
        termsVersion: String,
        idempotencyKey: String,
    ): Outcome<Registered> {
        // name, shop and address are trimmed before sending, while invite and phone are sent as
        // entered. The idempotency key is sent even though the call is unauthenticated.
        val outcome = api.send(
            "POST",
            "auth/register",
            JsonObject(
                mapOf(
                    "invite_code" to JsonPrimitive(form.invite),
                    "name" to JsonPrimitive(form.name.trim()),
                    "shop_name" to JsonPrimitive(form.shop.trim()),
                    "address" to JsonPrimitive(form.address.trim()),
                    "phone" to JsonPrimitive(form.phone),
                    "pin" to JsonPrimitive(pin),
                    "integrity_token" to JsonPrimitive(integrityToken),
                    "device_public_key" to JsonPrimitive(clientId),
                    "device_name" to JsonPrimitive(deviceName),
                    "terms_version" to JsonPrimitive(termsVersion),
                ),
            ),
            idempotencyKey,
            false,
        ).decode(Registered.serializer())
        // this.signIn cannot be reused here because the outcome holds Registered, not Tokens.
        if (outcome is Outcome.Ok) {
            val ok = outcome.value
            // The four Registered fields are repacked into Tokens in constructor order: access,
            // refresh, expiry, then device lock.
            api.signIn(Tokens(ok.accessToken, ok.refreshToken, ok.expiresIn, ok.deviceLockedUntil))
        }
        return outcome
    }

    /**
     * This overload takes a Map, and the deposits overload takes String?. So list(null) resolves
     * to the deposits listing, because null does not match the non-null Map type.
     */
    suspend fun list(query: Map<String, String>) = api.get("trx", query).decode(TrxPage.serializer())

    /**
     * A kind of 0 reads trx/{id} as a Trx, and any other value, such as 1 or -1, reads
     * deposits/{id} as a Deposit. The static type of the if expression is the common supertype of
     * both branches.
     */
    suspend fun get(id: String) = if (kind == 0) {
        api.get("trx/$id").decode(Trx.serializer())
    } else {
        api.get("deposits/$id").decode(Deposit.serializer())
    }

    /**
     * No idempotency key is sent. The resulting Inquiry can be fed back to buy through
     * BuyReq.inquiryId.
     */
    suspend fun inquiry(productCode: String, dest: String) = api.send(
        "POST",
        "trx/inquiry",
        JsonObject(mapOf("product_code" to JsonPrimitive(productCode), "dest" to JsonPrimitive(dest))),
        null,
        true,
    ).decode(Inquiry.serializer())

    /**
     * req.key serves as the idempotency key, and req.price is sent as expected_price.
     */
    suspend fun buy(req: BuyReq, pin: String) = api.send(
        "POST",
        "trx",
        JsonObject(
            buildMap {
                put("product_code", JsonPrimitive(req.productCode))
                put("dest", JsonPrimitive(req.dest))
                put("counter", JsonPrimitive(req.counter))
                put("expected_price", JsonPrimitive(req.price))
                // inquiry_id is sent only when present. dest_confirmed is sent only when true, so
                // false and absent look the same on the wire.
                if (req.inquiryId != null) put("inquiry_id", JsonPrimitive(req.inquiryId))
                if (req.destConfirmed) put("dest_confirmed", JsonPrimitive(true))
                put("pin", JsonPrimitive(pin))
            },
        ),
        req.key,
        true,
    ).decode(Trx.serializer())

    /** Quick purchase from free [text]; [expectedPrice] is sent only when known. */
    suspend fun quick(text: String, expectedPrice: Long?, key: String) = api.send(
        "POST",
        "trx/quick",
        JsonObject(
            buildMap {
                // With expectedPrice null the body is just {"text": ...}. A known price adds
                // expected_price as a number.
                put("text", JsonPrimitive(text))
                if (expectedPrice != null) put("expected_price", JsonPrimitive(expectedPrice))
            },
        ),
        key,
        true,
    ).decode(QuickResp.serializer())

    /** Confirms a quick purchase by its [confirmId]. */
    suspend fun quickConfirm(confirmId: String, key: String) = api.send(
        "POST",
        "trx/quick/confirm",
        JsonObject(mapOf("confirm_id" to JsonPrimitive(confirmId))),
        key,
        true,
    ).decode(QuickResp.serializer())

    // Agent-to-agent transfers.

    /** Looks up the recipient by [code]. */
    suspend fun recipient(code: String) = api.get(
        "transfers/recipient",
        mapOf("q" to code),
    ).decode(Recipient.serializer())

    /**
     * Only the agentCode of the recipient found by recipient() is sent, together with the amount,
     * the PIN and req.key as the idempotency key.
     */
    suspend fun transfer(req: TransferReq, pin: String) = api.send(
        "POST",
        "transfers",
        JsonObject(
            mapOf(
                "recipient_code" to JsonPrimitive(req.recipient.agentCode),
                "amount" to JsonPrimitive(req.amount),
                "pin" to JsonPrimitive(pin),
            ),
        ),
        req.key,
        true,
    ).decode(Transfer.serializer())

    /**
     * The paging here works like mutations: a null cursor gives an empty query, which returns the
     * first page.
     */
    suspend fun transfers(cursor: String?) = api.get(
        "transfers", if (cursor != null) mapOf("cursor" to cursor) else emptyMap(),
    ).decode(TransferPage.serializer())

    // Deposits.
    suspend fun options() = api.get("deposit/options").decode(DepositOptions.serializer())

    /**
     * This uses the same cursor paging as transfers, on the deposits path. It is the overload that
     * list(null) resolves to.
     */
    suspend fun list(cursor: String?) = api.get(
        "deposits", if (cursor != null) mapOf("cursor" to cursor) else emptyMap(),
    ).decode(DepositPage.serializer())

    /**
     * accountId goes out as the number bank_account_id. The key stops a retry from creating a
     * second deposit.
     */
    suspend fun create(amount: Long, accountId: Long, idempotencyKey: String) = api.send(
        "POST",
        "deposits",
        JsonObject(
            mapOf(
                "amount" to JsonPrimitive(amount),
                "bank_account_id" to JsonPrimitive(accountId),
            ),
        ),
        idempotencyKey,
        true,
    ).decode(Deposit.serializer())

    /**
     * This request has no body and no idempotency key. The reply is decoded as the Deposit for
     * that id.
     */
    suspend fun paid(id: String) = api.send("POST", "deposits/$id/paid", null, null, true).decode(Deposit.serializer())

    /**
     * The same null-or-cursor query rule applies to the commission history.
     */
    suspend fun commission(cursor: String?) = api.get(
        "commission", if (cursor != null) mapOf("cursor" to cursor) else emptyMap(),
    ).decode(CommissionPage.serializer())

    /**
     * An exchange needs the PIN and an idempotency key, and its reply decodes to Exchange.
     */
    suspend fun exchange(amount: Long, pin: String, idempotencyKey: String) = api.send(
        "POST",
        "commission/exchange",
        JsonObject(mapOf("amount" to JsonPrimitive(amount), "pin" to JsonPrimitive(pin))),
        idempotencyKey,
        true,
    ).decode(Exchange.serializer())

    // Inbox.
    suspend fun inbox(limit: Int) = api.get("inbox", mapOf("limit" to limit.toString())).decode(InboxPage.serializer())

    /**
     * upToId is sent as a JSON number, and only success or failure is kept.
     */
    suspend fun markRead(upToId: Long) = api.send(
        "POST",
        "inbox/read",
        JsonObject(mapOf("up_to_id" to JsonPrimitive(upToId))),
        null,
        true,
    ).unit()

    /**
     * The old and new PINs go together in one PUT, and unit() keeps only success or failure.
     */
    suspend fun changePin(oldPin: String, newPin: String, idempotencyKey: String) = api.send(
        "PUT",
        "me/pin",
        JsonObject(mapOf("old_pin" to JsonPrimitive(oldPin), "new_pin" to JsonPrimitive(newPin))),
        idempotencyKey,
        true,
    ).unit()

    /**
     * The id goes into the path and the reason into the body. The idempotency key stops a retried
     * complaint from being filed twice.
     */
    suspend fun complain(id: String, reason: String, idempotencyKey: String) = api.send(
        "POST",
        "trx/$id/complaint",
        JsonObject(mapOf("reason" to JsonPrimitive(reason))),
        idempotencyKey,
        true,
    ).decode(Complaint.serializer())
}

/**
 * Each map entry becomes one object, in the map's iteration order. For example mapOf("x" to 250L)
 * gives [{"category":"x","markup":250}], and an empty map gives [].
 */
private fun markups(m: Map<String, Long>): JsonArray = JsonArray(
    m.map { (category, markup) ->
        JsonObject(mapOf("category" to JsonPrimitive(category), "markup" to JsonPrimitive(markup)))
    },
)
