// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): there are no Google
// servers here. getInstance().token answers one random push token per install (process).
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val value = "fcm-" + UUID.randomUUID()

    val token: Task<String> get() = Tasks.forResult(value)

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
