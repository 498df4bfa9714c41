package id.alvanex.agen

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await

/** The task's result, or null when it fails or is cancelled. */
suspend fun <T> Task<T>.awaitOrNull(): T? = runCatching { await() }.getOrNull()
